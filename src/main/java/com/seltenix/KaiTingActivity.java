/*
 * Fetches a list of records for one item and shows them in a ListView, or a no-data layout when
 * there are none. onCreate builds the views and an adapter over an empty list. initData then posts
 * the item id from the launching intent and the user id to the HomeURL "EnterpriseQualificate"
 * endpoint. The callback parses the response data into QiYeXinYongModel objects, hands the new
 * list to the adapter and shows or hides the no-data layout. The adapter fills five text fields
 * per row from each model and reuses row views through a ViewHolder.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class KaiTingActivity extends BaseActivity {
    /**
     * Starts empty so the adapter created in initView has a non-null list before the request
     * returns; the callback later replaces it.
     */
    private List<QiYeXinYongModel> QiYeXinYongModels = new ArrayList<>();
    private ListView mlistview;
    private MyAdapter madapter;
    LinearLayout mLlNoData;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_ting);
        initView();
        initData();
    }
    @Override
    protected void initView() {
        title=(TextView)findViewById(R.id.tv_title);
        title.setText("开庭公告");
        mlistview = (ListView) findViewById(R.id.lv_listview);
        // The adapter keeps its own reference to the list, so replacing the activity field alone
        // does not change what the list view shows.
        madapter=new MyAdapter(QiYeXinYongModels);
        mlistview.setAdapter(madapter);
        mLlNoData=findViewById(R.id.ll_no_data);

    }

    @Override
    protected void initData() {
        Map<String, String>mMap=new ArrayMap<>();
        mMap.put("i_type","1");
        // The launching intent must carry an "identifier" string extra; without it getStringExtra
        // returns null and the toString call throws.
        mMap.put("roomId",getIntent().getStringExtra("identifier").toString());

        mMap.put("userId",BaseApplication.i_ui_identifier+"");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "EnterpriseQualificate", mMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean success, String msg, int code, String tag, String data, String totle) {
                if(success) {
                    if (!data.isEmpty()) {
                        // parseArray builds a new list, so the adapter still points at the old one
                        // until the next line copies the reference in.
                        QiYeXinYongModels=JSON.parseArray(data,QiYeXinYongModel.class);
                        madapter.QiYeXinYongModels=QiYeXinYongModels;
                        // An empty array shows the no-data layout, and a non-empty one hides it
                        // and redraws the list.
                        mLlNoData.setVisibility(QiYeXinYongModels.size()>0?View.GONE:View.VISIBLE);
                        if(QiYeXinYongModels.size()>0){
                            madapter.notifyDataSetChanged();
                        }
                    } else {
                        // A successful reply with empty data and a failed reply both end in the
                        // no-data layout.
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                }else {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
            }

        });

    }
    class MyAdapter extends BaseAdapter {
        List<QiYeXinYongModel> QiYeXinYongModels;

        public MyAdapter(List<QiYeXinYongModel> QiYeXinYongModels2) {
            QiYeXinYongModels=QiYeXinYongModels2;
        }

        public void addLast(List<QiYeXinYongModel> list1){
            QiYeXinYongModels.addAll(list1);
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list view can draw before any data arrives.
            return QiYeXinYongModels==null?0:QiYeXinYongModels.size();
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
            ViewHolder holder;
            // Only a new row inflates the layout and looks up its five text views; a recycled row
            // gets them back from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(KaiTingActivity.this, R.layout.adapter_kaiting, null);
                holder.mtv_anhao = (TextView) convertView
                        .findViewById(R.id.tv_anhao);
                holder.mtv_kaiting = (TextView) convertView
                        .findViewById(R.id.tv_kaitingriqi);
                holder.mtv_anyou=convertView.findViewById(R.id.tv_anyou);
                holder.mtv_yuangao=convertView.findViewById(R.id.tv_yuangao);
                holder.mtv_beigao=convertView.findViewById(R.id.tv_beigao);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mtv_anhao.setText(QiYeXinYongModels.get(position).getCaseNo());//案号
            holder.mtv_kaiting.setText(QiYeXinYongModels.get(position).getLianDate());//开庭日期
            holder.mtv_anyou.setText(QiYeXinYongModels.get(position).getCaseReason());//案由
            holder.mtv_yuangao.setText(QiYeXinYongModels.get(position).getProsecutorlist());//原告
            holder.mtv_beigao.setText(QiYeXinYongModels.get(position).getDefendantlist());//被告

            return convertView;
        }

    }

    static class ViewHolder {
        private TextView mtv_anhao;
        private TextView mtv_kaiting;
        private TextView mtv_anyou;
        private TextView mtv_yuangao;
        private TextView mtv_beigao;
        private TextView mTvZhanting;


    }

}
