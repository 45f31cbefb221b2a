/*
 * Shows the bids submitted against one tender in a pull-to-refresh list and lets the user open a
 * bid's details or confirm it as the winner; the tender is named by the i_t_identifier intent
 * extra. onCreate builds the views in initView, then initData fetches the first page through
 * ClientList. Pulling down reloads page 1 and pulling up appends the next page through
 * AddClientList. Both loaders write into the shared jingjias list, which MyAdapter holds by
 * reference, so that list object is changed in place and never reassigned. Leaving the screen, by
 * the toolbar icon or the hardware back key, follows the fabu extra.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.JingJiaM;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZhaoBiaoChaKanTouBiaoActivity extends BaseActivity{
    private PullToRefreshListView mListView;
    private MyAdapter adapter;
    /**
     * Page number sent as "p". Pull-down resets it to 1, and pull-up increments it before
     * requesting. AddClientList steps it back when a page brings nothing or the request fails.
     */
    private int page=1;
    private EditText mEtSearchContent;
    /**
     * Backing data for the list, shared by reference with the adapter. ClientList clears and
     * refills it, and AddClientList appends to it.
     */
    private List<JingJiaM> jingjias = new ArrayList<>();
    private String shiId;
    private String shengId;
    private LinearLayout mLlDiqu;
    private LinearLayout mLlChanpin;
    private String chanpinId;
    private String zhuangtai;
    private String paixu;
    private ImageView mImgBack;
    private TextView mTvDiqu;
    private TextView mTvChanpin;
    private TextView mTvNumber;
    private LinearLayout mLlNumber;
    private PullToRefreshListView mMyListView;
    private LinearLayout mLlNoData;
    private String key;
    private TextView mTvNoData;
    private Map<String, String> multiParamMap;
    private String mURL;
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhao_biao_cha_kan_tou_biao);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();

    }


    /**
     * Binds views, reads the key extra and sets up both pull directions plus row clicks. It has to
     * run before initData because the loaders' callbacks write into mTvNumber, mLlNumber and
     * mLlNoData, and mLlNoData is only found at the end here.
     */
    @Override
    protected void initView() {
        super.initView();
        aCache = ACache.get(this);
        tv_title.setText("查看投标");
        tv_share.setVisibility(View.GONE);
        Intent intent = getIntent();
        key = intent.getStringExtra("key");
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mLlNumber = (LinearLayout) findViewById(R.id.ll_number);
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down reload and pull-up load-more, which arrive in the two callbacks
        // of the OnRefreshListener2 below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                ClientList();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                AddClientList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ZhaoBiaoChaKanTouBiaoActivity.this,ZhaoBiaoDetailActivity.class);
                // The click position runs one ahead of the jingjias index, so position - 1 picks
                // the tapped bid. The detail screen gets the tender id, the bid's user id and the
                // logged-in session values, each turned into text by concatenation.
                intent.putExtra("i_t_identifier", jingjias.get(position - 1).getiTIdentifier());
                intent.putExtra("userid", ""+BaseApplication.i_ui_identifier);
                intent.putExtra("token",""+ BaseApplication.token);
                intent.putExtra("phone",""+ BaseApplication.phone);
                intent.putExtra("i_room_user_id",jingjias.get(position - 1).getiUserId());
                intent.putExtra("i_usertype",""+BaseApplication.i_usertype);
                startActivity(intent);
            }
        });
        // The adapter keeps this exact list instance, which is why the loaders call clear and
        // addAll on it instead of assigning a new list.
        adapter = new MyAdapter(jingjias);
        mListView.setAdapter(adapter);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);

    }
    @Override
    protected void initData() {
        super.initData();
        ClientList();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                String fabu = getIntent().getStringExtra("fabu");
                // When fabu equals "1", MainActivity is started with flag 3, and CLEAR_TOP removes
                // any activities above an existing MainActivity in the task, this one included.
                // Any other value, or a missing extra, just finishes this screen.
                if(fabu!=null){
                    if(fabu.equals("1")){
                        Intent intent=new Intent(ZhaoBiaoChaKanTouBiaoActivity.this,MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("flag",3);
                        startActivity(intent);
                    }else{
                        finish();
                    }
                }else{
                    finish();
                }
                break;
            case R.id.tv_share:
                openActivity(ZhaoBiaoPublishActivity.class);
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same fabu rule as the back icon and returns true, so the default back
        // handling never runs for this key. Other keys go to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK)  {
            String fabu = getIntent().getStringExtra("fabu");
            if(fabu!=null){
                if(fabu.equals("1")){
                    Intent intent=new Intent(ZhaoBiaoChaKanTouBiaoActivity.this,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("flag",3);
                    startActivity(intent);
                }else{
                    finish();
                }
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied. Request 1 stores the returned id in paixu and
        // request 2 stores it in zhuangtai; either one restarts at page 1 and reloads through
        // ClientList.
        if(requestCode==1){
            if(resultCode==RESULT_OK){
                page=1;
                paixu = data.getStringExtra("id");
                ClientList();
            }
        }else if(requestCode==2){
            if(resultCode==RESULT_OK){
                if("请选择产品".equals(data.getStringExtra("name"))){
                    mTvDiqu.setText("状态");
                }
                zhuangtai = data.getStringExtra("id");
                page=1;
                ClientList();
            }
        }
    }
  /**
   * Requests the current page, which callers set to 1, and replaces the list contents with the
   * result. Because it replaces rather than appends, a pull-down after several pull-ups drops the
   * pages loaded earlier.
   */
  private void ClientList(){
      Map<String, String> multiParamMap = new ArrayMap<String, String>();
      multiParamMap.put("p", "" + page);
      multiParamMap.put("phone", BaseApplication.phone);
      multiParamMap.put("token", BaseApplication.token);
      multiParamMap.put("userid", "" + BaseApplication.i_ui_identifier);
      // getExtras() must be non-null, so the activity has to be started with extras. If the
      // i_t_identifier key is missing, the concatenation sends the text "null".
      multiParamMap.put("i_t_identifier", "" + getIntent().getExtras().get("i_t_identifier"));
      Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/QuoteList", multiParamMap, new Xutils.XCallBack() {
          @Override
          public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String dataJson, String body) {
              boolean login = BaseApplication.isLogin;
              if(isSuccess){
                  // sumCount is read from the raw body, not from dataJson. For example, 0 hides
                  // the count row and shows the no-data layout, while 5 shows "5" and hides the
                  // no-data layout.
                  int sumCount = JSON.parseObject(body).getIntValue("sumCount");
                  mTvNumber.setText(""+sumCount);
                  if(sumCount>0){
                      mLlNoData.setVisibility(View.GONE);
                      mLlNumber.setVisibility(View.VISIBLE);
                  }else{
                      ClientListNoData();
                      mLlNoData.setVisibility(View.VISIBLE);
                      mLlNumber.setVisibility(View.GONE);
                  }
                  List<JingJiaM> list = JSON.parseArray(dataJson, JingJiaM.class);
                  jingjias.clear();
                  jingjias.addAll(list);
                  adapter.notifyDataSetChanged();
                  // On success the refresh indicator closes after a 1000 ms delay; on failure it
                  // closes at once. Both paths show the server's result text as a toast.
                  mListView.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          mListView.onRefreshComplete();
                      }
                  }, 1000);
                  CustomToast.showToast(result);
              }else{
                  mListView.onRefreshComplete();
                  CustomToast.showToast(result);
              }
          }
      });
  }
    /**
     * Appends the page that the pull-up callback has just incremented to jingjias. It posts the
     * same fields as ClientList and keeps the sent map and URL in the multiParamMap and mURL
     * fields.
     */
    private void AddClientList(){
        Map<String, String> multiParamMap = new ArrayMap<String, String>();
        multiParamMap.put("p", "" + page);
        multiParamMap.put("phone", BaseApplication.phone);
        multiParamMap.put("token", BaseApplication.token);
        multiParamMap.put("userid", "" + BaseApplication.i_ui_identifier);
        multiParamMap.put("i_t_identifier", "" + getIntent().getExtras().get("i_t_identifier"));

        Map<String, String> multiParamMap2 = new ArrayMap<String, String>();
        multiParamMap2.put("page", "" + page);
        multiParamMap2.put("pagesize", "12");
        multiParamMap2.put("sortStr", paixu);
        multiParamMap2.put("i_qouo_state", zhuangtai);
        multiParamMap2.put("i_user_id",""+ BaseApplication.i_ui_identifier);
        multiParamMap2.put("phone",BaseApplication.phone);
        multiParamMap2.put("token",BaseApplication.token);
        this.multiParamMap = multiParamMap;
        mURL = BaseConstants.JavaCommonURL + "/Tender/QuoteList";
        Xutils.getInstance().postNoToken(mURL , this.multiParamMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String dataJson,String body) {
                if(isSuccess){
                    // Updates the total count and the empty-state views exactly as ClientList
                    // does, so the header keeps reflecting the server total while pages
                    // accumulate.
                    int sumCount = JSON.parseObject(body).getIntValue("sumCount");
                    mTvNumber.setText(""+sumCount);
                    if(sumCount>0){
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    }else{
                        ClientListNoData();
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<JingJiaM> list = JSON.parseArray(dataJson, JingJiaM.class);
                    // A null or empty page steps page back. For example, at page 3 with nothing
                    // returned, page goes back to 2, and the next pull-up asks for 3 again. A
                    // failed request does the same.
                    if(list == null || list.isEmpty()){
                        page--;
                    }else{
                        jingjias.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                }else{
                    page--;
                    mListView.onRefreshComplete();
                }
            }
        });

    }
    /**
     * Binds each bid to a row, reading the same list instance that the activity fills.
     */
    class MyAdapter extends BaseAdapter{
        List<JingJiaM> jingjias;

        public MyAdapter(List<JingJiaM> jingjias) {
            this.jingjias = jingjias;
        }

        /**
         * Appends to that shared list and leaves the notifyDataSetChanged call to the caller.
         */
        public void addLast(List<JingJiaM> jingjias){
            this.jingjias.addAll(jingjias);
        }

        public int getCount(){
            // A null list counts as zero rows.
            return jingjias==null?0:jingjias.size();
        }

        public Object getItem(int position){
            return jingjias.get(position);
        }

        public long getItemId(int position){
            return position;
        }

        /**
         * Reuses convertView when one is given, but a fresh holder looks up every child view on
         * each call. Only the first goods entry of each bid is displayed, so every bid needs at
         * least one entry in goodslist.
         */
        public View getView(final int position, View convertView, ViewGroup parent){
            final JingJiaM model = jingjias.get(position);

            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(ZhaoBiaoChaKanTouBiaoActivity.this, R.layout.adapter_zhaobiao_chakan_toubiao, null);
            }
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.wuli = (TextView) convertView.findViewById(R.id.tv_physics_value);
            holder.huaxue = (TextView) convertView.findViewById(R.id.tv_chemistry_value);
            holder.mTvStockAmount = (TextView) convertView.findViewById(R.id.tv_stockAmount);
            holder.mTvLogisticerArea = (TextView) convertView.findViewById(R.id.tv_logisticer_area);
            holder.peison = (TextView) convertView.findViewById(R.id.tv_price);
            holder.place = (TextView) convertView.findViewById(R.id.tv_stockAmount2);
            holder.percount = (TextView) convertView.findViewById(R.id.tv_logisticer_area2);
            holder.leftTvBtn = (TextView) convertView.findViewById(R.id.tv_bianji);
            holder.rightTVBtn = (TextView) convertView.findViewById(R.id.tv_dingjia);
            holder.mTvName.setText(jingjias.get(position).getGoodslist().get(0).getNvcSmallClassName());
            // The price appears twice: with a 元 suffix in tv_price, and bare in
            // tv_logisticer_area.
            holder.peison.setText(jingjias.get(position).getGoodslist().get(0).getdPrice()+"元");
            holder.wuli.setText(jingjias.get(position).getGoodslist().get(0).getNvcPhysics());
            holder.huaxue.setText(jingjias.get(position).getGoodslist().get(0).getNvcChemistry());
            holder.mTvStockAmount.setText(jingjias.get(position).getGoodslist().get(0).getdCount());
            holder.mTvLogisticerArea.setText(""+jingjias.get(position).getGoodslist().get(0).getdPrice());
            holder.place.setText(jingjias.get(position).getGoodslist().get(0).getCityname());
            // Packing is shown as name and unit joined by a slash, both taken from the first goods
            // entry.
            holder.percount.setText(jingjias.get(position).getGoodslist().get(0).getNvcPackingName()+"/"+jingjias.get(position).getGoodslist().get(0).getNvcPackingUnitName());
            // A bid whose biddingTypeStr is "中标" gets two buttons: the left one opens details, and
            // the right one, labelled "中标", starts the confirmation. Any other bid shows only the
            // right button, labelled "详情". biddingTypeStr must be non-null, since equals is called
            // on it.
            if(model.getBiddingTypeStr() .equals("中标")){
                holder.leftTvBtn.setVisibility(View.VISIBLE);
                holder.rightTVBtn.setText("中标");
                holder.leftTvBtn.setText("详情");
            }else{
                holder.leftTvBtn.setVisibility(View.GONE);
                holder.rightTVBtn.setText("详情");
            }
            // The listener is attached even when the left button is hidden, so a recycled row
            // keeps a working button once it becomes visible again.
            holder.leftTvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZhaoBiaoChaKanTouBiaoActivity.this, ChaKanTouBiaoDetailActivity.class);
                    intent.putExtra("i_tb_identifier",jingjias.get(position).getiTbIdentifier());
                    startActivity(intent);
                }
            });
            // The right button's action is chosen from the label captured here at bind time, so
            // the label texts set above and the branches below must match exactly.
            final String righttitle = holder.rightTVBtn.getText().toString();
            holder.rightTVBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(righttitle.equals("中标")){
                        // Confirmation goes through a dialog. Only the positive button calls
                        // zhongbiao; the negative button passes no listener and just dismisses.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ZhaoBiaoChaKanTouBiaoActivity.this);
                        builder.setMessage("是否确认中标?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                zhongbiao(model.getiTbIdentifier());
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                    if(righttitle.equals("详情")){
                        Intent intent = new Intent(ZhaoBiaoChaKanTouBiaoActivity.this, ChaKanTouBiaoDetailActivity.class);
                        intent.putExtra("i_tb_identifier",jingjias.get(position).getiTbIdentifier());
                        startActivity(intent);
                    }

                }
            });
                return convertView;
        }

        /**
         * Posts the bid id with the session fields to /Tender/ConfirmTender. On success it shows a
         * toast and finishes the whole activity rather than refreshing the list; on failure it
         * shows the server text and stays.
         */
        private void zhongbiao(String id) {
            Map<String ,String > map=new ArrayMap<>();
            map.put("id",id);
            map.put("userid", "" + BaseApplication.i_ui_identifier);
            map.put("phone", BaseApplication.phone);
            map.put("token",BaseApplication.token);
            Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/ConfirmTender", map, new Xutils.XCallBack() {
                @Override
                public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String dataJson, String body) {
                    if(isSuccess){
                        CustomToast.showToast("中标成功");
                        finish();
                    }else{
                        CustomToast.showToast(result);
                    }
                }
            });
        }

        private void closeJingJia(final JingJiaM jingJia) {
        }

        private void deleteJingJia(final JingJiaM jingJia) {
        }

        private void gotoDetail() {

        }

        public void chakanJingJia(JingJiaM jingJia){
        }

        /**
         * Holds the row views looked up during one getView call; only the fields that getView
         * assigns are read.
         */
        class ViewHolder{
            private TextView mTvName;
            private TextView wuli;
            private TextView huaxue;
            private TextView percount;
            private TextView peison;
            private TextView mTvHezuo;
            private TextView count;
            private TextView place;
            private TextView mTvCompanyName;
            private TextView mTvStockAmount;
            private TextView mTvLogisticerArea;
            private TextView mPrice;
            private TextView tv_shanchu;
            private TextView tv_bianji;
            private TextView leftTvBtn;
            private TextView rightTVBtn;

        }
    }
    /**
     * Called from both loaders when sumCount is 0, just before the no-data layout is shown.
     */
    private void ClientListNoData() {

    }

}
