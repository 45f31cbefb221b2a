// Stand-in for Android-PickerView (com.bigkoo.pickerview): builder of the date picker; build()
// returns a TimePickerView that hands on to android.app.DatePickerDialog.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {

    private final Context mContext;
    private final OnTimeSelectListener mListener;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mListener);
    }
}
