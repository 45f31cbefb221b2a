/*
 * Builds a credit detail screen from six independent POST requests that all send the same
 * Identifier, read from the launching intent. Each request fills its own section of views when its
 * callback reports success. initView must run first: it binds every view, attaches the
 * company-name list adapter and sets identifier, which the request methods read. Each section
 * switches between a content view and a no-data panel. The company-name list and the legal-record
 * links also depend on BaseApplication.isLogin, and the record links further depend on authCode,
 * which is taken from the Qualification response.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.QiYeXinYongModel;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;
import com.seltenix.widget.MyListView;
import com.seltenix.widget.MyScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the five legal-record links (see onClick); the back arrow,
 * the more link and the login prompt use anonymous listeners instead.
 */
public class QiYeXinYongDetailActivity extends BaseActivity {
    private TextView title, mtv_farendaibiao, mtv_zhuceshijian, mtv_zhuceziben, mtv_gongsizhuangtai, mtv_gongshangzhucehao, mtv_zuzhijigou, mtv_tongyishehui;
    private TextView mtv_yingyeqixian, mtv_hezhunshijian, mtv_dengjijiguan, mtv_jingyingfanwei, mtv_zonghepingjia, mtv_maincompany, mtv_digndanshuliang, mtv_pingtaijieru;
    private TextView mtv_tuihuo, mtv_yiyichuli, mtv_zonghe, mtv_more, mtv_kaiting, mtv_panjuewenshu, mtv_fayuangonggao, mtv_jingyingyichang, mtv_shixinbeizhixingren;
    private MyListView mlv_hangyexinyong;
    private GridView mgv_grid;
    private RecyclerView myingjian_gridview;
    private LinearLayout mll_hezuo_nodata, mll_shehui_nodata, mll_zizhi_nodata, mll_yingjian_nodata, mll_zonghepingjia_nodata, mll_hangyexinyong, mll_zizhi, mllshehui;
    private MyAdapter hangyexinyong_adapter;
    private MyGridAdapter mgrid_adapter;
    private ImageView mimgback;
    private MyScrollView m_scroll;
    private MyRecyclerAdapter yjgrid_adapter;

    /**
     * Passed by reference to hangyexinyong_adapter, so names appended by the IndustryCredit
     * callback appear after notifyDataSetChanged without a new adapter.
     */
    List<String> companynames = new ArrayList<>();
    /**
     * Replaced wholesale by the Qualification callback; MyGridAdapter reads this field directly
     * for its count and rows, so the field must hold the list being shown.
     */
    private List<QiYeXinYongModel> hangyezizhi_list = new ArrayList<>();
    /**
     * Replaced by the TypeList callback; MyRecyclerAdapter reads this field rather than the list
     * it was built with, so the adapter created earlier still sees the new items after
     * notifyDataSetChanged.
     */
    private List<QiYeXinYongModel> yingjian_list = new ArrayList<>();

