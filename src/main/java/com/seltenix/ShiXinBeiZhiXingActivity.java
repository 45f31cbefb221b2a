/*
 * Lists the records for the entry named by the caller's "identifier" extra in a ListView, with a
 * no-data panel as fallback. initView wires the views and gives MyAdapter the initially empty
 * list. initData then posts i_type "4", that id and the current user id to the
 * EnterpriseQualificate endpoint without a token. The reply's data array is parsed into
 * QiYeXinYongModel objects and shown. The no-data panel appears instead when the call fails or
 * nothing comes back.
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

public class ShiXinBeiZhiXingActivity extends BaseActivity {
    private ImageView img_back;
    private TextView title;

    private List<QiYeXinYongModel> QiYeXinYongModels=new ArrayList<>();

    private ListView mlistview;
    LinearLayout mLlNoData;
    private MyAdapter madapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity_kai_ting layout supplies tv_title, lv_listview, ll_no_data and img_back,
        // which initView looks up.
        setContentView(R.layout.activity_kai_ting);
        initView();
        initData();


    }


    @Override
    protected void initView() {
        title=(TextView)findViewById(R.id.tv_title);
        title.setText("失信被执行人");
        mlistview=(ListView)findViewById(R.id.lv_listview);
        madapter=new MyAdapter(QiYeXinYongModels);
        // The adapter starts on the empty field list, so the list view shows no rows until
        // initData's reply replaces that list.
        mlistview.setAdapter(madapter);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);

        img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Map<String, String> map = new ArrayMap<>();
        map.put("i_type", "4");
        map.put("roomId", getIntent().getStringExtra("identifier"));
        map.put("userId", BaseApplication.i_ui_identifier + "");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "EnterpriseQualificate", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean ok, String msg, int code, String tag, String data, String extra) {
               // There are three outcomes. ok with a non-empty array shows rows. ok with an empty
               // data string shows the no-data panel. Not ok also shows the panel.
               if (ok){
                   if (!data.isEmpty()) {
                       QiYeXinYongModels = JSON.parseArray(data, QiYeXinYongModel.class);
                       // the adapter keeps its own reference, so hand it the new list
                       madapter.QiYeXinYongModels = QiYeXinYongModels;
                       // The panel is hidden exactly when at least one record was parsed. For
                       // example, three records hide it, while "[]" parses to an empty list and
                       // shows it.
                       mLlNoData.setVisibility(QiYeXinYongModels.size() > 0 ? View.GONE : View.VISIBLE);
                       if (QiYeXinYongModels.size() > 0) {
                           madapter.notifyDataSetChanged();

                       }
                   }else {
                       mLlNoData.setVisibility(View.VISIBLE);
                   }
               }
               else{
                   mLlNoData.setVisibility(View.VISIBLE);
               }
            }
        });
    }

    /**
     * viewHolder管理类
     *
     */
    static class ViewHolder {
        private TextView mtv_anjianbianhao;
        private TextView mtv_anjianshenfen;
        private TextView mtv_anyou;
        private TextView mtv_dangshiren;
        private TextView mtv_jiguan;
        private TextView mtv_gonggaoren;
        private TextView mtv_fashengshijian;
        private TextView mtv_neirong;
        private TextView mtv_gonggaoleixing;
        private TextView mtv_yichuriqi;
        private TextView mtv_anjianmingcheng;
        private TextView mtv_yichuyuanyin;
        private TextView mtv_lierushijian;
        private TextView mtv_lieruyuanyin;
        private TextView mtv_lianshijian;
        private TextView mtv_beigao;
        private TextView mtv_kandengshijian;
        private TextView mtv_anhao;
        private TextView mpro;

    }


    /**
     * Reads from its own list reference, which initData swaps for each reply. getCount treats a
     * null list as empty.
     */
    class MyAdapter extends BaseAdapter{

        List<QiYeXinYongModel> QiYeXinYongModels;
        public MyAdapter( List<QiYeXinYongModel> qlist){
            this.QiYeXinYongModels=qlist;
        }

        /*添加数据*/
        public void addLast(List<QiYeXinYongModel> qlist){

            // Appends to whatever list the adapter currently holds and does not notify the list
            // view, so callers must follow it with notifyDataSetChanged.
            this.QiYeXinYongModels.addAll(qlist);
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
            // Row ids are just positions, so they do not stay with a record when the data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            View view ;
            // A recycled row already carries its ViewHolder in its tag, so the child lookups run
            // once per inflated row and rebinding only sets text.
            if (convertView == null) {
                vh = new ViewHolder();
                view = View.inflate(ShiXinBeiZhiXingActivity.this, R.layout.adapter_shixin, null);

                // Holder field names differ from the ids they hold. For example,
                // mtv_fashengshijian holds tv_fabushijian, which shows getPublicdate, and
                // mtv_jiguan holds tv_zhixingfayuan, which shows getExecutegov. Five fields are
                // filled here.
                vh.mtv_anhao = (TextView) view.findViewById(R.id.tv_anhao);
                vh.mtv_fashengshijian= (TextView) view.findViewById(R.id.tv_fabushijian);
                vh.mtv_jiguan= (TextView) view.findViewById(R.id.tv_zhixingfayuan);
                vh.mtv_lianshijian= (TextView) view.findViewById(R.id.tv_lianshijian);
                vh.mpro = (TextView) view.findViewById(R.id.tv_pro);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }
// 设置数据
            vh.mtv_anhao.setText(QiYeXinYongModels.get(position).getAnno());

            vh.mtv_fashengshijian.setText(QiYeXinYongModels.get(position).getPublicdate());
            vh.mtv_jiguan.setText(QiYeXinYongModels.get(position).getExecutegov());
            vh.mtv_lianshijian.setText(QiYeXinYongModels.get(position).getLiandate());
            vh.mpro.setText(QiYeXinYongModels.get(position).getProvince());


            return view;
        }
    }


}
