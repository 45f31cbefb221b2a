/*
 * Shows a three-wheel province, city and area picker docked at the bottom of the screen and
 * returns the chosen path to the caller. The wheels are filled from the area.json asset, which is
 * parsed into a tree of Address objects where each province's children are cities and each city's
 * children are areas. Ending a scroll on a higher wheel rebuilds every wheel below it and resets
 * their stored indices to 0, so the three indices always name a valid path in the tree. Pressing
 * finish walks that path and puts each level's value and text into the result intent. Separately,
 * three token requests fetch province, city and area lists into their own fields.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.entity.Address;
import com.seltenix.entity.Area;
import com.seltenix.entity.City;
import com.seltenix.entity.Province;
import com.seltenix.utils.DisplayUtils;
import com.seltenix.utils.Xutils;
import com.seltenix.widget.wheelview.ArrayWheelAdapter_Area;
import com.seltenix.widget.wheelview.ArrayWheelAdapter_City;
import com.seltenix.widget.wheelview.ArrayWheelAdapter_Province;
import com.seltenix.widget.wheelview.OnWheelScrollListener;
import com.seltenix.widget.wheelview.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

//选择城市
public class SelectAddressActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Only the first wheel holds a fixed list; the second and third wheels are rebuilt from
     * whatever is selected on the wheel above them.
     */
    private WheelView mWheelView1, mWheelView2, mWheelView3;
    private TextView mTvFinish;
    /**
     * Tree parsed from the asset; index_province, index_city and index_area are used as successive
     * child indices into it.
     */
    private List<Address> addresses;
    /**
     * Current selection path, updated only when a scroll finishes or when GetCity and GetCounty
     * reset the lower levels to 0.
     */
    private int index_province, index_city, index_area;

    private List<Province> provinces;
    private List<City> cities;
    private List<Area> areas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        // Touching outside the window closes the picker without setting a result.
        setFinishOnTouchOutside(true);
        initView();
    }

    private void initView(){
        mTvFinish = (TextView)findViewById(R.id.tv_finish);
        mTvFinish.setOnClickListener(this);
        mWheelView1 = (WheelView) findViewById(R.id.wheelView1);
        mWheelView2 = (WheelView) findViewById(R.id.wheelView2);
        mWheelView3 = (WheelView) findViewById(R.id.wheelView3);

        // Window sized to the full display width and 200dp tall and anchored at the bottom, so the
        // activity sits like a sheet over the caller.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = DisplayUtils.dp2px(this,200);
        params.width = (int) (display.getWidth() * 1.0);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);

        // addresses must be parsed before GetProvince runs below, because every adapter reads from
        // this list.
        String str = getJson("area.json");
        addresses = JSON.parseArray(str, Address.class);

        mWheelView1.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The update happens only when scrolling stops, so intermediate positions during a
                // fling do not rebuild the lower wheels.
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
                // Uses the stored province index, and GetCounty resets the area wheel and
                // index_area to 0.
                GetCounty(index_province,index_city);
            }
        });
        mWheelView3.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The area wheel is the leaf level, so it only records its position.
                index_area = wheel.getCurrentItem();
            }
        });
        // Fills all three wheels at position 0, which matches the indices' default of 0.
        GetProvince();

        // These three requests send empty parameter maps; each callback stores its parsed list
        // only when isOk is true, and the wheels above do not depend on them.
        getProvince();
        getCity();
        getArea();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_finish:

                // Each level is reached through the stored indices; for indices 1, 2, 0 the area
                // is addresses[1].children[2].children[0], giving its value as quId and its text
                // as qu.
                Intent intent = new Intent(this,BasicInformationActivity.class);
                intent.putExtra("shengId",addresses.get(index_province).getValue());
                intent.putExtra("shiId",addresses.get(index_province).getChildren().get(index_city).getValue());
                intent.putExtra("quId",addresses.get(index_province).getChildren().get(index_city).getChildren().get(index_area).getValue());
                intent.putExtra("sheng",addresses.get(index_province).getText());
                intent.putExtra("shi",addresses.get(index_province).getChildren().get(index_city).getText());
                intent.putExtra("qu",addresses.get(index_province).getChildren().get(index_city).getChildren().get(index_area).getText());
                // The result goes back to the caller's onActivityResult with RESULT_OK; finish
                // must follow so the picker closes.
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }
    /**
     * Not to be confused with GetProvince: this lowercase method is the network request, while the
     * capitalised one fills the wheel.
     */
    private void getProvince(){
        ArrayMap<String,String> arrayMap = new ArrayMap();
        Xutils.getInstance().postToken2(this, BaseConstants.Manage_userURL + "getProvince", arrayMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isOk, String cause, int code, String key, String data, String jKey) {
                if (isOk){
                    provinces = JSON.parseArray(data,Province.class);
                }
            }
        });
    }
    private void getCity(){
        ArrayMap<String,String> arrayMap = new ArrayMap();
        Xutils.getInstance().postToken2(this, BaseConstants.Manage_userURL + "getCity", arrayMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isOk, String cause, int code, String key, String data, String jKey) {
                if (isOk){
                    cities = JSON.parseArray(data,City.class);
                }
            }
        });
    }
    private void getArea(){
        ArrayMap<String,String> arrayMap = new ArrayMap();
        Xutils.getInstance().postToken2(this, BaseConstants.Manage_userURL + "getArea", arrayMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isOk, String cause, int code, String key, String data, String jKey) {
                if (isOk){
                    areas = JSON.parseArray(data,Area.class);
                }
            }
        });
    }


    /**
     * Starts the cascade: the province wheel gets the whole list, then GetCity(0) and GetCounty(0,
     * 0) fill the lower wheels.
     */
    private void GetProvince() {
        mWheelView1.setViewAdapter(new ArrayWheelAdapter_Province(this,addresses));
        mWheelView1.setCurrentItem(0);
        GetCity(0);
    }
    /**
     * Rebuilds the city wheel from the chosen province's children, and then the area wheel from
     * that province's first city. The get(0) calls here and in GetCounty require each province to
     * have at least one city.
     */
    private void GetCity(int position) {
        mWheelView2.setViewAdapter(new ArrayWheelAdapter_City(this,addresses.get(position).getChildren()));
        mWheelView2.setCurrentItem(0);
        // the city wheel is reset to its first item
        index_city = 0;
        GetCounty(position,0);
    }
    /**
     * Rebuilds the area wheel from the children of the given city within the given province.
     */
    private void GetCounty(int position,int position2) {
        mWheelView3.setViewAdapter(new ArrayWheelAdapter_Area(this,addresses.get(position).getChildren().get(position2).getChildren()));
        mWheelView3.setCurrentItem(0);
        // the area wheel is reset to its first item
        index_area = 0;
    }



    /**
     * Reads the named asset line by line and returns it as one string. On an IOException it
     * returns whatever was read before the failure, and the reader is closed in finally in both
     * cases.
     */
    private String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without separators, which leaves JSON intact because the
                // dropped newlines are only whitespace between tokens.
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
