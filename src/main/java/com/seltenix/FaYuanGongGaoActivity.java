/*
 * Loads one kind of enterprise record for a given room id and shows them in a list, one row per
 * record. initData posts a request with type "3", the room id from the starting intent and the
 * current user id. The callback parses the response into models and hands that list to the
 * adapter. It then toggles a no-data panel depending on whether any records arrived. The adapter
 * binds five text fields of each model into a recycled row layout.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.QiYeXinYongModel;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*************************************
 *
 *  describe：法院公告
 *
 ************************************/
public class FaYuanGongGaoActivity extends BaseActivity {

    private ListView mlistview;
    private MyAdapter madapter;
    /**
     * Starts as an empty list so the adapter has data to count before the response arrives; it is
     * replaced wholesale when the response is parsed.
     */
    private List<QiYeXinYongModel> QiYeXinYongModels = new ArrayList<>();
    private TextView title;
    private ImageView img_back;
    LinearLayout mLlNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_ting);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.tv_title);
        title.setText("法院公告");
        mlistview = findViewById(R.id.lv_listview);
        madapter = new MyAdapter(QiYeXinYongModels);
        mlistview.setAdapter(madapter);
        mLlNoData = findViewById(R.id.ll_no_data);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // i_type "3" selects which record kind the EnterpriseQualificate endpoint returns for this
        // screen.
        Map<String, String> params = new ArrayMap<>();
        params.put("i_type", "3");
        // The starting intent must carry an "identifier" extra; calling toString on a missing
        // extra throws before the request is sent.
        params.put("roomId", getIntent().getStringExtra("identifier").toString());
        params.put("userId", BaseApplication.i_ui_identifier + "");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "EnterpriseQualificate", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean issuccess, String msg, int tag, String code, String body, String bodys) {
                if (issuccess) {
                    // An empty body, an empty parsed array and a failed request all end the same
                    // way, with the no-data panel visible.
                    if (!body.isEmpty()) {
                        QiYeXinYongModels = JSON.parseArray(body, QiYeXinYongModel.class);
                        // the adapter keeps its own reference, so hand it the new list
                        madapter.QiYeXinYongModels = QiYeXinYongModels;
                        mLlNoData.setVisibility(QiYeXinYongModels.size() > 0 ? View.GONE : View.VISIBLE);
                        // With no records the panel is shown and notifyDataSetChanged is skipped,
                        // so the list keeps what it last drew.
                        if (QiYeXinYongModels.size() > 0) {
                            madapter.notifyDataSetChanged();

                        }
                    } else {
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Holds its own list reference, set in the constructor and reassigned by the activity;
     * getCount treats a null list as zero rows.
     */
    class MyAdapter extends BaseAdapter {
        List<QiYeXinYongModel> QiYeXinYongModels;

        public MyAdapter(List<QiYeXinYongModel> QiYeXinYongModels) {
            this.QiYeXinYongModels = QiYeXinYongModels;
        }

        /**
         * Adds to whichever list the adapter currently holds, which after a response is the parsed
         * list rather than the activity's initial one.
         */
        public void addLast(List<QiYeXinYongModel> products) {
            QiYeXinYongModels.addAll(products);
        }

        @Override
        public int getCount() {
            return QiYeXinYongModels == null ? 0 : QiYeXinYongModels.size();
        }

        @Override
        public Object getItem(int position) {
            return QiYeXinYongModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered; recycled rows reuse the
            // holder stored in the tag, avoiding repeated findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // inflate is View's static method, so it is resolved through the class and runs
                // even though convertView is null here.
                convertView = convertView.inflate(FaYuanGongGaoActivity.this, R.layout.adapter_fayuangonggao, null);
                viewHolder.mtv_dangshiren = convertView.findViewById(R.id.tv_dangshiren);
                viewHolder.mtv_gonggaoleixing = convertView.findViewById(R.id.tv_gonggaoleixing);
                viewHolder.mtv_gonggaoren = convertView.findViewById(R.id.tv_gonggaoren);
                viewHolder.mtv_kandengshijian = convertView.findViewById(R.id.tv_kandengshijian);
                viewHolder.mtv_neirong = convertView.findViewById(R.id.tv_neirong);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row takes party, category, court, published date and content from the model at
            // this position.
            viewHolder.mtv_dangshiren.setText(QiYeXinYongModels.get(position).getParty());
            viewHolder.mtv_gonggaoleixing.setText(QiYeXinYongModels.get(position).getCategory());
            viewHolder.mtv_gonggaoren.setText(QiYeXinYongModels.get(position).getCourt());
            viewHolder.mtv_kandengshijian.setText(QiYeXinYongModels.get(position).getPublishedDate());
            viewHolder.mtv_neirong.setText(QiYeXinYongModels.get(position).getContent());

            return convertView;
        }
    }

    /**
     * Caches the row's text views; only the first five are looked up and filled in getView.
     */
    static class ViewHolder {
        private TextView mtv_dangshiren;
        private TextView mtv_gonggaoleixing;
        private TextView mtv_gonggaoren;
        private TextView mtv_kandengshijian;
        private TextView mtv_neirong;
        private TextView mtv_anyou;
        private TextView mtv_beigao;
        private TextView mtv_anjianbianhao;
        private TextView mtv_anjianmingcheng;
        private TextView mtv_fashengshijian;
        private TextView mtv_anjianshenfen;
    }
}
