/*
 * Shows a one-wheel picker docked at the bottom of the screen over a caller-supplied list of
 * strings. The strings come from the "strings" extra, the wheel starts at position 0, and finish
 * returns the selected string as "name".
 */
package com.seltenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.seltenix.utils.DisplayUtils;
import com.seltenix.widget.wheelview.ArrayWheelAdapter;
import com.seltenix.widget.wheelview.OnWheelChangedListener;
import com.seltenix.widget.wheelview.WheelView;

import java.util.List;

public class SelectOneStringActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvFinish;
    private WheelView mWheelView;
    /**
     * Taken from the intent, and assigned only once in initView. Callers must supply a non-empty
     * list, because both the adapter and onClick index into it.
     */
    private List<String> strings;
    /**
     * Position reported by the wheel's changing listener; it stays 0 until the wheel moves, which
     * matches the setCurrentItem(0) call in updateAreas.
     */
    private int index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_one_string);
        initView();
    }

    private void initView(){
        mTvFinish = (TextView)findViewById(R.id.tv_finish);
        mTvFinish.setOnClickListener(this);
        mWheelView = (WheelView) findViewById(R.id.wheelView);
        strings = getIntent().getStringArrayListExtra("strings");


        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full display width, 200dp tall, anchored to the bottom.
        params.height = DisplayUtils.dp2px(this,200);
        params.width = (int) (display.getWidth() * 1.0);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);

        mWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                index = newValue;
            }
        });
        updateAreas();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_finish:
                Intent intent = new Intent(this,BasicInformationActivity.class);
                // Only the text is returned; callers needing an index must look the string up in
                // the list they passed.
                intent.putExtra("name",strings.get(index));
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }


    private void updateAreas() {
        mWheelView.setViewAdapter(new ArrayWheelAdapter(this,strings));
        mWheelView.setCurrentItem(0);
    }
}
