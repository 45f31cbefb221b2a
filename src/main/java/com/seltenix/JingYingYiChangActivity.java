/*
 * Shows the business-anomaly records ("经营异常") for the entity whose id arrives in the "identifier"
 * extra, reusing the activity_kai_ting layout with its title changed. initView binds MyAdapter to
 * the empty QiYeXinYongModels list, and initData then posts one EnterpriseQualificate request with
 * i_type 5 and refills that same list from the response. The no-data view is shown when the
 * request fails, when the returned list text is empty, or when it parses to no rows.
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

public class JingYingYiChangActivity extends BaseActivity {

    private TextView title;
    private ListView mlistview;
    LinearLayout mLlNoData;
    private MyAdapter madapter;
    /**
     * Row store shared with MyAdapter; it is filled in place so the adapter reference stays valid.
     */
    private List<QiYeXinYongModel> QiYeXinYongModels =new ArrayList<>();
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_ting);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("经营异常");
        mlistview = (ListView) findViewById(R.id.lv_listview);
        // The adapter must exist before initData runs, because the response callback calls
        // madapter.notifyDataSetChanged.
        madapter = new MyAdapter(QiYeXinYongModels);
        mlistview.setAdapter(madapter);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Map<String,String>map = new ArrayMap<>();
        map.put("i_type","5");
        // Precondition: the caller must put an "identifier" string extra, since toString on a
        // missing (null) extra throws.
        map.put("roomId",getIntent().getStringExtra("identifier").toString());
        // The current user's id from BaseApplication is sent as a string; i_type "5" selects the
        // record kind requested here.
        map.put("userId",BaseApplication.i_ui_identifier+"");

        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "EnterpriseQualificate", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String msg, String listStr, String Str) {
                if (isSuccess){
                    // listStr must be non-null here; an empty string is treated as no data without
                    // parsing.
                    if (!listStr.isEmpty()){
                        // 适配器持有同一个列表，这里就地更新
                        QiYeXinYongModels.clear();
                        QiYeXinYongModels.addAll(JSON.parseArray(listStr,QiYeXinYongModel.class));
                        mLlNoData.setVisibility(QiYeXinYongModels.size()>0 ? View.GONE : View.VISIBLE);
                        madapter.notifyDataSetChanged();

                    }else {
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                }else {
                    mLlNoData.setVisibility(View.VISIBLE);

                }
            }
        });
    }


    class MyAdapter extends BaseAdapter {
        public MyAdapter(List<QiYeXinYongModel> qiYeXinYongModels) {
            // The inner field has the same name as the activity's list, but it is given that same
            // list object, so both names refer to one list.
            this.QiYeXinYongModels = qiYeXinYongModels;
        }
        List<QiYeXinYongModel> QiYeXinYongModels;

        /**
         * Appends without notifying; the caller must call notifyDataSetChanged afterwards.
         */
        public void addLast(List<QiYeXinYongModel> qiYeXinYongModels) {
            this.QiYeXinYongModels.addAll(qiYeXinYongModels);
        }

        @Override
        public int getCount() {
            return QiYeXinYongModels == null ? 0 : QiYeXinYongModels.size();
        }

        @Override
        public Object getItem(int i) {
            return QiYeXinYongModels.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

            @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // Inflates a row and its holder only when no recycled view is given; recycled rows
            // reuse the holder kept in the view's tag.
            if (convertview == null) {
                view = View.inflate(JingYingYiChangActivity.this, R.layout.adapter_jingyingyichang, null);
                viewHolder = new ViewHolder();
                {
                    viewHolder.mtv_lierushijian = (TextView) view.findViewById(R.id.tv_lierushijian);
                    viewHolder.mtv_lieruyuanyin = (TextView) view.findViewById(R.id.tv_lieruyuanyin);
                    viewHolder.mtv_jiguan = (TextView) view.findViewById(R.id.tv_jiguan);
                    viewHolder.mtv_yichuriqi = (TextView) view.findViewById(R.id.tv_yichuriqi);
                    viewHolder.mtv_yichuyuanyin = (TextView) view.findViewById(R.id.tv_yichuyuanyin);
                }
                view.setTag(viewHolder);
            } else {
                view = convertview;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Fills five of the holder's fields from the record: listing date and reason, deciding
            // office, and removal date and reason.
            viewHolder.mtv_lierushijian.setText(QiYeXinYongModels.get(position).getAddDate());
            viewHolder.mtv_lieruyuanyin.setText(QiYeXinYongModels.get(position).getAddReason());
            viewHolder.mtv_jiguan.setText(QiYeXinYongModels.get(position).getDecisionOffice());
            viewHolder.mtv_yichuriqi.setText(QiYeXinYongModels.get(position).getRemoveDate());
            viewHolder.mtv_yichuyuanyin.setText(QiYeXinYongModels.get(position).getRomoveReason());

            return view;
        }
    }

    /**
     * Static holder whose fields cover several record layouts; this adapter's getView assigns five
     * of them from adapter_jingyingyichang.
     */
    static class ViewHolder {
        private TextView
                mtv_anjianbianhao,
                mtv_anjianmingcheng,
                mtv_anjianshenfen,
                mtv_anyou,
                mtv_beigao,
                mtv_dangshiren,
                mtv_fashengshijian,
                mtv_gonggaoleixing,
                mtv_gonggaoren,
                mtv_jiguan,
                mtv_kandengshijian,
                mtv_lierushijian,
                mtv_lieruyuanyin,
                mtv_neirong,
                mtv_yichuriqi,
                mtv_yichuyuanyin;
    }

}
