/*
 * Shows the user's bound electronic account and lets them unbind it, bind another, open two
 * transaction lists, or, for user type 1, switch between accounts. Finance posts the chosen
 * account value and either fills the detail sections from the response data or, when there is no
 * data or the call fails, shows only the ll_unbind panel. It also stores the account's identifier
 * for UnBind and builds the selectable account list from otherData. onResume calls Finance each
 * time the fragment resumes, and a successful UnBind or a pick in SelectOneStringActivity calls it
 * again. The pick is mapped back to a value through otherdatalist, which a previous Finance
 * response must have filled.
 */
package com.seltenix.fragment;

import com.seltenix.base.BaseConstants;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.PiaoFuTongBindAccountActivity;
import com.seltenix.PiaoFuTongTradeDetailActivity;
import com.seltenix.R;
import com.seltenix.SelectOneStringActivity;
import com.seltenix.TransactionDetailListActivity;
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
 */
public class PiaoFuTongFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View view;
    /**
     * Set from each successful Finance response and sent by UnBind. onActivityResult briefly
     * overwrites it with the picked text until Finance replaces it.
     */
    private String i_ei_identifier;
    /**
     * Null until an account has been picked; Finance then sends an empty string instead.
     */
    private Integer accountvalue;

    private TextView tv_accountChange;
    private TextView tv_accountChangeTitle;
    /**
     * Display texts handed to the picker; filled by Finance only for user type 1.
     */
    private ArrayList<String> accountList = new ArrayList<>();
    /**
     * Accounts parsed from Finance's otherData, searched by text in onActivityResult to find the
     * picked account's value.
     */
    private List<AccountJiaoYi> otherdatalist= new ArrayList<>();
    /**
     * Copied from the first argument and put into the bundle built on every click.
     */
    private String subAccType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            subAccType = mParam1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_piao_fu_tong, container, false);
        initView(view);
        return view;
    }

    public static PiaoFuTongFragment newInstance(String info1, String info2) {
        PiaoFuTongFragment fragment = new PiaoFuTongFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, info1);
        args.putString(ARG_PARAM2, info2);
        fragment.setArguments(args);
        return fragment;
    }

    // Loads the bound account once the views exist, and again on return from binding one.
    @Override
    public void onResume() {
        super.onResume();
        Finance();
    }

    private CheckBox cb_yes,cb_no;
    private TextView tv_company_name;
    private TextView tv_elect_account;
    private TextView tv_elect_account_number;
    private TextView tv_zhongxin;
    private TextView tv_code;
    private TextView tv_bill_detail;
    private TextView tv_trade_detail;
    private ImageView img_bill_detail;
    private ImageView img_trade_detail;
    private LinearLayout ll_bill_detail;
    private LinearLayout ll_trade_detail;
    private LinearLayout ll_top;
    private LinearLayout ll_middle;
    private LinearLayout ll_bottom;
    private LinearLayout ll_unbind;
    private LinearLayout ll_bindOtherAccount;
    private ImageView img_data_unbind;
    private TextView tv_data_unbind;
    private ImageView img_unbindViewImage;
    private ImageView img_bindother;
    private TextView tv_unbindView;
    private TextView tv_bind_other;
    private void initView(View view) {

        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        ll_middle = (LinearLayout) view.findViewById(R.id.ll_middle);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);


        img_bindother= (ImageView) view.findViewById(R.id.img_bindother);
        img_bindother.setOnClickListener(this);
        ll_unbind = (LinearLayout) view.findViewById(R.id.ll_unbind);
        img_data_unbind = (ImageView) view.findViewById(R.id.img_unbind);
        tv_data_unbind = (TextView) view.findViewById(R.id.tv_unbind);
        img_data_unbind.setOnClickListener(this);
        tv_data_unbind.setOnClickListener(this);
        tv_zhongxin = (TextView) view.findViewById(R.id.tv_zhongxin);
        img_unbindViewImage = (ImageView) view.findViewById(R.id.img_unbindImg);
        tv_unbindView = (TextView) view.findViewById(R.id.tv_unbindTv);
        tv_unbindView.setOnClickListener(this);
        tv_bind_other= (TextView) view.findViewById(R.id.tv_bindOtherAccount);
        tv_bind_other.setOnClickListener(this);

        img_unbindViewImage.setOnClickListener(this);
        tv_unbindView.setOnClickListener(this);
        ll_bindOtherAccount= (LinearLayout) view.findViewById(R.id.ll_bindOther);
        tv_accountChangeTitle= (TextView) view.findViewById(R.id.tv_accountChangeTitle);
        // Only user type 1 sees the account-switch title and the bind-other controls; onClick
        // checks the same type again before opening the picker.
        if(BaseApplication.i_usertype==1){
            tv_accountChangeTitle.setVisibility(View.VISIBLE);
            img_bindother.setVisibility(View.VISIBLE);
            tv_bind_other.setVisibility(View.VISIBLE);

        }else {

            img_bindother.setVisibility(View.GONE);
            tv_bind_other.setVisibility(View.GONE);
            tv_accountChangeTitle.setVisibility(View.GONE);
        }
        tv_accountChange= (TextView) view.findViewById(R.id.tv_accountChange);
        tv_accountChangeTitle.setOnClickListener(this);
        // Both views are clickable for every user type, but onClick opens the picker only for type
        // 1.
        tv_accountChange.setOnClickListener(this);


        tv_code = (TextView) view.findViewById(R.id.tv_zhanghu);

        tv_company_name = (TextView) view.findViewById(R.id.tv_zhanghuyue);
        tv_elect_account = (TextView) view.findViewById(R.id.tv_kaihuyinhang);
        tv_elect_account_number = (TextView) view.findViewById(R.id.tv_kaihushijian);
        cb_yes = (CheckBox) view.findViewById(R.id.cb_yes);
        cb_no = (CheckBox) view.findViewById(R.id.cb_fou);

        tv_bill_detail = (TextView) view.findViewById(R.id.tv_dingdanliushui);
        tv_trade_detail = (TextView) view.findViewById(R.id.tv_jiaoyimingxi);
        img_bill_detail = (ImageView) view.findViewById(R.id.img_dingdanliushui);
        ll_bill_detail = (LinearLayout) view.findViewById(R.id.ll_dingdanliushui);
        ll_bill_detail.setOnClickListener(this);
        img_trade_detail = (ImageView) view.findViewById(R.id.img_jiaoyimingxi);
        ll_trade_detail = (LinearLayout) view.findViewById(R.id.ll_jiaoyimingxi);
        img_trade_detail.setOnClickListener(this);
        ll_trade_detail.setOnClickListener(this);
        // Starts with "yes" checked. The two listeners below keep exactly one of the pair checked,
        // so the pair acts like radio buttons.
        cb_yes.setChecked(true);


        cb_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already toggled itself when onClick runs, so isChecked is the new
                // state. Tapping a checked "yes" unchecks it, and this branch then checks "no".
                if (cb_yes.isChecked()) {
                    cb_yes.setChecked(true);
                    cb_no.setChecked(false);
                } else {
                    cb_yes.setChecked(false);
                    cb_no.setChecked(true);
                }
            }
        });

        cb_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_no.isChecked()) {
                    cb_no.setChecked(true);
                    cb_yes.setChecked(false);
                } else {
                    cb_no.setChecked(false);
                    cb_yes.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Built on every click; only the two transaction-detail cases pass it on.
        Bundle bundle = new Bundle();
        bundle.putString("subAccType",subAccType);
        switch (v.getId()) {
            case R.id.img_unbind:
            case R.id.tv_unbind://解绑

                // Unbinding needs confirmation: only the positive button calls UnBind, and the
                // null negative listener just dismisses the dialog.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setMessage("是否解绑当前账户?");
                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnBind();
                    }
                });
                dialogBuilder.setNegativeButton("取消", null);
                dialogBuilder.show();
                break;

            case R.id.img_bindother:
            case R.id.tv_bindOtherAccount:
            case R.id.tv_unbindTv://立即绑定
                //进行电子账户绑定
                openActivity(PiaoFuTongBindAccountActivity.class);
                break;
            case R.id.ll_dingdanliushui:

                // The order-flow list is opened with fixed pay type "6" and sub-account type "0"
                // in addition to subAccType.
                bundle.putString("i_payType","6");
                bundle.putString("i_subAccType","0");
                openActivity(TransactionDetailListActivity.class,bundle);
                break;

            case R.id.img_jiaoyimingxi:
            case R.id.ll_jiaoyimingxi:
                openActivity(PiaoFuTongTradeDetailActivity.class,bundle);
                break;
            case R.id.tv_accountChange:
            case R.id.tv_accountChangeTitle:

                if(BaseApplication.i_usertype==1) {
                    // Request code 3 is matched in onActivityResult; the picker receives the
                    // current accountList texts.
                    startActivityForResult(new Intent(getContext(), SelectOneStringActivity.class).putStringArrayListExtra("strings", accountList), 3);
                }

                break;
        }

    }

    //解绑
    private void UnBind() {
        // Sends the account shown on screen, reading fields back from the text views Finance
        // filled, with fixed operation type "BD00". i_is_zx turns the displayed "是" into "1" and
        // anything else into "-1".
        String url = BaseConstants.JavaCommonURL + "/PftFinance/electronic_bill_save";
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("i_ei_identifier", i_ei_identifier);
        map.put("phone", BaseApplication.phone);
        map.put("userid", BaseApplication.i_ui_identifier + "");
        map.put("token", BaseApplication.token);
        map.put("acctNo", tv_elect_account.getText().toString());
        map.put("acctSvcr", tv_elect_account_number.getText().toString());
        map.put("bndOprtTp", "BD00");
        map.put("entrprsNm", tv_company_name.getText().toString());
        map.put("sclCrdtCd", tv_code.getText().toString());
        map.put("i_is_zx", tv_zhongxin.getText().toString().equals("是") ? "1" : "-1");
        map.put("i_ui_identifier", BaseApplication.i_ui_identifier + "");
        Xutils.getInstance().postToken(
                getActivity(),
                url,
                map,
                new Xutils.XCallBack() {

                    @Override
                    public void onResponse(boolean result,
                                           String message, int resultCode, String creatTime,
                                           String data, String otherData) {
                        // Both branches toast the server message; only success reloads through
                        // Finance so the layout can switch to the unbound panel.
                        if (result) {
                            CustomToast.showToast(message);
                            Finance();

                        } else {
                            CustomToast.showToast(message);
                        }
                    }
                }
        );

    }

    // 查询电子账户信息
    private void Finance() {

        Timber.d("打印：" + subAccType);

        String url = BaseConstants.JavaCommonURL + "/PftFinance/PftFinance";
        Map<String, String> map = new ArrayMap<String, String>();

        // accountvalue is null until a pick in onActivityResult, so the first load sends an empty
        // string.
        map.put("i_ei_identifier", accountvalue == null ? "" : accountvalue + "");
        map.put("phone", BaseApplication.phone);
        map.put("userid", BaseApplication.i_ui_identifier + "");
        map.put("token", BaseApplication.token);
        Xutils.getInstance().postToken(
                getActivity(),
                url,
                map,
                new Xutils.XCallBack() {

                    @Override
                    public void onResponse(boolean result,
                                           String message, int resultCode, String creatTime,
                                           String data, String otherData) {
                        if (result) {
                            // Non-null data shows the three detail sections and hides ll_unbind.
                            // Null data, or a failed request, does the reverse.
                            if (data != null) {
                                ll_unbind.setVisibility(View.GONE);
                                ll_top.setVisibility(View.VISIBLE);
                                ll_middle.setVisibility(View.VISIBLE);
                                ll_bottom.setVisibility(View.VISIBLE);
                                AccountJiaoYi accountJiaoYi = JSON.parseObject(data, AccountJiaoYi.class);
                                tv_code.setText(accountJiaoYi.getSclCrdtCd());
                                tv_company_name.setText(accountJiaoYi.getEntrprsNm());
                                tv_elect_account.setText(accountJiaoYi.getAcctNo());
                                tv_elect_account_number.setText(accountJiaoYi.getAcctSvcr());

                                tv_accountChange.setText(accountJiaoYi.getAcctNo());
                                // Only an iIsZx of 1 shows "是"; any other value shows "否", which
                                // UnBind later sends as "-1".
                                tv_zhongxin.setText(accountJiaoYi.getiIsZx() == 1 ? "是" : "否");

                                i_ei_identifier = accountJiaoYi.getiEiIdentifier() + "";
                                // A null parse result becomes an empty list, so the loop here and
                                // the lookup in onActivityResult never see null.
                                List<AccountJiaoYi> list = JSON.parseArray(otherData, AccountJiaoYi.class);
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                // otherdatalist is replaced for every user type, but accountList
                                // is refilled only for type 1, so other users get an empty picker
                                // list.
                                otherdatalist=list;
                                accountList.clear();
                                if(BaseApplication.i_usertype==1) {
                                    for (int i = 0; i < list.size(); i++) {

                                        accountList.add(list.get(i).getText());
                                    }
                                }

                            } else {
                                ll_unbind.setVisibility(View.VISIBLE);
                                ll_bottom.setVisibility(View.GONE);
                                ll_middle.setVisibility(View.GONE);
                                ll_top.setVisibility(View.GONE);
                            }

                        } else {
                            ll_unbind.setVisibility(View.VISIBLE);
                            ll_bottom.setVisibility(View.GONE);
                            ll_middle.setVisibility(View.GONE);
                            ll_top.setVisibility(View.GONE);
                        }
                    }
                }

        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                // 未选择账户直接返回时没有数据
                if (data == null) {
                    break;
                }
                // The picker returns the chosen text under "name".
                i_ei_identifier=data.getStringExtra("name");

                // Linear search by text with no break, so the last match wins. If nothing matches,
                // accountvalue keeps its previous value and Finance reloads that account.
                for(int i=0;i<otherdatalist.size();i++){

                    if(otherdatalist.get(i).getText().equals(i_ei_identifier)){
                        accountvalue=otherdatalist.get(i).getValue();
                    }
                }
                Finance();
                break;
        }
    }

    /**
     * Posts an empty map to the unFreezeRequest endpoint and shows whatever message comes back.
     */
    private void unFreezeRequest(){
        ArrayMap<String,String > map=new ArrayMap<>();

        Xutils.getInstance().postToken(
                getActivity(),
                BaseConstants.UserURL + "unFreezeRequest",
                map,
                new Xutils.XCallBack() {

                    @Override
                    public void onResponse(boolean result,
                                           String message, int resultCode, String creatTime,
                                           String data, String otherData) {
                        // Shown for success and failure alike, since result is not checked.
                        CustomToast.showToast(message);
                    }
                }
        );
    }
}