    /**
     * Set at the end of initView; every request and every detail-screen bundle passes it on
     * unchanged.
     */
    private String identifier = "";
    /**
     * Holds the code from the last Qualification response with a non-empty body; it stays 0 until
     * then, and onClick refuses the record links while it is 0 or 1.
     */
    private int authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_ye_xin_yong_detail);
        // Must precede the requests, because it sets identifier and binds the views their
        // callbacks write to.
        initView();
        initData();
        getSocialData();
        getUserAuthenData();
        getTradeCreditData();
        getIndustryCreditData();
        getQualificationData();
        // The TypeList callback notifies yjgrid_adapter, which is only created by
        // setYingJianGridView on the next line, so that adapter has to exist before this callback
        // runs.
        getTypeListData();
        setYingJianGridView();
    }

    @Override
    protected void initView() {

        title = (TextView) findViewById(R.id.tv_title);
        title.setText("企业信用");

        mtv_farendaibiao = (TextView) findViewById(R.id.tv_farendaibiao);
        mtv_zhuceshijian = (TextView) findViewById(R.id.tv_zhuceshijian);
        mtv_zhuceziben = (TextView) findViewById(R.id.tv_zhuceziben);
        mtv_gongsizhuangtai = (TextView) findViewById(R.id.tv_gongsizhuangtai);
        mtv_gongshangzhucehao = (TextView) findViewById(R.id.tv_gangshangzhucehao);
        mtv_zuzhijigou = (TextView) findViewById(R.id.tv_zuzhijigoudaima);
        mtv_tongyishehui = (TextView) findViewById(R.id.tongyishehui);
        mtv_yingyeqixian = (TextView) findViewById(R.id.tv_yingyeqixian);
        mtv_hezhunshijian = (TextView) findViewById(R.id.tv_hezhunshijian);
        mtv_dengjijiguan = (TextView) findViewById(R.id.tv_dengjijiguan);
        mtv_jingyingfanwei = (TextView) findViewById(R.id.tv_jingyingfanwei);
        mtv_zonghepingjia = (TextView) findViewById(R.id.tv_zonghepingjia);


        mlv_hangyexinyong = (MyListView) findViewById(R.id.lv_hangyexinyong);
        // The adapter keeps the companynames list itself, not a copy, which is what lets later
        // appends show up.
        hangyexinyong_adapter = new MyAdapter(companynames);
        mlv_hangyexinyong.setAdapter(hangyexinyong_adapter);

        mtv_maincompany = (TextView) findViewById(R.id.tv_maincompany);
        mtv_digndanshuliang = (TextView) findViewById(R.id.tv_dingdanshuliang);
        mtv_pingtaijieru = (TextView) findViewById(R.id.tv_pingtaijieru);
        mtv_tuihuo = (TextView) findViewById(R.id.tv_tuihuo);
        mtv_yiyichuli = (TextView) findViewById(R.id.tv_yiyichuli);
        mtv_zonghe = (TextView) findViewById(R.id.tv_zonghe);

        m_scroll = (MyScrollView) findViewById(R.id.s_scroll);
        mgv_grid = (GridView) findViewById(R.id.gv_grid);
        myingjian_gridview = (RecyclerView) findViewById(R.id.yingjian_gridview);

        mtv_more = (TextView) findViewById(R.id.tv_more);
        mll_shehui_nodata = (LinearLayout) findViewById(R.id.ll_shehui_no_data);
        mll_hangyexinyong = (LinearLayout) findViewById(R.id.ll_hangyexinyong_no_data);
        mll_hezuo_nodata = (LinearLayout) findViewById(R.id.ll_hezuo_no_data);
        mll_yingjian_nodata = (LinearLayout) findViewById(R.id.ll_yingjian_no_data);
        mll_zonghepingjia_nodata = (LinearLayout) findViewById(R.id.ll_zonghepingjia_no_data);
        mllshehui = (LinearLayout) findViewById(R.id.ll_shehui);
        mll_zizhi_nodata = (LinearLayout) findViewById(R.id.ll_zizhi_no_data);
        mll_zizhi = (LinearLayout) findViewById(R.id.ll_zizhi);

        // Opens the detail screen for the same identifier; no login check applies here, unlike the
        // record links below.
        mtv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("identifier", identifier);
                openActivity(YinNaiLianRenZhengActivity.class, bundle);
            }
        });

        mtv_kaiting = (TextView) findViewById(R.id.tv_kaiting);
        mtv_panjuewenshu = (TextView) findViewById(R.id.tv_panjue);
        mtv_fayuangonggao = (TextView) findViewById(R.id.tv_fayuan);
        mtv_jingyingyichang = (TextView) findViewById(R.id.tv_jingyingyichang);
        mtv_shixinbeizhixingren = (TextView) findViewById(R.id.tv_shixinbeizhixingren);

        // All five links route to this activity's onClick, which switches on the view id.
        mtv_kaiting.setOnClickListener(this);
        mtv_panjuewenshu.setOnClickListener(this);
        mtv_fayuangonggao.setOnClickListener(this);
        mtv_jingyingyichang.setOnClickListener(this);
        mtv_shixinbeizhixingren.setOnClickListener(this);

        mimgback = (ImageView) findViewById(R.id.img_back);
        mimgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mll_hangyexinyong = (LinearLayout) findViewById(R.id.ll_hangyexinyong_no_data);
        // This panel is shown only to logged-out users, so tapping it sends them to LoginActivity.
        mll_hangyexinyong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LoginActivity.class);
            }
        });

        // Sets the initial state; onResume repeats the same check each time the screen returns to
        // the foreground.
        if (BaseApplication.isLogin) {
            mll_hangyexinyong.setVisibility(View.GONE);
            mlv_hangyexinyong.setVisibility(View.VISIBLE);
        } else {
            mll_hangyexinyong.setVisibility(View.VISIBLE);
            mlv_hangyexinyong.setVisibility(View.GONE);
        }
        // Appending an empty string turns a missing extra into the four-letter text null instead
        // of a null reference, so map.put and bundle.putString always receive a string.
        identifier = getIntent().getStringExtra("identifier") + "";

    }

    /**
     * Lays the qualification cards out as a single horizontal row, one column per item, each
     * almost a screen wide. For example, with a 1080 px screen and 3 items, allWidth is 1060, the
     * grid becomes 3180 px wide, and each column is 1040 px with 15 px spacing. The scroll
     * container is expected to let the user pan across the row.
     */
    private void setGridView() {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int allWidth;
        allWidth = screenWidth - 20;

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        float density = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）

        int size = hangyezizhi_list.size();
        // Total width grows linearly with the item count; zero items gives a zero-width grid, but
        // the caller only calls this when the list is non-empty.
        int gridviewWidth = (int) (size * (allWidth));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);//这里用线性宽定义grideView的宽度,宽度大屏幕的宽度
        mgv_grid.setLayoutParams(params);
        mgv_grid.setColumnWidth(allWidth - 20);// 设置列表项宽
        mgv_grid.setHorizontalSpacing(15);


        mgv_grid.setStretchMode(GridView.NO_STRETCH);
        // Using as many columns as items keeps every card on one row instead of wrapping.
        mgv_grid.setNumColumns(size);


        // Installs a fresh adapter over whichever one the caller set, built on the current
        // hangyezizhi_list.
        MyGridAdapter gridAdapter = new MyGridAdapter(hangyezizhi_list);
        mgv_grid.setAdapter(gridAdapter);


    }

    /**
     * Sets up the picture and video strip as a horizontal RecyclerView whose adapter starts on the
     * current, possibly empty, yingjian_list.
     */
    private void setYingJianGridView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // This is the screen width minus 5 dp, divided by 4.5. For example, at 1080 px width and
        // density 3.0, dip2px gives 15, and (1080 - 15) / 4.5 is about 236.7, truncated to 236.
        float screenWidth = (getResources().getDisplayMetrics().widthPixels - dip2px(this,5)) / 4.5f;
        int itemWidth = (int) screenWidth;
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myingjian_gridview.setLayoutManager(linearLayoutManager);
        yjgrid_adapter = new MyRecyclerAdapter(yingjian_list);
        myingjian_gridview.setAdapter(yjgrid_adapter);
    }


    /**
     * Converts dp to pixels by multiplying by the display density and adding 0.5 before the int
     * cast truncates, which rounds positive values to the nearest pixel. For example, 5 dp at
     * density 1.5 is 7.5 + 0.5 = 8, and at density 3.0 it is 15.5, which becomes 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Loads the picture and video items. Only the detail list of the first entry in TypeList is
     * used, and an empty TypeList shows the no-data panel.
     */
    protected void getTypeListData() {
        Map<String, String> map = new ArrayMap<>();
        map.put("Identifier", identifier);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "TypeList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String message, String totalValue, String responseCode) {
                if (isSuccess) {
                    // A successful response with an empty body leaves the section exactly as it
                    // was, with no panel change.
                    if (!totalValue.isEmpty()){
                        QiYeXinYongModel model = JSON.parseObject(totalValue, QiYeXinYongModel.class);
                        if (model.getTypeList().size() > 0) {
                            // Reassigning the field is enough for the existing adapter, because
                            // MyRecyclerAdapter reads yingjian_list through the outer instance.
                            yingjian_list = model.getTypeList().get(0).getDetailList();
                            yjgrid_adapter.notifyDataSetChanged();
                            mll_yingjian_nodata.setVisibility(View.GONE);
                            myingjian_gridview.setVisibility(View.VISIBLE);
                        }else {
                            mll_yingjian_nodata.setVisibility(View.VISIBLE);
                            myingjian_gridview.setVisibility(View.GONE);
                        }
                    }

                }
            }
        });
    }

    /**
     * Re-reads BaseApplication.isLogin whenever the screen comes back, for example after a
     * LoginActivity opened from here closes, so the company list and its login prompt follow the
     * current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseApplication.isLogin) {
            mll_hangyexinyong.setVisibility(View.GONE);
            mlv_hangyexinyong.setVisibility(View.VISIBLE);
        } else {
            mll_hangyexinyong.setVisibility(View.VISIBLE);
            mlv_hangyexinyong.setVisibility(View.GONE);
        }
    }

    /**
     * Releases whichever NiceVideoPlayer is current before the activity goes away, so playback
     * started in the strip does not outlive the screen.
     */
    @Override
    public void onDestroy() {
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }

    /**
     * The record links need two things: a login, and an authCode other than 0 or 1. A logged-out
     * user is sent to LoginActivity. A logged-in user with code 0 or 1 gets a toast asking them to
     * open access on the PC side. For example, code 2 opens the matching screen with the
     * identifier in the bundle. Before the Qualification response arrives, authCode is 0, so the
     * toast shows.
     */
    @Override
    public void onClick(View v) {
        if (BaseApplication.isLogin) {
            if (authCode != 0 && authCode != 1) {
                Bundle bundle = new Bundle();
                bundle.putString("identifier", identifier);
                switch (v.getId()) {
                    case R.id.tv_kaiting:
                        openActivity(KaiTingActivity.class, bundle);
                        break;
                    case R.id.tv_panjue:
                        openActivity(PanJueWenShuActivity.class, bundle);
                        break;
                    case R.id.tv_fayuan:
                        openActivity(FaYuanGongGaoActivity.class, bundle);
                        break;
                    case R.id.tv_jingyingyichang:
                        openActivity(JingYingYiChangActivity.class, bundle);
                        break;
                    case R.id.tv_shixinbeizhixingren:
                        openActivity(ShiXinBeiZhiXingActivity.class, bundle);
                        break;
                }
            } else {
                // The same toast covers both the not-yet-loaded case and a refused code.
                CustomToast.showToast("请于PC端开通权限后查看");
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * 社会信用
     */
    protected void getSocialData() {
        // Fills the registration fields. A missing OperName key is treated as no data at all, and
        // a failed request also shows the no-data panel.
        Map<String, String> map = new ArrayMap<>();
        map.put("Identifier", identifier);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "SocialCredit", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(boolean isSuccess, String result, int code, String message, String totalValue, String responseCode) {
                if (isSuccess) {
                    if (!totalValue.isEmpty()){
                        // Only the OperName key decides between the content view and the no-data
                        // panel; the other keys may still be absent, and their views then receive
                        // null.
                        if (JSON.parseObject(totalValue).getString("OperName") == null) {
                            mll_shehui_nodata.setVisibility(View.VISIBLE);
                            mllshehui.setVisibility(View.GONE);
                        } else {
                            mllshehui.setVisibility(View.VISIBLE);
                            mll_shehui_nodata.setVisibility(View.GONE);
                            // Each line parses the whole body again and reads one key; the
                            // key-to-view pairs are fixed here, so a renamed server key only
                            // blanks its own field.
                            mtv_farendaibiao.setText(JSON.parseObject(totalValue).getString("OperName"));
                            mtv_zhuceshijian.setText(JSON.parseObject(totalValue).getString("StartDate"));
                            mtv_zhuceziben.setText(JSON.parseObject(totalValue).getString("RegistCapi"));
                            mtv_gongsizhuangtai.setText(JSON.parseObject(totalValue).getString("Status"));
                            mtv_gongshangzhucehao.setText(JSON.parseObject(totalValue).getString("No"));
                            mtv_zuzhijigou.setText(JSON.parseObject(totalValue).getString("OrgNo"));
                            mtv_tongyishehui.setText(JSON.parseObject(totalValue).getString("CreditCode"));
                            mtv_yingyeqixian.setText(JSON.parseObject(totalValue).getString("TeamEnd"));
                            mtv_hezhunshijian.setText(JSON.parseObject(totalValue).getString("UpdatedDate"));
                            mtv_dengjijiguan.setText(JSON.parseObject(totalValue).getString("BelongOrg"));
                            mtv_jingyingfanwei.setText(JSON.parseObject(totalValue).getString("Scope"));
                        }
                    }

                } else {
                    // Only failure resets this section; a success with an empty body keeps
                    // whatever was shown before.
                    mllshehui.setVisibility(View.GONE);
                    mll_shehui_nodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Loads the main company name and the list of partner names.
     */
    protected void getIndustryCreditData() {
        Map<String, String> map = new ArrayMap<>();
        map.put("Identifier", identifier);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "IndustryCredit", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(boolean isSuccess, String result, int code, String message, String totalValue, String responseCode) {
                if (isSuccess) {
                    if (!totalValue.isEmpty()){
                        // companyName is expected to be a JSON object; only its values, not its
                        // keys, become list entries, in the map's iteration order. For example,
                        // two entries whose values are X and Y append X and Y.
                        Map namelist = (Map) (JSON.parseObject(totalValue).get("companyName"));
                        mtv_maincompany.setText(JSON.parseObject(totalValue).getString("mainCompany"));
                        Iterator iterator = namelist.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry mapentry = (Map.Entry) iterator.next();
                            ((List) companynames).add(mapentry.getValue());
                        }
                        if (companynames.size() > 0) {
                            mll_hezuo_nodata.setVisibility(View.GONE);
                            // Even with names present, the list stays hidden from logged-out
                            // users, matching initView and onResume.
                            mlv_hangyexinyong.setVisibility(BaseApplication.isLogin ? View.VISIBLE : View.GONE);
                        }else {
                            mll_hezuo_nodata.setVisibility(View.VISIBLE);
                            mlv_hangyexinyong.setVisibility(View.GONE);
                        }
                        // This notify is needed because the names were appended to the shared list
                        // in place.
                        hangyexinyong_adapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * Loads qualification cards into the horizontal grid, and records the response code that gates
     * the record links.
     */
    protected void getQualificationData() {
        Map<String, String> map = new ArrayMap<>();
        map.put("Identifier", identifier);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "Qualification", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(boolean isSuccess, String result, int code, String message, String totalValue, String responseCode) {
                if (isSuccess) {
                    if (!totalValue.isEmpty()){
                        QiYeXinYongModel model = JSON.parseObject(totalValue, QiYeXinYongModel.class);
                        if (model.getQualification().size() > 0) {
                            // The field is replaced before setGridView runs, because setGridView
                            // sizes the grid from hangyezizhi_list.size() and builds its own
                            // adapter from it.
                            hangyezizhi_list = model.getQualification();
                            mgrid_adapter = new MyGridAdapter(hangyezizhi_list);
                            mgv_grid.setAdapter(mgrid_adapter);
                            setGridView();
                            mgrid_adapter.notifyDataSetChanged();
                            mll_zizhi_nodata.setVisibility(View.GONE);
                            mll_zizhi.setVisibility(View.VISIBLE);
                        }else {
                            mll_zizhi.setVisibility(View.GONE);

                            mll_zizhi_nodata.setVisibility(View.VISIBLE);
                        }
                        // Stored whenever the body is non-empty, whether or not any qualifications
                        // came back, so an empty list can still unlock the record links.
                        authCode = code;
                    }

                }
            }
        });
    }

    /**
     * Shows the overall evaluation text taken from the first element of the returned array.
     */
    protected void getUserAuthenData() {
        Map<String, String> map = new ArrayMap<>();
        map.put("Identifier", identifier);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "UserAuthen", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(boolean isSuccess, String result, int code, String message, String totalValue, String responseCode) {
                if (isSuccess) {
                    if (!totalValue.isEmpty()){
                        List<QiYeXinYongModel> list = JSON.parseArray(totalValue, QiYeXinYongModel.class);
                        if (list != null && list.size() > 0) {
                            mtv_zonghepingjia.setText(list.get(0).getEvaluation());
                        }
                    }

                    // This check runs after any successful response, even one with an empty body,
                    // so the panel reflects whatever text the view currently holds.
                    if (mtv_zonghepingjia.getText().toString().equals("")) {
                        mll_zonghepingjia_nodata.setVisibility(View.VISIBLE);
                        mtv_zonghepingjia.setVisibility(View.GONE);
                    } else {
                        mll_zonghepingjia_nodata.setVisibility(View.GONE);
                        mtv_zonghepingjia.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * Fills the trade figures from the TradeCredit object of the first array element; an empty
     * array leaves them unchanged.
     */
    protected void getTradeCreditData() {
        Map<String, String> map = new ArrayMap<>();
        map.put("Identifier", identifier);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "TradeCredit", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(boolean isSuccess, String result, int code, String message, String totalValue, String responseCode) {
                if (isSuccess) {
                    if (!totalValue.isEmpty()){
                        List<QiYeXinYongModel> list = JSON.parseArray(totalValue, QiYeXinYongModel.class);
                        if (list != null && list.size() > 0) {
                            mtv_zonghe.setText(list.get(0).getTradeCredit().getZongHe());
                            mtv_digndanshuliang.setText(list.get(0).getTradeCredit().getOrderNumber());
                            mtv_tuihuo.setText(list.get(0).getTradeCredit().getRefundGoods());
                            mtv_yiyichuli.setText(list.get(0).getTradeCredit().getObjectionHandling());
                            mtv_pingtaijieru.setText(list.get(0).getTradeCredit().getWebIntervene());
                        }
                    }

                }
            }
        });
    }

    /**
     * Renders one qualification card per item. The count and text come from the outer
     * hangyezizhi_list; only getItem uses the list passed in. The two match because every instance
     * is built from that field.
     */
    class MyGridAdapter extends BaseAdapter {

        List<QiYeXinYongModel> images;

        public MyGridAdapter(List<QiYeXinYongModel> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return hangyezizhi_list.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given, but looks up the five TextViews again on every call
            // instead of caching them.
            if (convertView == null) {
                convertView = LayoutInflater.from(QiYeXinYongDetailActivity.this).inflate(R.layout.adapter_hangqingxinyong_grid, null);
            }
            TextView mtvType, mtvname, mtvno, mtvstartdate, mtvenddate;

            mtvType = (TextView) convertView.findViewById(R.id.tv_zizhileixing);
            mtvname = (TextView) convertView.findViewById(R.id.tv_zizhimingcheng);
            mtvno = (TextView) convertView.findViewById(R.id.tv_zizhibianhao);
            mtvstartdate = (TextView) convertView.findViewById(R.id.tv_fazhengriqi);
            mtvenddate = (TextView) convertView.findViewById(R.id.tv_jiezhiriqi);

            mtvType.setText(hangyezizhi_list.get(position).getType());
            mtvname.setText(hangyezizhi_list.get(position).getName());
            mtvno.setText(hangyezizhi_list.get(position).getNo());
            mtvstartdate.setText(hangyezizhi_list.get(position).getStartDate());
            mtvenddate.setText(hangyezizhi_list.get(position).getEndDate());

            return convertView;
        }
    }

    /**
     * Plain list adapter over partner company names, using a ViewHolder to avoid repeated view
     * lookups.
     */
    class MyAdapter extends BaseAdapter {
        List<String> companynames;

        public MyAdapter(List<String> companynames) {
            this.companynames = companynames;
        }

        /**
         * Appends to the list shared with the activity; the caller still has to call
         * notifyDataSetChanged for the new rows to show.
         */
        public void addLast(List<String> newdatas){
            companynames.addAll(newdatas);
        }

        @Override
        public int getCount() {
            // Treats a null list as empty rather than failing.
            return companynames == null ? 0 : companynames.size();

        }

        @Override
        public Object getItem(int position) {
            return companynames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Inflates and tags a holder only for a new row; a recycled row reuses its tagged
            // holder.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(QiYeXinYongDetailActivity.this, R.layout.adapter_hangyexinyong, null);
                holder.mTvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTvCompanyName.setText(companynames.get(position));
            return view;
        }
    }

    /**
     * MyAdapter fills only mTvCompanyName; the other fields are never set in this class.
     */
    static class ViewHolder {
        private TextView mTvCompanyName;
        private TextView mTvHezuo;
        private TextView mTvStockAmount;
        private TextView mTvZhanting;
        private TextView mTvLogisticerArea;
        private TextView mTvName;

    }

    /**
     * Keeps a single-player manager with a change callback that does nothing when the playing item
     * changes.
     */
    private VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {

        }
    });

    /**
     * Binds each strip item as either a picture or a video player. Both binding and counting read
     * the outer yingjian_list, so replacing that field followed by notifyDataSetChanged is the
     * intended way to update it.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {

        private List<QiYeXinYongModel> mBookList;

        public MyRecyclerAdapter(List<QiYeXinYongModel> bookList) {
            mBookList = bookList;
        }
        //内部类
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView bookImage;
            NiceVideoPlayer videoview;

            public ViewHolder(View view) {
                super(view);
                bookImage = (ImageView) view.findViewById(R.id.img_image);
                videoview = (NiceVideoPlayer) view.findViewById(R.id.detail_player);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_xinyong_video, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

            String videoUrl = null;
            // Guards the position lookup while the list is empty.
            if (yingjian_list.size() > 0) {
                videoUrl = yingjian_list.get(position).getNvc_video_url();
                // An item without a video URL is shown as a picture; any non-null URL, even an
                // empty one, selects video mode.
                if (videoUrl == null) {
                    viewHolder.bookImage.setVisibility(View.VISIBLE);
                    viewHolder.videoview.setVisibility(View.GONE);
                    if (yingjian_list.size() > 0) {
                        // The loader is configured on every picture bind; the configuration is the
                        // library default for the application context.
                        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getApplicationContext());
                        ImageLoader.getInstance().init(configuration);
                        ImageLoader.getInstance().displayImage(BaseConstants.CommonURL + yingjian_list.get(position).getNvc_pic_url(), viewHolder.bookImage);
                    }

                    // Collects the picture URL of every item, video items included, so each index
                    // in the pager lines up with its adapter position.
                    final ArrayList<String> datas = new ArrayList<>();
                    for (int j = 0; j < yingjian_list.size(); j++) {
                        datas.add(BaseConstants.CommonURL + yingjian_list.get(j).getNvc_pic_url());
                    }
                    viewHolder.bookImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the full-screen pager at this item's position, showing page
                            // numbers and offering download, with this item's URL as the download
                            // path.
                            PictureConfig config = new PictureConfig.Builder().setListData(datas).setPosition(position).setDownloadPath(BaseConstants.CommonURL + yingjian_list.get(position).getNvc_pic_url()).setIsShowNumber(true)
                                    .needDownload(true).setPlacrHolder(R.mipmap.icon).build();
                            ImagePagerActivity.startActivity(QiYeXinYongDetailActivity.this, config);
                        }
                    });
                } else {
                    // Video mode prefixes the stored URL with CommonURL and attaches a fresh
                    // controller on each bind.
                    viewHolder.bookImage.setVisibility(View.GONE);
                    viewHolder.videoview.setVisibility(View.VISIBLE);
                    viewHolder.videoview.setPlayerType(111);
                    viewHolder.videoview.setUp(BaseConstants.CommonURL + yingjian_list.get(position).getNvc_video_url(), null);
                    TxVideoPlayerController controller = new TxVideoPlayerController(QiYeXinYongDetailActivity.this);
                    controller.setTitle("");
                    controller.setImage(R.mipmap.zhanghubeijing);
                    viewHolder.videoview.setController(controller);
                    // Each video bind replaces the list's single recycler listener. Every copy
                    // does the same check, so the most recent one handles all recycled rows.
                    myingjian_gridview.setRecyclerListener(new RecyclerView.RecyclerListener() {
                        @Override
                        public void onViewRecycled(RecyclerView.ViewHolder holder) {
                            //Recycler的ViewHolder中含有ListVideoPlayer时，当被回收时要检测是否正在播放视频，
                            //如果正在播放则需要释放。
                            if (((ViewHolder) holder).videoview == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                            }
                        }
                    });

                }

            }
        }

        @Override
        public int getItemCount() {
            // An empty list means no items, which is also why onBindViewHolder's size guard only
            // matters if this count and the list drift apart.
            return yingjian_list.size();
        }

    }


}
