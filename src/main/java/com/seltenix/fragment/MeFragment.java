/*
 * Builds the "me" tab: it inflates the fragment_me layout, binds its entries to fields and routes
 * every tap through one onClick switch. Most entries check the global BaseApplication.isLogin flag
 * and open their target activity when logged in, or LoginActivity when not. onResume reads the
 * login flag and BaseApplication.i_usertype to choose which entries are visible; when logged in,
 * it also asks the server for order counts and fills the five badges from the reply. Sharing runs
 * from onClick, through a runtime permission request on newer systems, to showShare, which copies
 * an icon out of assets before opening the OnekeyShare screen. initView must run in onCreateView
 * before onResume touches any field.
 */
package com.seltenix.fragment;

import com.seltenix.base.BaseConstants;
import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.example.zhouwei.library.CustomPopWindow;
import com.seltenix.AboutUsActivity;
import com.seltenix.BankAccountManagementActivity;
import com.seltenix.CompanyInformationActivity;
import com.seltenix.CustomerManagementActivity;
import com.seltenix.FeedBackActivity;
import com.seltenix.GongHuoZhaoBiaoActivity;
import com.seltenix.HuoYuanInfoWebActivity;
import com.seltenix.JianCeActivity;
import com.seltenix.JingJiaMineActivity;
import com.seltenix.LoginActivity;
import com.seltenix.MessageActivity;
import com.seltenix.MineLianHeActivity;
import com.seltenix.OrderActivity;
import com.seltenix.R;
import com.seltenix.TradingCenterActivity;
import com.seltenix.TrustRankActivity;
import com.seltenix.WarehouseManagementActivity;
import com.seltenix.YunDanGuanLiWebActivity;
import com.seltenix.ZhaoBiaoCaiGouActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseFragment;
import com.seltenix.contractActivity;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 我的界面
 */

