/*
 * Shows the user's finance sub-accounts and routes taps to account actions such as transfer,
 * withdrawal, transaction details, service fees and deposit payment. The account type code arrives
 * as the first fragment argument, and initView uses it to set the first layout, bind every row and
 * start getData. getData posts to FinanceALLList, shows the first returned account and builds the
 * selector list. onActivityResult shows whichever account is picked from that list. Both methods
 * rewrite the shared subAccType code and the row labels, and onClick reads both when it builds its
 * bundle and picks a target screen.
 */
package com.seltenix.fragment;

import com.seltenix.base.BaseConstants;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.BankAccountManagementActivity;
import com.seltenix.CangChuFuWuActivity;
import com.seltenix.ChuJinActivity;
import com.seltenix.FuWuFeiActivity;
import com.seltenix.JiaoBaoZhangJinActivity;
import com.seltenix.JiaoYiQiaTanActivity;
import com.seltenix.OrderListActivity;
import com.seltenix.R;
import com.seltenix.SelectOneStringActivity;
import com.seltenix.TransactionDetailListActivity;
import com.seltenix.ZhuanZhangActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseFragment;
import com.seltenix.entity.AccountJiaoYi;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AccountJiaoYiFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AccountJiaoYiFragment extends BaseFragment implements View.OnClickListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle key for the second factory argument; ARG_PARAM1 carries the account type code that
     * seeds subAccType.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied into subAccType in onCreate, so it only matters until the first network response
     * replaces that code.
     */
    private String mParam1;
    private String mParam2;

    /**
     * These views are filled from one AccountJiaoYi entry, first by getData and later by
     * onActivityResult. onClick reads mTvName and mTvZhanghu back to prefill the transfer screen,
     * and it reads the text of mTvChujin to choose where the withdrawal row leads.
     */
    private TextView mTvName, mTvZhanghu, mTVKeYongYuE, mTvZhanghuyue, mTvKaihuyinhang, mTvKaihushijian, mTvChujin, mTvDingdanliushui, mTvJiaoyimingxi, mTvtopAccount;
    private TextView mtvChuJin2;
    private ImageView mImgChujin, mImgChujin2, mImgDingdanliushui, mImgJiaoyimingxi;
    private LinearLayout mLlChujin, mLlDingdanliushui, mLlJiaoyimingxi, ll_baozhangjin, ll_jiaoyimingxi2, ll_bzj_jymx;
    private LinearLayout ll_top_baozhengjin;
    private RelativeLayout rl_selectAccount;
    private TextView tv_yingjiao;
    private TextView tv_baozhengjin_yue;
    private TextView tv_daijiao;
    private LinearLayout ll_baozj_bottom_btn;
    /**
     * ll_CaiGou and ll_GongHuo are toggled as a pair: each layout pass makes one visible and hides
     * the other, except for the "保证金账户" case, which hides both.
     */
    private LinearLayout ll_JiaoYiQiaTan2, ll_CangChu2, ll_ChuJin2, ll_ZhuanZhang2, ll_DingDanLiuShui2, ll_FuWuFeiLiuShui2, ll_CaiGou, ll_GongHuo, ll_bzj_jiedong;
    private View view;

    public AccountJiaoYiFragment() {
        // Required empty public constructor
    }

    /**
     * Numeric account type code ("1" to "9") sent with every action bundle and with the
     * checkPayCommission request. It starts as the first argument and is rewritten from the
     * selected entry's type label.
     */
    private String subAccType;
    /**
     * Selector entries, each made of an entry's type label followed by its number, in the same
     * order as dataList. It is rebuilt only in getData.
     */
    private ArrayList<String> accountArr = new ArrayList<>();
    /**
     * Last parsed FinanceALLList response. onActivityResult searches it to find the entry behind
     * the picked selector string.
     */
    private List<AccountJiaoYi> dataList = new ArrayList<>();

    /**
     * Runs before onCreateView, so subAccType is already set when initView tests it. For example,
     * newInstance("2", x) gives subAccType "2".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            subAccType = mParam1;
        }
    }

    /**
     * The local view shadows the field of the same name; only the inflated layout is passed to
     * initView. attachToRoot is false because the fragment manager adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        initView(view);
        return view;
    }

    /**
     * Arguments go in a Bundle through setArguments so the system can restore them when it
     * recreates the fragment, and onCreate reads them back.
     */
    public static AccountJiaoYiFragment newInstance(String param1, String param2) {
        AccountJiaoYiFragment fragment = new AccountJiaoYiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds every row, registers this fragment as their click handler, applies the first
     * visibility rules from subAccType, and then requests the account data. subAccType must be
     * non-null here because equals is called on it directly. Any layout chosen here can be
     * overwritten once getData's response arrives.
     */
    private void initView(View view) {
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvZhanghu = (TextView) view.findViewById(R.id.tv_zhanghu);
        mTvZhanghuyue = (TextView) view.findViewById(R.id.tv_zhanghuyue);
        mTvKaihuyinhang = (TextView) view.findViewById(R.id.tv_kaihuyinhang);
        mTvKaihushijian = (TextView) view.findViewById(R.id.tv_kaihushijian);
        mTvChujin = (TextView) view.findViewById(R.id.tv_chujin);
        mTvDingdanliushui = (TextView) view.findViewById(R.id.tv_dingdanliushui);
        mTvJiaoyimingxi = (TextView) view.findViewById(R.id.tv_jiaoyimingxi);
        mImgChujin = (ImageView) view.findViewById(R.id.img_chujin);
        mImgChujin2 = (ImageView) view.findViewById(R.id.img_chujin2);
        mLlChujin = (LinearLayout) view.findViewById(R.id.ll_chujin);
        mLlChujin.setOnClickListener(this);
        mImgDingdanliushui = (ImageView) view.findViewById(R.id.img_dingdanliushui);
        mLlDingdanliushui = (LinearLayout) view.findViewById(R.id.ll_dingdanliushui);
        mLlDingdanliushui.setOnClickListener(this);
        mImgJiaoyimingxi = (ImageView) view.findViewById(R.id.img_jiaoyimingxi);
        mLlJiaoyimingxi = (LinearLayout) view.findViewById(R.id.ll_jiaoyimingxi);

        //保证金账户
        ll_baozhangjin = (LinearLayout) view.findViewById(R.id.ll_zhuanzhang);
        ll_jiaoyimingxi2 = (LinearLayout) view.findViewById(R.id.ll_jiaoyimingxi2);
        mTVKeYongYuE = (TextView) view.findViewById(R.id.tv_keyong);
        ll_ChuJin2 = (LinearLayout) view.findViewById(R.id.ll_chujin2);
        ll_ZhuanZhang2 = (LinearLayout) view.findViewById(R.id.ll_zhuangzhang2);
        ll_DingDanLiuShui2 = (LinearLayout) view.findViewById(R.id.ll_dingdanliushui2);
        ll_FuWuFeiLiuShui2 = (LinearLayout) view.findViewById(R.id.ll_fuwufei);
        ll_JiaoYiQiaTan2 = (LinearLayout) view.findViewById(R.id.ll_jiaoyiqiatan);
        ll_JiaoYiQiaTan2.setOnClickListener(this);
        ll_jiaoyimingxi2.setOnClickListener(this);
        ll_CangChu2 = (LinearLayout) view.findViewById(R.id.ll_cangchu);
        mtvChuJin2 = (TextView) view.findViewById(R.id.tv_chujin2);
        ll_CaiGou = (LinearLayout) view.findViewById(R.id.ll_caigou);
        ll_GongHuo = (LinearLayout) view.findViewById(R.id.ll_gonghuo);
        mLlJiaoyimingxi.setOnClickListener(this);
        ll_jiaoyimingxi2.setOnClickListener(this);
        ll_baozhangjin.setOnClickListener(this);
        ll_ChuJin2.setOnClickListener(this);
        ll_CangChu2.setOnClickListener(this);
        ll_jiaoyimingxi2.setOnClickListener(this);
        ll_FuWuFeiLiuShui2.setOnClickListener(this);
        ll_DingDanLiuShui2.setOnClickListener(this);
        ll_ZhuanZhang2.setOnClickListener(this);
        ll_ChuJin2.setOnClickListener(this);

        // Top text shows the current account as type label plus number. Tapping rl_selectAccount
        // opens the selector built from accountArr.
        mTvtopAccount = (TextView) view.findViewById(R.id.tv_top_account);
        rl_selectAccount = (RelativeLayout) view.findViewById(R.id.rl_select_account);
        rl_selectAccount.setOnClickListener(this);

        /***************保证金账户**************************/
        ll_top_baozhengjin = (LinearLayout) view.findViewById(R.id.ll_baozhengjin);
        // These three views show the amounts only for a "保证金账户" entry, together with
        // ll_baozj_bottom_btn.
        tv_yingjiao = (TextView) view.findViewById(R.id.tv_yingjiao_baozhengjin);
        tv_baozhengjin_yue = (TextView) view.findViewById(R.id.tv_yue_baozhengjin);
        tv_daijiao = (TextView) view.findViewById(R.id.tv_daijiao_baozhengjin);
        ll_baozj_bottom_btn = (LinearLayout) view.findViewById(R.id.ll_baozhengjin_total);
        ll_bzj_jiedong = (LinearLayout) view.findViewById(R.id.ll_jiedong_bottom);
        ll_bzj_jymx = (LinearLayout) view.findViewById(R.id.ll_baozhengjin_jiaoyimingxi);
        ll_bzj_jiedong.setOnClickListener(this);
        ll_bzj_jymx.setOnClickListener(this);
        // These two rows are not kept in fields because only their click ids matter; onClick opens
        // JiaoBaoZhangJinActivity and OrderListActivity for them.
        view.findViewById(R.id.ll_jiaobaozhengjin).setOnClickListener(this);
        view.findViewById(R.id.ll_dingdanjilu).setOnClickListener(this);

        // Code "6" hides the withdrawal row entirely.
        if (subAccType.equals("6")) {//融资账户
            mLlChujin.setVisibility(View.GONE);
        }
        // For code "2" the withdrawal row is relabelled. onClick compares mTvChujin's text against
        // "交易明细", so this relabel also changes the tap target from checkChuJin to
        // TransactionDetailListActivity.
        if (subAccType.equals("2")) {//保证金账户
            mImgChujin.setImageResource(R.mipmap.shenqingjiedong);
            mTvChujin.setText("申请解冻");
            mImgDingdanliushui.setImageResource(R.mipmap.jiaiyimingxi);
            mTvDingdanliushui.setText("交易明细");
            mLlJiaoyimingxi.setVisibility(View.INVISIBLE);
        }
        // For code "1" the visible rows depend on the host's isBaozhangjin flag. Nothing is
        // toggled unless the host is BankAccountManagementActivity.
        if ("1".equals(subAccType)) {
            if (getActivity() instanceof BankAccountManagementActivity)
                if (((BankAccountManagementActivity) getActivity()).isBaozhangjin) {
                    ll_baozhangjin.setVisibility(View.VISIBLE);
                } else {
                    ll_jiaoyimingxi2.setVisibility(View.VISIBLE);
                    mLlJiaoyimingxi.setVisibility(View.VISIBLE);
                }
        }
        if ("4".equals(subAccType)) {//个人交易账户

        }

        // User type 1 shows ll_CaiGou; any other value shows ll_GongHuo instead.
        if (BaseApplication.i_usertype == 1) {
            ll_CaiGou.setVisibility(View.VISIBLE);
            ll_GongHuo.setVisibility(View.GONE);
        } else {
            ll_CaiGou.setVisibility(View.GONE);
            ll_GongHuo.setVisibility(View.VISIBLE);
        }

        // Issued last, after all views are bound, because the response callback writes into those
        // views.
        getData();
    }

    /**
     * Posts the current subAccType and the session's user id, token and phone to
     * checkPayCommission. Only a successful response opens ChuJinActivity, passing subAccType
     * along in the bundle.
     */
    private void checkChuJin() {
        Map<String, String> params = new ArrayMap();
        params.put("i_subacc_type", subAccType);
        params.put("i_user_id", BaseApplication.i_ui_identifier + "");
        params.put("token", BaseApplication.token);
        params.put("phone", BaseApplication.phone);
        Xutils.getInstance().postToken(getActivity(), BaseConstants.UserURL + "checkPayCommission", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String code, int errorNo, String durl, String message, String strJson) {
                if (isSuccess) {
                    Bundle b = new Bundle();
                    b.putString("subAccType", subAccType);
                    openActivity(ChuJinActivity.class, b);
                } else {
                    // On failure the returned code string itself is the toast text.
                    CustomToast.showToast(code);
                }
            }
        });
    }

    /**
     * One bundle is built per tap and shared by every branch that opens an activity. It carries
     * subAccType as it stands at the moment of the tap, so it reflects the last selected account.
     */
    @Override
    public void onClick(View view) {
        Bundle b = new Bundle();
        b.putString("subAccType", subAccType);
        // TransactionDetailListActivity reads the account type as i_subAccType.
        b.putString("i_subAccType", subAccType);

        String text = "";
        switch (view.getId()) {
            // Requires confirmation before unFreezeRequest runs. The negative button has a null
            // listener, so it only closes the dialog.
            case R.id.ll_jiedong_bottom:
                //解冻操作
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("您确定要对申请保证金解冻吗？解冻后将无法正常使用示例平台在线功能操作。");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unFreezeRequest();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
            // No break, so this case falls through and runs the transfer branch below.
            case R.id.ll_zhuangzhang2:
                //转账
            case R.id.ll_zhuanzhang:
                // Payer name and account come from the displayed text views rather than from
                // dataList, so they follow whichever account was last shown.
                startActivity(new Intent(getContext(), ZhuanZhangActivity.class)
                        .putExtra("payname", mTvName.getText().toString())
                        .putExtra("payaccount", mTvZhanghu.getText().toString()));
                break;
            case R.id.ll_chujin:
            case R.id.ll_chujin2:
                //出金
                text = mTvChujin.getText().toString();
                if (text.equals("交易明细")) {
                    openActivity(TransactionDetailListActivity.class, b);
                } else {
                    checkChuJin();
                }
                break;
            case R.id.ll_jiaoyiqiatan:
                //交易洽谈
                openActivity(JiaoYiQiaTanActivity.class);
                break;
            case R.id.ll_cangchu:
                //仓储服务
                openActivity(CangChuFuWuActivity.class);
                break;
            case R.id.ll_dingdanliushui:
            case R.id.ll_dingdanliushui2:
                //订单流水
                b.putString("i_payType", "1");
                b.putString("i_subAccType", subAccType);
                openActivity(TransactionDetailListActivity.class, b);
                break;
            case R.id.ll_jiaoyimingxi:
            case R.id.ll_jiaoyimingxi2:
            case R.id.ll_baozhengjin_jiaoyimingxi:
                //交易明细
                openActivity(TransactionDetailListActivity.class, b);
                break;
            case R.id.ll_fuwufei:
                //服务费流水
                openActivity(FuWuFeiActivity.class, b);
                break;
            case R.id.ll_dingdanjilu:
                //订单记录
                openActivity(OrderListActivity.class, b);
                break;
            case R.id.ll_jiaobaozhengjin:
                //缴纳保证金
                openActivity(JiaoBaoZhangJinActivity.class, b);
                break;
            case R.id.rl_select_account:
                // Request code 1 is the one onActivityResult checks before it applies the picked
                // account.
                startActivityForResult(new Intent(getContext(), SelectOneStringActivity.class).putStringArrayListExtra("strings", accountArr), 1);
                break;

        }
    }

    /**
     * Posts the session credentials to FinanceALLList and parses the message as a JSON array of
     * AccountJiaoYi. The first entry fills the display, all entries fill accountArr, and the first
     * entry's type label sets subAccType and the row layout.
     */
    private void getData() {
        Timber.d("打印：" + subAccType);
        Map<String, String> params = new ArrayMap();
        params.put("i_user_id", BaseApplication.i_ui_identifier + "");
        params.put("token", BaseApplication.token);
        params.put("phone", BaseApplication.phone);
        Xutils.getInstance().postToken(getActivity(), BaseConstants.UserURL + "FinanceALLList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String code, int errorNo, String durl, String message, String strJson) {
                if (isSuccess) {
                    // Replaces the list that onActivityResult later searches, so a selection
                    // matches against the most recent response.
                    dataList = JSON.parseArray(message, AccountJiaoYi.class);
                    // Index 0 is read directly, so a successful response is expected to contain at
                    // least one account.
                    mTvName.setText(dataList.get(0).getNvc_company_name());
                    mTvZhanghu.setText(dataList.get(0).getSubAccNo());
                    // KYAMT fills tv_zhanghuyue and DJAMT fills tv_keyong, each with "元" appended.
                    mTvZhanghuyue.setText(dataList.get(0).getKYAMT() + "元");
                    mTVKeYongYuE.setText(dataList.get(0).getDJAMT() + "元");
                    mTvKaihuyinhang.setText(dataList.get(0).getBankname());
                    mTvKaihushijian.setText(dataList.get(0).getDt_createTime());
                    mTvtopAccount.setText(dataList.get(0).getSubAccType() + dataList.get(0).getSubAccNo());
                    // Cleared before refilling so that a second load does not duplicate selector
                    // entries.
                    accountArr.clear();
                    for (int i = 0; i < dataList.size(); i++) {
                        accountArr.add(dataList.get(i).getSubAccType() + dataList.get(i).getSubAccNo());
                    }

                    // Maps the type label to its numeric code. The deposit label gives "2" and
                    // shows the deposit amounts and bottom buttons. Other labels give "1", "3" to
                    // "9"; for example "融资账户" becomes "6". A label that matches none of them
                    // leaves subAccType unchanged.
                    if (dataList.get(0).getSubAccType().equals("保证金账户")) {
                        ll_top_baozhengjin.setVisibility(View.VISIBLE);
                        subAccType = "2";
                        tv_yingjiao.setText(dataList.get(0).getD_pay_amount() + "元");
                        tv_daijiao.setText(dataList.get(0).getD_pay_amount_Waiting() + "元");
                        tv_baozhengjin_yue.setText(dataList.get(0).getSJAMT() + "元");
                        ll_baozj_bottom_btn.setVisibility(View.VISIBLE);
                        ll_CaiGou.setVisibility(View.GONE);
                        ll_GongHuo.setVisibility(View.GONE);

                    } else {
                        ll_top_baozhengjin.setVisibility(View.GONE);
                        ll_baozj_bottom_btn.setVisibility(View.GONE);

                        // Restores the user-type choice here because an earlier deposit layout may
                        // have hidden both rows.
                        if (BaseApplication.i_usertype == 1) {
                            ll_CaiGou.setVisibility(View.VISIBLE);
                            ll_GongHuo.setVisibility(View.GONE);
                        } else {
                            ll_CaiGou.setVisibility(View.GONE);
                            ll_GongHuo.setVisibility(View.VISIBLE);
                        }

                        if (dataList.get(0).getSubAccType().equals("交易账户")) {
                            subAccType = "1";
                        }
                        // An individual trading account shows ll_CaiGou whatever the user type is.
                        if (dataList.get(0).getSubAccType().equals("个人交易账户")) {
                            subAccType = "4";
                            ll_CaiGou.setVisibility(View.VISIBLE);
                            ll_GongHuo.setVisibility(View.GONE);
                            ll_baozj_bottom_btn.setVisibility(View.GONE);
                        }
                        if (dataList.get(0).getSubAccType().equals("佣金账户")) {
                            subAccType = "3";
                        }
                        if (dataList.get(0).getSubAccType().equals("个人佣金账户")) {
                            subAccType = "5";
                        }
                        if (dataList.get(0).getSubAccType().equals("融资账户")) {
                            subAccType = "6";
                        }
                        if (dataList.get(0).getSubAccType().equals("结息账户")) {
                            subAccType = "7";
                        }
                        if (dataList.get(0).getSubAccType().equals("票据账户")) {
                            subAccType = "8";
                        }
                        if (dataList.get(0).getSubAccType().equals("预收服务费账户")) {
                            subAccType = "9";
                        }
                    }

                    // Only the two trading labels keep the withdrawal label and icon. Every other
                    // type gets the "交易明细" label, which onClick then treats as a details link.
                    if (dataList.get(0).getSubAccType().equals("交易账户") || dataList.get(0).getSubAccType().equals("个人交易账户")) {
                        ll_jiaoyimingxi2.setVisibility(View.VISIBLE);
                        mTvChujin.setText("出金");
                        mtvChuJin2.setText("出金");
                        mImgChujin.setImageResource(R.mipmap.chujin);
                        mImgChujin2.setImageResource(R.mipmap.chujin);
                    } else {
                        ll_jiaoyimingxi2.setVisibility(View.GONE);
                        mTvChujin.setText("交易明细");
                        mtvChuJin2.setText("交易明细");
                        mImgChujin.setImageResource(R.mipmap.jiaiyimingxi);
                        mImgChujin2.setImageResource(R.mipmap.jiaiyimingxi);
                    }


                }
            }
        });
    }

    /**
     * Handles only request 1 with RESULT_OK. It redoes getData's display and type mapping for the
     * entry the user picked; accountArr and dataList are left unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Shown first as a placeholder, then replaced at the end of the loop below if an entry
            // matches.
            mTvtopAccount.setText(data.getStringExtra("name"));
            for (int i = 0; i < dataList.size(); i++) {
                // Matches by substring. For example, a picked "交易账户123" matches an entry whose
                // SubAccNo is "123". If several numbers occur in the string, each match is applied
                // in turn and the last one decides the display.
                if (data.getStringExtra("name").contains(dataList.get(i).getSubAccNo())) {
                    mTvName.setText(dataList.get(i).getNvc_company_name());
                    mTvZhanghu.setText(dataList.get(i).getSubAccNo());
                    mTvZhanghuyue.setText(dataList.get(i).getKYAMT() + "元");
                    mTVKeYongYuE.setText(dataList.get(i).getDJAMT() + "元");
                    mTvKaihuyinhang.setText(dataList.get(i).getBankname());
                    mTvKaihushijian.setText(dataList.get(i).getDt_createTime());
                    // Rebuilt in the same type-plus-number format as accountArr, so the top text
                    // matches the selector entry.
                    mTvtopAccount.setText(dataList.get(i).getSubAccType() + dataList.get(i).getSubAccNo());

                    if (dataList.get(i).getSubAccType().equals("保证金账户")) {
                        ll_top_baozhengjin.setVisibility(View.VISIBLE);
                        subAccType = "2";
                        tv_yingjiao.setText(dataList.get(i).getD_pay_amount() + "元");
                        tv_daijiao.setText(dataList.get(i).getD_pay_amount_Waiting() + "元");
                        tv_baozhengjin_yue.setText(dataList.get(i).getSJAMT() + "元");
                        ll_baozj_bottom_btn.setVisibility(View.VISIBLE);
                        ll_CaiGou.setVisibility(View.GONE);
                        ll_GongHuo.setVisibility(View.GONE);
                    } else {
                        ll_top_baozhengjin.setVisibility(View.GONE);
                        ll_baozj_bottom_btn.setVisibility(View.GONE);
                        // Resets the purchase and supply rows by user type, as getData does,
                        // before the type checks below adjust them.
                        if (BaseApplication.i_usertype == 1) {
                            ll_CaiGou.setVisibility(View.VISIBLE);
                            ll_GongHuo.setVisibility(View.GONE);
                        } else {
                            ll_CaiGou.setVisibility(View.GONE);
                            ll_GongHuo.setVisibility(View.VISIBLE);
                        }

                        ll_top_baozhengjin.setVisibility(View.GONE);
                        ll_baozj_bottom_btn.setVisibility(View.GONE);

                        if (dataList.get(i).getSubAccType().equals("交易账户")) {
                            subAccType = "1";
                        }
                        // Unlike getData, this branch reapplies the user-type rule for every
                        // non-individual type, so only "个人交易账户" forces ll_CaiGou visible.
                        if (dataList.get(i).getSubAccType().equals("个人交易账户")) {
                            subAccType = "4";
                            ll_CaiGou.setVisibility(View.VISIBLE);
                            ll_GongHuo.setVisibility(View.GONE);
                        } else {
                            if (BaseApplication.i_usertype == 1) {
                                ll_CaiGou.setVisibility(View.VISIBLE);
                                ll_GongHuo.setVisibility(View.GONE);
                            } else {
                                ll_CaiGou.setVisibility(View.GONE);
                                ll_GongHuo.setVisibility(View.VISIBLE);
                            }
                        }

                        if (dataList.get(i).getSubAccType().equals("佣金账户")) {
                            subAccType = "3";
                        }
                        if (dataList.get(i).getSubAccType().equals("个人佣金账户")) {
                            subAccType = "5";
                        }
                        if (dataList.get(i).getSubAccType().equals("融资账户")) {
                            subAccType = "6";
                        }
                        if (dataList.get(i).getSubAccType().equals("结息账户")) {
                            subAccType = "7";
                        }
                        // Here both "票付通账户" and "票据账户" map to "8", while getData checks only
                        // "票据账户".
                        if (dataList.get(i).getSubAccType().equals("票付通账户") || dataList.get(i).getSubAccType().equals("票据账户")) {
                            subAccType = "8";
                        }
                        if (dataList.get(i).getSubAccType().equals("预收服务费账户")) {
                            subAccType = "9";
                        }
                    }

                    // Same label rule as getData: only the trading types show the withdrawal label
                    // and icon. All others show "交易明细", which redirects the withdrawal row's tap.
                    if (dataList.get(i).getSubAccType().equals("交易账户") || dataList.get(i).getSubAccType().equals("个人交易账户")) {
                        ll_jiaoyimingxi2.setVisibility(View.VISIBLE);
                        mTvChujin.setText("出金");
                        mtvChuJin2.setText("出金");
                        mImgChujin.setImageResource(R.mipmap.chujin);
                        mImgChujin2.setImageResource(R.mipmap.chujin);
                    } else {
                        ll_jiaoyimingxi2.setVisibility(View.GONE);
                        mTvChujin.setText("交易明细");
                        mtvChuJin2.setText("交易明细");
                        mImgChujin.setImageResource(R.mipmap.jiaiyimingxi);
                        mImgChujin2.setImageResource(R.mipmap.jiaiyimingxi);
                    }

                }
            }
        }
    }

    /****保证金账户****/
    private void Finance() {

    }

    /**
     * <p/>
     * 申请解冻
     */
    private void unFreezeRequest() {
        ArrayMap<String, String> param = new ArrayMap<>();
        // Posts to unFreezeRequest through the same token-based request helper as the other calls.
        Xutils.getInstance().postToken(getActivity(), BaseConstants.UserURL + "unFreezeRequest", param, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String code, int errorNo, String durl, String message, String strJson) {
                // The returned code is shown as a toast whatever isSuccess is, and no view is
                // refreshed afterwards.
                CustomToast.showToast(code);
            }
        });
    }


}
