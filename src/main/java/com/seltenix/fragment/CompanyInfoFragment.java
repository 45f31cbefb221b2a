/*
 * Shows one company's basic profile. newInstance packs two strings into the fragment arguments,
 * and onCreate reads them back. onCreateView inflates the layout, finds the eight labels and then
 * posts the company id to the CompanyInfo endpoint without a token. On success, the first record
 * of the returned array fills each label with a fixed caption plus its value. A failed request or
 * an empty array leaves the labels as the layout defines them.
 */
package com.seltenix.fragment;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.R;
import com.seltenix.base.BaseFragment;
import com.seltenix.entity.Product;
import com.seltenix.entity.basicInformation;
import com.seltenix.utils.Xutils;

import java.util.List;
import java.util.Map;

/**
 * 企业网站：公司信息
 * param1：企业id（i_supplier_id）
 * param2：House（"入驻" 为电子仓企业）
 */
public class CompanyInfoFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private TextView mTvCompanyName;
    private TextView mTvQiyeleixing;
    private TextView mTvJingyingmoshi;
    private TextView mTvDiqu;
    private TextView mTvAddress;
    private TextView mTvYoubian;
    private TextView mTvCaigouguimo;
    private TextView mTvWangzhi;

    public CompanyInfoFragment() {
    }

    /**
     * The values go through setArguments so the system can restore them when it recreates the
     * fragment. Values passed only through a constructor would be lost at that point.
     */
    public static CompanyInfoFragment newInstance(String param1, String param2) {
        CompanyInfoFragment fragment = new CompanyInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_info, container, false);
        initView(view);
        return view;
    }

    //初始化控件
    private void initView(View view) {
        mTvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
        mTvQiyeleixing = (TextView) view.findViewById(R.id.tv_qiyeleixing);
        mTvJingyingmoshi = (TextView) view.findViewById(R.id.tv_jingyingmoshi);
        mTvDiqu = (TextView) view.findViewById(R.id.tv_diqu);
        mTvAddress = (TextView) view.findViewById(R.id.tv_address);
        mTvYoubian = (TextView) view.findViewById(R.id.tv_youbian);
        mTvCaigouguimo = (TextView) view.findViewById(R.id.tv_caigouguimo);
        mTvWangzhi = (TextView) view.findViewById(R.id.tv_wangzhi);
        // Runs last in initView, so every label is already found before the network callback
        // writes to it.
        CompanyInfo();
    }

    /**
     * 公司信息
     */
    private void CompanyInfo() {
        Map<String, String> map = new ArrayMap<>();
        // The company id from param1 is sent under the key i_user_id.
        map.put("i_user_id", mParam1);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "CompanyInfo", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    // The reply is parsed as a JSON array. Only its first element is shown, and
                    // any further records are ignored.
                    List<basicInformation> basicInformations = JSON.parseArray(data, basicInformation.class);
                    if (basicInformations != null && !basicInformations.isEmpty()) {
                        basicInformation information = basicInformations.get(0);
                        mTvCompanyName.setText("公司名称：" + text(information.getNvc_company_name()));
                        mTvQiyeleixing.setText("企业类型：" + text(information.getNvc_erp_category()));
                        mTvJingyingmoshi.setText("经营模式：" + text(information.getI_business_model()));
                        mTvDiqu.setText("所在地区：" + text(information.getCityDetailName()));
                        mTvAddress.setText("详细地址：" + text(information.getNvc_address()));
                        mTvYoubian.setText("邮编：" + text(information.getNvc_postcode()));
                        // The scale does not go through text(). Product.doubleTrans2 formats it,
                        // and the 万元/年 unit is always appended after it.
                        mTvCaigouguimo.setText("采购规模：" + Product.doubleTrans2(information.getD_buy_scale()) + "万元/年");
                        mTvWangzhi.setText("网址：" + text(information.getNvc_site()));
                    }
                }
            }
        });
    }

    /**
     * Turns null into an empty string so a missing value shows as a bare caption. Without this,
     * "邮编：" + null would display as 邮编：null.
     */
    private String text(String s) {
        return s == null ? "" : s;
    }
}
