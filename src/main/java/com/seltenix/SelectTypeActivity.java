/*
 * Works like the sort picker and reuses its activity_select_sort layout, but offers two warehouse
 * types paired with ids "1" and "2". Tapping tv_finish returns the "name" and "id" at the tracked
 * position with RESULT_OK.
 */
package com.seltenix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.seltenix.base.BaseApplication;
import com.seltenix.utils.DisplayUtils;
import com.seltenix.widget.wheelview.ArrayWheelAdapter;
import com.seltenix.widget.wheelview.OnWheelChangedListener;
import com.seltenix.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvFinish;
    private WheelView mWheelView;
    private List<String> names = new ArrayList<String>();
    private List<String> ids = new ArrayList<String>();
    /**
     * Wheel position, 0 until the changing listener reports a move. It indexes both names and ids,
     * so those lists must keep the same order and length.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(

                WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        BaseApplication.instance.addActivity(this);
        // Any finish other than through tv_finish leaves the result unset, so the caller receives
        // RESULT_CANCELED.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_select_sort);
        initView();
    }

    private void initView() {

        mTvFinish = (TextView) findViewById(R.id.tv_finish);
        mTvFinish.setOnClickListener(this);
        mWheelView = (WheelView) findViewById(R.id.wheelView);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params1 = getWindow().getAttributes();
        params1.height = DisplayUtils.dp2px(SelectTypeActivity.this, 200);
        // The window takes the full display width and a height from DisplayUtils.dp2px for 200,
        // and the gravity set next anchors it to the bottom of the screen.
        params1.width = (int) (display.getWidth() * 1.0);
        SelectTypeActivity.this.getWindow().setAttributes(params1);
        getWindow().setGravity(Gravity.BOTTOM);

        names.add("自有电子仓");
        names.add("第三方电子仓");

        ids.add("1");
        ids.add("2");

        mWheelView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                index = newValue;
            }
        });
        updateAreas();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_finish:
                Intent intent = new Intent(this, ExchangesActivity.class);
                intent.putExtra("name", names.get(index));
                intent.putExtra("id", ids.get(index));
                setResult(RESULT_OK, intent);
                finish();

                break;
        }
    }

    private void updateAreas() {

        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(this, names);
        mWheelView.setViewAdapter(adapter);
        // No incoming extra chooses the start item here. The wheel is placed on item 0, which
        // matches index's initial value, so an untouched wheel returns the first type.
        mWheelView.setCurrentItem(0);
    }
}