public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys; newInstance writes them and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled from the arguments Bundle in onCreate; they stay null when the fragment is built
     * without newInstance.
     */
    private String mParam1;
    private String mParam2;
    private View view;
    private TextView mtv_message;
    private TextView mTvCompany;
    private TextView mTvDaiqueren;
    private TextView mTvDaifahuo;
    private TextView mTvDaishouhuo;
    private TextView mTvYidaohuo;
    private TextView mTvJiaoyichenggong;
    private TextView mTvZhanghuguanli;
    private TextView mTvKucunguanli;
    private TextView tv_kucunguanliTop;
    private TextView mTvChengxinzhishu;
    private TextView tv_chengxinzhishuBottom;
    private TextView mTvHetongguanli;
    private TextView mTvHetongguanliTop;
    private TextView tv_jiaoyizhongxinTop;
    private TextView mTvJiaoyizhongxin;
    private TextView tv_kehuguanliBottom;
    private TextView tv_zaixianzhaobiaoBottom;
    private TextView mTvKehuguanli;
    private TextView tv_kehuguanliTop;
    private TextView mTvYijianfankui;
    private TextView mTvKehudianhua;
    private TextView mtv_jiance;
    private TextView mTvGuanyuwomen;
    private TextView mTvFenxiangruanjian;
    private TextView mTvBanbenjilu;
    private TextView mTvCompanyInfo;
    private TextView mJingjiaSecond;
    private TextView mtv_empty;
    private TextView mTv_empty;
    private TextView tv_wuliuguanli;
    private LinearLayout tv_linearSecond;
    private LinearLayout ll_wuliu;
    /**
     * Shared by all three popups in onClick; each popup build points them at the image buttons of
     * the view it just inflated.
     */
    private ImageView imageView_popJingjia;
    private ImageView imageView_popXianhuo;
    private ImageView imageView_popLianhe;
    private ImageView imageView_popZhaoBiao;
    // 订单数量
    private TextView mTvNum1;
    /**
     * Order count badges 1 to 5, in the same order as the five order-status entries;
     * orderCountList fills them and the logged-out branch of onResume hides them.
     */
    private TextView mTvNum2;
    private TextView mTvNum3;
    private TextView mTvNum4;
    private TextView mTvNum5;

    /**
     * Arguments live in the fragment's Bundle, so they are read again when the system recreates
     * the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        initView(view);
        return view;
    }

    /**
     * Runs each time the tab comes back to the foreground, so a login or logout made in another
     * activity shows up here on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseApplication.isLogin) {
            // The request is asynchronous; the badges change later, in its callback, not before
            // this method returns.
            orderCountList();
            mTvCompanyInfo.setVisibility(View.VISIBLE);
            // The company name comes from global application state and replaces the login prompt
            // set in the logged-out branch.
            mTvCompany.setText(BaseApplication.nvc_company_name);

            // User type 1 gets its own set of entries, and every other type takes the else branch.
            // For type 1, contract management is reached through mTvHetongguanliTop.
            if (BaseApplication.i_usertype ==1){
                mTvKucunguanli.setVisibility(View.GONE);
                mTvJiaoyizhongxin.setVisibility(View.GONE);
                mTvZhanghuguanli.setText("财务管理");
                mTvZhanghuguanli.setVisibility(View.VISIBLE);
                tv_linearSecond.setVisibility(View.VISIBLE);
                mTvChengxinzhishu.setVisibility(View.VISIBLE);
                tv_chengxinzhishuBottom.setVisibility(View.GONE);
                tv_kucunguanliTop.setVisibility(View.GONE);
                tv_jiaoyizhongxinTop.setVisibility(View.GONE);
                tv_kehuguanliTop.setVisibility(View.GONE);
                tv_kehuguanliBottom.setVisibility(View.VISIBLE);
                tv_zaixianzhaobiaoBottom.setVisibility(View.VISIBLE);
                // Type 1 sees contract management in the top row (mTvHetongguanliTop); the
                // bottom-row entry is hidden.
                mTvHetongguanli.setVisibility(View.GONE);
                mTvHetongguanliTop.setVisibility(View.VISIBLE);
                mJingjiaSecond.setVisibility(View.VISIBLE);
                // The logistics row is shown, but its logistics entry is hidden, so only the other
                // entries in that row remain.
                ll_wuliu.setVisibility(View.VISIBLE);
                tv_wuliuguanli.setVisibility(View.GONE);
                mtv_empty.setVisibility(View.VISIBLE);
                mtv_jiance.setVisibility(View.VISIBLE);
            }else {

                // Several views get two calls in this branch: mTvKucunguanli, mTvJiaoyizhongxin
                // and mTvChengxinzhishu are first made visible, then hidden further down. The
                // later call is what the user sees, so change that one to alter the result.
                mTvKucunguanli.setVisibility(View.VISIBLE);
                mTvJiaoyizhongxin.setVisibility(View.VISIBLE);
                mTvZhanghuguanli.setText("财务管理");
                // Here the top-row warehouse and trading-centre entries are visible; the
                // trading-centre and logistics popups anchor on tv_kucunguanliTop, and only this
                // user type reaches them.
                tv_jiaoyizhongxinTop.setVisibility(View.VISIBLE);
                tv_kucunguanliTop.setVisibility(View.VISIBLE);
                tv_chengxinzhishuBottom.setVisibility(View.VISIBLE);
                mTvChengxinzhishu.setVisibility(View.VISIBLE);
                tv_kehuguanliBottom.setVisibility(View.VISIBLE);
                tv_zaixianzhaobiaoBottom.setVisibility(View.GONE);
                tv_linearSecond.setVisibility(View.VISIBLE);
                mTvHetongguanli.setVisibility(View.VISIBLE);
                mJingjiaSecond.setVisibility(View.GONE);
                mTvHetongguanliTop.setVisibility(View.GONE);
                mTvChengxinzhishu.setVisibility(View.GONE);
                tv_kehuguanliTop.setVisibility(View.GONE);
                mTvKucunguanli.setVisibility(View.GONE);
                mTvJiaoyizhongxin.setVisibility(View.GONE);
                mtv_empty.setVisibility(View.GONE);
                ll_wuliu.setVisibility(View.VISIBLE);
                tv_wuliuguanli.setVisibility(View.VISIBLE);
                mtv_jiance.setVisibility(View.VISIBLE);
            }
        } else {
            // Logged out: the company-info entry is hidden, and the company text becomes the login
            // prompt that onClick sends to LoginActivity.
            mTvCompanyInfo.setVisibility(View.GONE);
            mTvCompany.setText("登录");
            mTvChengxinzhishu.setVisibility(View.VISIBLE);
            tv_chengxinzhishuBottom.setVisibility(View.GONE);
            mJingjiaSecond.setVisibility(View.VISIBLE);
            // No count request is made when logged out, so the badges are hidden instead of
            // keeping counts from an earlier session.
            mTvNum1.setVisibility(View.GONE);
            mTvNum2.setVisibility(View.GONE);
            mTvNum3.setVisibility(View.GONE);
            mTvNum4.setVisibility(View.GONE);
            mTvNum5.setVisibility(View.GONE);
            mTvKucunguanli.setVisibility(View.GONE);
            mTvJiaoyizhongxin.setVisibility(View.GONE);
            mTvZhanghuguanli.setText("财务管理");
            tv_linearSecond.setVisibility(View.VISIBLE);
            mTvHetongguanliTop.setVisibility(View.VISIBLE);
            tv_kucunguanliTop.setVisibility(View.GONE);
            tv_jiaoyizhongxinTop.setVisibility(View.GONE);
            tv_kehuguanliTop.setVisibility(View.GONE);
            tv_kehuguanliBottom.setVisibility(View.VISIBLE);
            tv_zaixianzhaobiaoBottom.setVisibility(View.VISIBLE);
            mTvHetongguanli.setVisibility(View.GONE);
            // The logistics row is hidden in this state only.
            ll_wuliu.setVisibility(View.GONE);

        }
    }


    /**
     * Factory that stores both strings in the arguments Bundle, the form that onCreate reads.
     */
    public static MeFragment newInstance(String param1, String param2) {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds each entry and registers this fragment as its click listener, so every tap lands in
     * onClick. The layout containers, mtv_empty and the count badges get no listener.
     */
    private void initView(View view) {
        mtv_message = (TextView) view.findViewById(R.id.tv_message);
        mtv_message.setOnClickListener(this);
        mTvCompany = (TextView) view.findViewById(R.id.tv_company);
        mTvCompany.setOnClickListener(this);
        mTvDaiqueren = (TextView) view.findViewById(R.id.tv_daiqueren);
        mTvDaiqueren.setOnClickListener(this);
        mTvDaifahuo = (TextView) view.findViewById(R.id.tv_daifahuo);
        mTvDaifahuo.setOnClickListener(this);
        mTvDaishouhuo = (TextView) view.findViewById(R.id.tv_daishouhuo);
        mTvDaishouhuo.setOnClickListener(this);
        mTvYidaohuo = (TextView) view.findViewById(R.id.tv_yidaohuo);
        mTvYidaohuo.setOnClickListener(this);
        mTvJiaoyichenggong = (TextView) view.findViewById(R.id.tv_jiaoyichenggong);
        mTvJiaoyichenggong.setOnClickListener(this);
        mTvZhanghuguanli = (TextView) view.findViewById(R.id.tv_zhanghuguanli);
        mTvZhanghuguanli.setOnClickListener(this);
        tv_kucunguanliTop = (TextView) view.findViewById(R.id.tv_kucunguanliTop);
        tv_kucunguanliTop.setOnClickListener(this);
        mTvChengxinzhishu = (TextView) view.findViewById(R.id.tv_chengxinzhishu);
        mTvChengxinzhishu.setOnClickListener(this);
        tv_chengxinzhishuBottom = (TextView) view.findViewById(R.id.tv_chengxinzhishuBottom);
        tv_chengxinzhishuBottom.setOnClickListener(this);
        mTvHetongguanli = (TextView) view.findViewById(R.id.tv_hetongguanli);
        mTvHetongguanli.setOnClickListener(this);
        mTvHetongguanliTop = (TextView) view.findViewById(R.id.tv_hetongguanliTop);
        mTvHetongguanliTop.setOnClickListener(this);
        tv_linearSecond = (LinearLayout) view.findViewById(R.id.tv_secondLinear);
        tv_jiaoyizhongxinTop = (TextView) view.findViewById(R.id.tv_jiaoyizhongxinTop);
        tv_jiaoyizhongxinTop.setOnClickListener(this);
        tv_kehuguanliBottom = (TextView) view.findViewById(R.id.tv_kehuguanliBottom);
        tv_zaixianzhaobiaoBottom = (TextView) view.findViewById(R.id.tv_zhaobiaoBottom);
        tv_kehuguanliBottom.setOnClickListener(this);
        tv_zaixianzhaobiaoBottom.setOnClickListener(this);
        mTvKehuguanli = (TextView) view.findViewById(R.id.tv_kehuguanli);
        mTvKehuguanli.setOnClickListener(this);
        // This lookup uses R.id.tv_kehuguanli, the same id as the line above, so tv_kehuguanliTop
        // and mTvKehuguanli hold one view, and the visibility calls in onResume on
        // tv_kehuguanliTop act on it.
        tv_kehuguanliTop = (TextView) view.findViewById(R.id.tv_kehuguanli);
        tv_kehuguanliTop.setOnClickListener(this);
        mTvYijianfankui = (TextView) view.findViewById(R.id.tv_yijianfankui);
        mTvYijianfankui.setOnClickListener(this);
        mTvKehudianhua = (TextView) view.findViewById(R.id.tv_kehudianhua);
        mTvKehudianhua.setOnClickListener(this);
        mTvGuanyuwomen = (TextView) view.findViewById(R.id.tv_guanyuwomen);
        mTvGuanyuwomen.setOnClickListener(this);
        mTvFenxiangruanjian = (TextView) view.findViewById(R.id.tv_fenxiangruanjian);
        mTvFenxiangruanjian.setOnClickListener(this);
        mTvBanbenjilu = (TextView) view.findViewById(R.id.tv_banbenjilu);
        mTvBanbenjilu.setOnClickListener(this);
        mTvCompanyInfo = (TextView) view.findViewById(R.id.tv_company_info);
        mTvCompanyInfo.setOnClickListener(this);
        mTvKucunguanli = (TextView) view.findViewById(R.id.tv_kucunguanli);
        mTvKucunguanli.setOnClickListener(this);
        mTvJiaoyizhongxin = (TextView) view.findViewById(R.id.tv_jiaoyizhongxin);
        mTvJiaoyizhongxin.setOnClickListener(this);
        mJingjiaSecond = (TextView) view.findViewById(R.id.tv_jingjiacaigouBottom);
        mJingjiaSecond.setOnClickListener(this);

        mtv_jiance = (TextView) view.findViewById(R.id.tv_jianceguanli);
        mtv_jiance.setOnClickListener(this);

        mtv_empty = (TextView) view.findViewById(R.id.tv_empty);
        // Hidden at start; onResume shows it only for logged-in users of type 1.
        mtv_empty.setVisibility(View.GONE);

        // 订单数量
        mTvNum1 = (TextView) view.findViewById(R.id.tv_num1);
        mTvNum2 = (TextView) view.findViewById(R.id.tv_num2);
        mTvNum3 = (TextView) view.findViewById(R.id.tv_num3);
        mTvNum4 = (TextView) view.findViewById(R.id.tv_num4);
        mTvNum5 = (TextView) view.findViewById(R.id.tv_num5);

        ll_wuliu = (LinearLayout) view.findViewById(R.id.tv_thirdLinear);
        tv_wuliuguanli = (TextView) view.findViewById(R.id.tv_wuliuguanli);
        tv_wuliuguanli.setOnClickListener(this);

        //获取手机厂商
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        // Build.MANUFACTURER is lowercased before the compare, so a value such as "HUAWEI" still
        // matches "huawei" and hides the share entry on those devices.
        Log.i("manufacturer", "initView: "+ manufacturer);
        if(manufacturer.equals("huawei")){
            mTvFenxiangruanjian.setVisibility(View.GONE);
        }else {
            mTvFenxiangruanjian.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Dispatches on the id of the tapped view. Stacked case labels let a top-row and a bottom-row
     * copy of an entry share one action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_message://消息
                if (BaseApplication.isLogin) {
                    openActivity(MessageActivity.class);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;

            // Acts only when logged out; a logged-in user opens company details through
            // tv_company_info instead.
            case R.id.tv_company: //登录
                if (!BaseApplication.isLogin) {
                    openActivity(LoginActivity.class);
                }
                break;

            // The five order-status entries pass statuses 1 to 5 to toOrder, which does the login
            // check.
            case R.id.tv_daiqueren://----待确认
                toOrder(1);
                break;

            case R.id.tv_daifahuo://----待发货
                toOrder(2);
                break;

            case R.id.tv_daishouhuo://----待收货
                toOrder(3);
                break;

            case R.id.tv_yidaohuo://----已到货
                toOrder(4);
                break;

            case R.id.tv_jiaoyichenggong://----交易成功
                toOrder(5);
                break;

            // The label reads 财务管理, set in onResume, but the target is the bank account screen.
            case R.id.tv_zhanghuguanli://----账户管理，显示为财务管理
                if (BaseApplication.isLogin) {
                    openActivity(BankAccountManagementActivity.class);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;

            case R.id.tv_kehuguanli://供应商和采购商都进入管理客户中
            case R.id.tv_kehuguanliBottom:
                if (BaseApplication.isLogin) {
                    openActivity(CustomerManagementActivity.class);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;

            case R.id.tv_zhaobiaoBottom:
                if (BaseApplication.isLogin) {
                    openActivity(ZhaoBiaoCaiGouActivity.class);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;

            case R.id.tv_yijianfankui://----意见反馈
                if(BaseApplication.isLogin){
                    openActivity(FeedBackActivity.class);
                }else{
                    openActivity(LoginActivity.class);
                }
                break;

            // Opens the dialer with this number filled in; see call.
            case R.id.tv_kehudianhua://----客户电话
                call("0000-0000000");
                break;

            // About-us and version history use one activity; i_info_mode 1 selects about-us, and 2
            // (below) selects version history.
            case R.id.tv_guanyuwomen://----关于我们
                Bundle bd = new Bundle();
                bd.putInt("i_info_mode",1);
                openActivity(AboutUsActivity.class,bd);
                break;

            case R.id.tv_fenxiangruanjian://----分享软件
                // The manufacturer is checked again at tap time, so on a matching device the tap
                // only hides the entry.
                String _manufacturer = Build.MANUFACTURER.toLowerCase();
                Log.i("manufacturer", "initView: "+ _manufacturer);
                if(_manufacturer.equals("huawei")){
                    mTvFenxiangruanjian.setVisibility(View.GONE);
                }else {
                    mTvFenxiangruanjian.setVisibility(View.VISIBLE);
                    // Runtime permissions exist from API 23 (M). The && short-circuits, so
                    // checkSelfPermission, an M-level method, is called only on such systems;
                    // older systems and systems where write access is already granted go straight
                    // to showShare.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestMultiplePermissions();
                    } else {
                        showShare();
                    }
                }
                break;

            case R.id.tv_banbenjilu://----版本记录
                Bundle bdd = new Bundle();
                bdd.putInt("i_info_mode",2);
                openActivity(AboutUsActivity.class,bdd);
                break;

            // No login check here, because onResume shows this entry only while logged in.
            case R.id.tv_company_info://----企业信息
                openActivity(CompanyInformationActivity.class);
                break;

            case R.id.tv_kucunguanliTop:
            case R.id.tv_kucunguanli://仓库管理
                if (BaseApplication.isLogin) {
                    openActivity(WarehouseManagementActivity.class);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;

            case R.id.tv_jiaoyizhongxin://交易中心
            case R.id.tv_jiaoyizhongxinTop:
                // User type 1 goes straight to the trading centre; every other type picks one of
                // four targets from a popup.
                if (BaseApplication.isLogin) {
                    if(BaseApplication.i_usertype == 1){
                        openActivity(TradingCenterActivity.class);
                    }else {
                        // The popup view is inflated anew on each tap, so its listeners are bound
                        // again every time.
                        View popView = View.inflate(getContext(),R.layout.view_me_jiaoyizhongxin,null);
                        imageView_popJingjia = (ImageView) popView.findViewById(R.id.me_jingjia);
                        imageView_popXianhuo = (ImageView) popView.findViewById(R.id.me_xianhuo);
                        imageView_popLianhe = (ImageView) popView.findViewById(R.id.me_lianhe);
                        imageView_popZhaoBiao = (ImageView) popView.findViewById(R.id.me_zhaobiao);
                        imageView_popJingjia.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openActivity(JingJiaMineActivity.class);
                            }
                        });
                        imageView_popXianhuo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openActivity(TradingCenterActivity.class);
                            }
                        });
                        imageView_popLianhe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openActivity(MineLianHeActivity.class);
                            }
                        });
                        imageView_popZhaoBiao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openActivity(GongHuoZhaoBiaoActivity.class);
                            }
                        });

                        // Darkens the screen behind the popup to alpha 0.4 and drops it below
                        // tv_kucunguanliTop with a horizontal offset of -175.
                        new CustomPopWindow.PopupWindowBuilder(getContext())
                                .setView(popView)
                                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                                .setBgDarkAlpha(0.4f) // 控制亮度
                                .create()
                                .showAsDropDown(tv_kucunguanliTop,-175,0);
                    }
                } else {
                    openActivity(LoginActivity.class);
                }
                break;

            case R.id.tv_chengxinzhishu://诚信指数
            case R.id.tv_chengxinzhishuBottom:
                if(BaseApplication.isLogin){
                    openActivity(TrustRankActivity.class);
                }else{
                    openActivity(LoginActivity.class);
                }
                break;

            case R.id.tv_hetongguanli://合同管理
            case R.id.tv_hetongguanliTop:
                if(BaseApplication.isLogin){
                    openActivity(contractActivity.class);
                }else{
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_jingjiacaigouBottom://竞价采购
                if(BaseApplication.isLogin){
                    openActivity(JingJiaMineActivity.class);
                }else{
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_wuliuguanli://物流管理
                if(BaseApplication.isLogin){
                    // As with the trading centre, type 1 opens TradingCenterActivity directly and
                    // other types get a popup.
                    if(BaseApplication.i_usertype == 1){
                        openActivity(TradingCenterActivity.class);
                    }else {
                        // view_wuliufuwu reuses the me_* ids of the trading-centre popup, so the
                        // same lookups and shared image fields work for it.
                        View popView = View.inflate(getContext(),R.layout.view_wuliufuwu,null);
                        imageView_popJingjia = (ImageView) popView.findViewById(R.id.me_jingjia);
                        imageView_popXianhuo = (ImageView) popView.findViewById(R.id.me_xianhuo);
                        imageView_popLianhe = (ImageView) popView.findViewById(R.id.me_lianhe);
                        imageView_popZhaoBiao = (ImageView) popView.findViewById(R.id.me_zhaobiao);
                        imageView_popJingjia.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openActivity(JingJiaMineActivity.class);
                            }
                        });
                        imageView_popXianhuo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openActivity(HuoYuanInfoWebActivity.class);
                            }
                        });
                        imageView_popLianhe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openActivity(YunDanGuanLiWebActivity.class);
                            }
                        });
                        imageView_popZhaoBiao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                        // Anchors on tv_kucunguanliTop, which onResume makes visible for logged-in
                        // users who are not type 1, the only users who reach this branch.
                        new CustomPopWindow.PopupWindowBuilder(getContext())
                                .setView(popView)
                                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                                .setBgDarkAlpha(0.4f) // 控制亮度
                                .create()
                                .showAsDropDown(tv_kucunguanliTop,-175,0);
                    }
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_jianceguanli://质检管理
                if (BaseApplication.isLogin){
                    // The quality-inspection popup uses its own ids (me_weituo, me_xinxi,
                    // me_dayin, me_lishi) but is stored in the same shared image fields.
                    View popView = View.inflate(getContext(),R.layout.view_me_jiance,null);
                    imageView_popJingjia = (ImageView) popView.findViewById(R.id.me_weituo);
                    imageView_popXianhuo = (ImageView) popView.findViewById(R.id.me_xinxi);
                    imageView_popLianhe = (ImageView) popView.findViewById(R.id.me_dayin);
                    imageView_popZhaoBiao = (ImageView) popView.findViewById(R.id.me_lishi);

                    imageView_popJingjia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each of the four buttons opens JianCeActivity with an int "type"
                            // extra: 1 for me_weituo, 2 for me_xinxi, 3 for me_dayin, 4 for
                            // me_lishi.
                            Intent intent = new Intent(getContext(),JianCeActivity.class);
                            intent.putExtra("type",1);
                            startActivity(intent);
                        }
                    });
                    imageView_popXianhuo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(),JianCeActivity.class);
                            intent.putExtra("type",2);
                            startActivity(intent);
                        }
                    });
                    imageView_popLianhe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(),JianCeActivity.class);
                            intent.putExtra("type",3);
                            startActivity(intent);
                        }
                    });
                    imageView_popZhaoBiao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(),JianCeActivity.class);
                            intent.putExtra("type",4);
                            startActivity(intent);
                        }
                    });

                    // This popup is not limited by user type, so it is anchored to the 质检管理
                    // entry, which onResume shows whenever logged in.
                    new CustomPopWindow.PopupWindowBuilder(getContext())
                            .setView(popView)
                            .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                            .setBgDarkAlpha(0.4f) // 控制亮度
                            .create()
                            .showAsDropDown(mtv_jiance,-175,0);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;

        }
    }

    /**
     * 权限申请结果，分享
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode, permissions and grantResults are not examined, so any permission result
        // delivered to this fragment leads to showShare.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The share opens whether or not write access was granted; without it the icon is left out.
        showShare();
    }

    /**
     * Called only from the API 23+ branch of the share entry, which the annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestMultiplePermissions() {
        // This uses request code 1. The answer arrives in onRequestPermissionsResult, which shares.
        requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 1);
    }

    /**
     * 订单数量
     */
    private void orderCountList() {
        // Sent with no body parameters, to BaseConstants.OrderURL with "orderCountList" appended.
        ArrayMap<String, String> params = new ArrayMap<>();
        Xutils.getInstance().postToken(getActivity(), BaseConstants.OrderURL + "orderCountList", params, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(boolean isSuccess, String msg, int code, String submit, String t, String ex) {
                        // On failure nothing changes, and the badges keep whatever they showed
                        // before.
                        if (isSuccess) {
                            // The reply t is a JSON array of integers. Indices 1 to 5 feed badges
                            // 1 to 5 and index 0 is not read, so the array must hold at least six
                            // entries. For example, [7,0,3,0,0,12] hides badges 1, 3 and 4, shows
                            // "3" on badge 2 and shows "12" on badge 5.
                            List<Integer> list = JSON.parseArray(t, Integer.class);
                            if (list.get(1) > 0) {
                                mTvNum1.setVisibility(View.VISIBLE);
                                // The count is turned into a String first, because setText with a
                                // bare int would treat it as a string resource id.
                                mTvNum1.setText(list.get(1)+"");
                            } else {
                                mTvNum1.setVisibility(View.GONE);
                            }
                            if (list.get(2) > 0) {
                                mTvNum2.setVisibility(View.VISIBLE);
                                mTvNum2.setText(list.get(2)+"");
                            } else {
                                mTvNum2.setVisibility(View.GONE);
                            }
                            if (list.get(3) > 0) {
                                mTvNum3.setVisibility(View.VISIBLE);
                                mTvNum3.setText(list.get(3)+"");
                            } else {
                                mTvNum3.setVisibility(View.GONE);
                            }
                            if (list.get(4) > 0) {
                                mTvNum4.setVisibility(View.VISIBLE);
                                mTvNum4.setText(list.get(4)+"");
                            } else {
                                mTvNum4.setVisibility(View.GONE);
                            }
                            if (list.get(5) > 0) {
                                mTvNum5.setVisibility(View.VISIBLE);
                                mTvNum5.setText(list.get(5)+"");
                            } else {
                                mTvNum5.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Carries the status chosen in onClick (1 to 5) to OrderActivity under the key "orderStatus";
     * a logged-out user is sent to login instead.
     */
    private void toOrder(int orderStatus) {
        if(BaseApplication.isLogin){
            Bundle bd = new Bundle();
            bd.putInt("orderStatus", orderStatus);
            openActivity(OrderActivity.class, bd);
        }else{
            openActivity(LoginActivity.class);
        }
    }

    //打开拨号界面
    private void call(String phoneNum){
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is needed.
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task, apart from this app's back
        // stack.
        intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentPhone);
    }

    /**
     * Builds and shows the share sheet: a title, a text and a link to the download page
     * (BaseConstants.Manage_userURL plus "APPDownload"), plus two custom entries for SMS and for
     * copying the link.
     */
    private void showShare() {
        boolean copied = false;
        try {
            // The icon is copied out first, so the file exists before setImagePath passes the same
            // path to the share screen. A failed copy is only printed, and the share opens without it.
            copyBigDataToSD("/sdcard/ynl_icon.png");
            // Set only once copyBigDataToSD returns without throwing, so a half-written file is
            // never offered as the image.
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A new OnekeyShare is built on each call, so the custom entries below are registered once
        // per share.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("示例平台");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(BaseConstants.Manage_userURL + "APPDownload");
        // text是分享文本
        oks.setText("为耐火材料产业链企业提供在线供应链金融服务");
        // imagePath是图片的本地路径
        if (copied) {
            // The same path that copyBigDataToSD just wrote.
            oks.setImagePath("/sdcard/ynl_icon.png");
        }
        // url链接
        oks.setUrl(BaseConstants.Manage_userURL + "APPDownload");
        //增加自定义分享接口
        oks.setCustomerLogo(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.duanxin2px), "短信分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:" + ""));
                intent.putExtra("sms_body", "示例平台详情" + BaseConstants.Manage_userURL + "APPDownload");
                startActivity(intent);
            }
        });
        // Custom copy entry: puts the download link on the clipboard as plain text with no label
        // and confirms with a toast.
        oks.setCustomerLogo(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.lianjie2px), "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager c = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                c.setPrimaryClip(ClipData.newPlainText(null, BaseConstants.Manage_userURL + "APPDownload"));
                CustomToast.showToast("链接已复制");
            }
        });
        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * 将assets中的图标复制到指定路径
     *
     * @param pathStr 分享文件路径
     * @throws IOException
     */
    private void copyBigDataToSD(String pathStr) throws IOException {
        // Copies the asset ynl_icon.png to pathStr. FileOutputStream replaces any existing file at
        // that path. Any IOException passes up to showShare.
        OutputStream myOutput;
        myOutput = new FileOutputStream(pathStr);
        InputStream myInput = getActivity().getAssets().open("ynl_icon.png");

        // The copy runs in 1024-byte chunks; InputStream.read returns -1 at the end of the stream,
        // so the length > 0 test ends the loop, and only the bytes read in each pass are written.
        byte[] buffer = new byte[1024];
        int length = myInput.read(buffer);

        while (length > 0) {
            myOutput.write(buffer, 0, length);

            length = myInput.read(buffer);
        }
        // Flushes before either stream is closed, so buffered bytes reach the file before
        // showShare hands its path to the share screen.
        myOutput.flush();
        myInput.close();
        myOutput.close();
    }


}
