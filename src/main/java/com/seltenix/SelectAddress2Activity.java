/*
 * Shows a bottom dialog with two wheels for choosing a province and then one of its cities, from a
 * JSON list bundled in the assets. An extra "全部" entry with an empty value is placed at the front
 * of the provinces and of each province's city list, so index 0 means "all". Scrolling the
 * province wheel rebuilds the city wheel and resets the city index. Pressing finish returns the
 * chosen ids and names to the caller as an OK result.
 */
package com.seltenix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.entity.Address;
import com.seltenix.utils.DisplayUtils;
import com.seltenix.utils.Timber;
import com.seltenix.widget.wheelview.ArrayWheelAdapter_City;
import com.seltenix.widget.wheelview.ArrayWheelAdapter_Province;
import com.seltenix.widget.wheelview.OnWheelScrollListener;
import com.seltenix.widget.wheelview.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择省市的对话框
 */
public class SelectAddress2Activity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvFinish;
    private WheelView mWheelView1;
    private WheelView mWheelView2;
    /**
     * Indices into addresses and into the selected province's children; the city index goes back
     * to 0 whenever the city list is rebuilt.
     */
    private int index_province;
    private int index_city;
    private List<Address> addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address2);
        // Touching outside closes the dialog without setting a result.
        setFinishOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mTvFinish = (TextView) findViewById(R.id.tv_finish);
        mTvFinish.setOnClickListener(this);
        mWheelView1 = (WheelView) findViewById(R.id.wheelView1);
        mWheelView2 = (WheelView) findViewById(R.id.wheelView2);
        //处理波轮布局
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is 200 dp tall, as wide as the display and pinned to the bottom, so the
        // activity looks like a bottom sheet.
        params.height = DisplayUtils.dp2px(this, 200);
        params.width = (int) (display.getWidth() * 1.0);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        String str = getJson("area.json");
        addresses = JSON.parseArray(str, Address.class);
        Timber.d("打印：" + addresses.size());
        // The added "全部" province has a single "全部" city, both with empty values, so choosing it
        // returns empty ids.
        List<Address.ChildrenBeanX> list = new ArrayList<>();
        Address.ChildrenBeanX childrenBeanX = new Address.ChildrenBeanX();
        childrenBeanX.setValue("");
        childrenBeanX.setText("全部");
        list.add(0, childrenBeanX);
        Address address = new Address();
        address.setText("全部");
        address.setValue("");
        address.setChildren(list);
        addresses.add(0, address);
        mWheelView1.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Uses the wheel's position once scrolling stops to rebuild the city list for that
                // province.
                index_province = wheel.getCurrentItem();
                GetCity(index_province);
            }
        });
        mWheelView2.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                index_city = wheel.getCurrentItem();
            }
        });
        GetProvince();
    }


    @Override
    public void onClick(View v) {
        // Returns province and city value as shengId and shiId, and their texts as sheng and shi;
        // "全部" choices give empty ids.
        if (v.getId() == R.id.tv_finish) {
            Intent intent = new Intent(this, BasicInformationActivity.class);
            intent.putExtra("shengId", addresses.get(index_province).getValue());
            intent.putExtra("shiId", addresses.get(index_province).getChildren().get(index_city).getValue());
            intent.putExtra("sheng", addresses.get(index_province).getText());
            intent.putExtra("shi", addresses.get(index_province).getChildren().get(index_city).getText());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void GetProvince() {
        mWheelView1.setViewAdapter(new ArrayWheelAdapter_Province(this, addresses));
        mWheelView1.setCurrentItem(0);
        GetCity(0);
    }

    private void GetCity(int index) {
        // The province's own child list is changed in place: "全部" is inserted only when it is not
        // already first, so selecting the same province again adds no second copy.
        List<Address.ChildrenBeanX> list = addresses.get(index).getChildren();
        String text = list.get(0).getText();
        if (!text.equals("全部")) {
            Address.ChildrenBeanX childrenBeanX = new Address.ChildrenBeanX();
            childrenBeanX.setValue("");
            childrenBeanX.setText("全部");
            list.add(0, childrenBeanX);
        }
        mWheelView2.setViewAdapter(new ArrayWheelAdapter_City(this, list));
        mWheelView2.setCurrentItem(0);
        // Reset because the new city list may be shorter than the old one.
        index_city = 0;
    }

    /*
 * 获取assets中的Json
 */
    private String getJson(String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // Lines are joined without separators, which leaves the JSON content unchanged; on
            // IOException the text read so far is returned, which may be empty.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

}
