/*
 * Shows a one-wheel picker docked at the bottom of the screen for the joint-purchase status
 * filter, with three fixed entries: all, in progress and closed, with ids "", "1" and "2". It
 * reuses the sort picker's layout. The "sortStr" extra preselects the entry whose id matches, and
 * finish returns that entry's name and id.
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

import com.seltenix.base.BaseApplication;
import com.seltenix.utils.DisplayUtils;
import com.seltenix.widget.wheelview.ArrayWheelAdapter;
import com.seltenix.widget.wheelview.OnWheelChangedListener;
import com.seltenix.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

//选择联购状态
public class SelectLianHeZhuangTaiActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvFinish;
    private WheelView mWheelView;
    /**
     * Parallel lists: position i in names labels position i in ids.
     */
    private List<String> names = new ArrayList<>();
    private List<String> ids = new ArrayList<>();
    /**
     * Updated only by the changing listener below; it stays 0 until the wheel reports a change.
     */
    private int index;
    private String sortStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar, registers with the application's activity list, and lets a touch
        // outside the window close the picker without a result.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BaseApplication.instance.addActivity(this);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_select_jing_jia_sort);
        initView();
    }

    private void initView(){
        // A null extra matches no id, which leaves the wheel at its default position.
        sortStr = getIntent().getStringExtra("sortStr");

        mTvFinish = (TextView)findViewById(R.id.tv_finish);
        mTvFinish.setOnClickListener(this);
        mWheelView = (WheelView) findViewById(R.id.wheelView);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = DisplayUtils.dp2px(this,200);
        params.width = (int) (display.getWidth() * 1.0);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);

        names.add("全部");
        names.add("联购中");
        names.add("已截止");
        ids.add("");
        ids.add("1");
        ids.add("2");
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
                // Returns the label and id at the selected position; the caller reads both from
                // the result intent.
                Intent intent = new Intent(this,ExchangesActivity.class);
                intent.putExtra("name",names.get(index));
                intent.putExtra("id",ids.get(index));
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }


    private void updateAreas() {
        mWheelView.setViewAdapter(new ArrayWheelAdapter(this,names));
        // The ids are distinct, so at most one setCurrentItem call happens; for sortStr "2" the
        // wheel moves to position 2.
        for (int i = 0;i<ids.size();i++){
            if (ids.get(i).equals(sortStr)){
                mWheelView.setCurrentItem(i);
            }
        }
    }
}
