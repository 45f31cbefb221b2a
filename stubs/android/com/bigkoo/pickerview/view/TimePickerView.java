// Stand-in for Android-PickerView (com.bigkoo.pickerview): the year/month/day picker, shown as an
// android.app.DatePickerDialog starting at today; the picked day (at the current time of day) is
// reported through OnTimeSelectListener.onTimeSelect(date, view given to show).
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final Context mContext;
    private final OnTimeSelectListener mListener;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void show() {
        show(null, true);
    }

    public void show(final View clickView, boolean withAnim) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (mListener != null) {
                    mListener.onTimeSelect(calendar.getTime(), clickView);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
