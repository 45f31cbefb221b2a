/*
 * Shows court judgment records for the item whose identifier arrives in the launching intent.
 * initData posts one EnterpriseQualificate request, without a token, carrying i_type 2, that
 * identifier as roomId and the logged-in user id. The records fill the list the adapter holds. The
 * no-data panel is shown when the request fails, returns empty text or yields no records, and is
 * hidden when records arrive.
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

public class PanJueWenShuActivity extends BaseActivity {

    private TextView title;
    /**
     * Shared with madapter, which receives this same instance. It is filled in place so the
     * adapter sees new rows after a notify.
     */
    private List<QiYeXinYongModel> QiYeXinYongModels = new ArrayList<>();
    private MyAdapter madapter;
    private ListView mlistview;
    private ImageView img_back;
    LinearLayout mLlNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_ting);
        // initView must run before initData, which uses madapter and mLlNoData created there.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // The title view and back button are looked up here directly, without a call to
        // super.initView.
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("判决文书");
        mlistview = (ListView) findViewById(R.id.lv_listview);
        madapter = new MyAdapter(QiYeXinYongModels);
        mlistview.setAdapter(madapter);
        mLlNoData = findViewById(R.id.ll_no_data);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void initData() {
        Map<String, String> map = new ArrayMap<>();
        // The launching intent must carry an identifier extra. Without it, getStringExtra returns
        // null and the toString call throws.
        String identifier = getIntent().getStringExtra("identifier").toString();
        map.put("i_type", "2");
        map.put("roomId", identifier);
        map.put("userId", BaseApplication.i_ui_identifier + "");

        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "EnterpriseQualificate", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMessage, String Value, String allValue) {
                if (isSuccess) {

                    // Empty text skips parsing and shows the no-data panel while keeping the
                    // current list contents.
                    if (!Value.isEmpty()) {
                        // fill the list the adapter holds
                        List<QiYeXinYongModel> list = JSON.parseArray(Value, QiYeXinYongModel.class);
                        QiYeXinYongModels.clear();
                        if (list != null) {
                            QiYeXinYongModels.addAll(list);
                        }
                        // For example, three parsed records hide the panel and refresh the rows,
                        // while zero records show the panel.
                        mLlNoData.setVisibility(QiYeXinYongModels.size()>0?View.GONE:View.VISIBLE);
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
     * Holds one row's text views so a reused row can be rebound without new lookups.
     */
    static class ViewHolder {
        private TextView mtv_anjianmingcheng;
        private TextView mtv_fashengshijian;
        private TextView mtv_anyou;
        private TextView mtv_anjianbianhao;
        private TextView mtv_anjianshenfen;
        private TextView mtv_beigao;
    }

    /**
     * Adapter over the activity's QiYeXinYongModels instance; the row position is used as the item
     * id.
     */
    class MyAdapter extends BaseAdapter {
        List<QiYeXinYongModel> QiYeXinYongModels;

        public MyAdapter(List<QiYeXinYongModel> QiYeXinYongModels) {
            this.QiYeXinYongModels = QiYeXinYongModels;
        }

        /**
         * Appends to the shared list without notifying, so a caller must call notifyDataSetChanged
         * afterwards.
         */
        public void addLast(List<QiYeXinYongModel> QiYeXinYongModels) {
            this.QiYeXinYongModels.addAll(QiYeXinYongModels);
        }

        @Override
        public int getCount() {
            return this.QiYeXinYongModels == null ? 0 : this.QiYeXinYongModels.size();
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
            // A new row is inflated and its views cached in the tag only when no row is offered
            // for reuse; otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(PanJueWenShuActivity.this, R.layout.adapter_caijuewenshu, null);
                holder.mtv_anjianmingcheng = (TextView) convertView.findViewById(R.id.tv_anjianming);
                holder.mtv_fashengshijian = convertView.findViewById(R.id.tv_fashengshijian);
                holder.mtv_anyou = convertView.findViewById(R.id.tv_anyou);
                holder.mtv_anjianbianhao = convertView.findViewById(R.id.tv_anjianbianhao);
                holder.mtv_anjianshenfen = convertView.findViewById(R.id.tv_anjianshenfen);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the record's case name, submit date, reason, case number and role, in
            // that order of views.
            holder.mtv_anjianmingcheng.setText(QiYeXinYongModels.get(position).getCaseName());
            holder.mtv_fashengshijian.setText(QiYeXinYongModels.get(position).getSubmitDate());
            holder.mtv_anyou.setText(QiYeXinYongModels.get(position).getCaseReason());
            holder.mtv_anjianbianhao.setText(QiYeXinYongModels.get(position).getCaseNo());
            holder.mtv_anjianshenfen.setText(QiYeXinYongModels.get(position).getCaseRole());
            return convertView;
        }
    }
}
