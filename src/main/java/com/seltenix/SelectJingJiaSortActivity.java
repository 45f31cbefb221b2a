/*
 * Shows a one-wheel picker docked at the bottom of the screen for four fixed sort orders, by
 * publish time or deadline, each ascending or descending. The wheel is preselected from the
 * "sortStr" extra. Finish returns the chosen label and id.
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

//选择排序方式
public class SelectJingJiaSortActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvFinish;
    private WheelView mWheelView;
    /**
     * names and ids are parallel lists: names[i] is the label shown for ids[i], so entries must be
     * added to both lists in the same order.
     */
    private List<String> names = new ArrayList<>();
    private List<String> ids = new ArrayList<>();
    /**
     * Changed only by the wheel's changing listener, so it stays 0 until the wheel reports a
     * change.
     */
    private int index;
    private String sortStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flag hides the status bar while the picker is shown; the activity is also
        // registered in the application's activity list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BaseApplication.instance.addActivity(this);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_select_jing_jia_sort);
        initView();
    }

    private void initView(){
        // May be null when the caller passes no extra; in that case no id matches in updateAreas
        // and the wheel keeps its default position.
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

        names.add("按发布时间正序");
        names.add("按发布时间倒序");
        names.add("按截止时间正序");
        names.add("按截止时间倒序");
        ids.add("1");
        ids.add("2");
        ids.add("3");
        ids.add("4");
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
                Intent intent = new Intent(this,ExchangesActivity.class);
                intent.putExtra("name",names.get(index));
                // The id is what the caller acts on, and the name can be shown back as the current
                // choice.
                intent.putExtra("id",ids.get(index));
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }


    private void updateAreas() {
        mWheelView.setViewAdapter(new ArrayWheelAdapter(this,names));
        // Ids are distinct, so at most one position matches; for sortStr "3" the wheel is set to
        // position 2, the deadline ascending entry.
        for (int i = 0;i<ids.size();i++){
            if (ids.get(i).equals(sortStr)){
                mWheelView.setCurrentItem(i);
            }
        }
    }
}
