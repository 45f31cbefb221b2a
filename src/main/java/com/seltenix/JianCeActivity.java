/*
 * Opens one of five routes of the web app at BaseConstants.JianCeWebUrl in a Tencent X5 WebView,
 * chosen by the "type" intent extra. Each route is passed the logged-in user's i_ui_identifier as
 * ynlId, and the title is set to match the route. A user who is not logged in is sent to
 * LoginActivity instead, and no page is loaded.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;

import java.util.Calendar;

public class JianCeActivity extends BaseActivity {


    private WebView mwebview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_ce);
        initView();
    }
    @Override
    protected void initView() {
        super.initView();
        mwebview = (WebView) findViewById(R.id.webView);




        // These are com.tencent.smtt.sdk settings, not android.webkit ones, so the matching X5
        // WebView class must stay in the layout cast above.
        WebSettings webSettings = mwebview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The "type" extra defaults to 0, and any value outside 1–5 loads nothing and leaves the
        // title as it is.
        if (BaseApplication.isLogin)
            switch (getIntent().getIntExtra("type", 0)) {
                case 1:
                    mwebview.loadUrl(BaseConstants.JianCeWebUrl + "/#/infoRegister?type=ynl&ynlId=" + BaseApplication.i_ui_identifier);
                    tv_title.setText("委托登记");
                    break;
                case 2:
                    mwebview.loadUrl(BaseConstants.JianCeWebUrl + "/#/searchSample?type=ynl&ynlId=" + BaseApplication.i_ui_identifier);
                    tv_title.setText("信息查询");
                    break;
                case 3:
                    mwebview.loadUrl(BaseConstants.JianCeWebUrl + "/#/printGiveOut?type=ynl&ynlId=" + BaseApplication.i_ui_identifier);
                    tv_title.setText("打印发放");
                    break;
                case 4:
                    mwebview.loadUrl(BaseConstants.JianCeWebUrl + "/#/historicalRecord?type=ynl&ynlId=" + BaseApplication.i_ui_identifier);
                    tv_title.setText("历史记录");
                    break;
                case 5:

                    Calendar c=Calendar.getInstance();
                    int year=c.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so 1 is added to get the month number used in
                    // the id.
                    int mon=c.get(Calendar.MONTH)+1;
                    int day=c.get(Calendar.DATE);

                    int hour=c.get(Calendar.HOUR_OF_DAY);

                    int mim=c.get(Calendar.MINUTE);

                    int second=c.get(Calendar.SECOND);

                    // The parts are concatenated without zero padding: after the year, month 3,
                    // day 15, hour 9, minute 7 and second 4 add "315974". The id therefore varies
                    // in length.
                    String qualID=year+""+mon+""+day+""+hour+""+mim+""+second;
                    mwebview.loadUrl(BaseConstants.JianCeWebUrl + "/#/newSample?type=ynl&ynlId=" + BaseApplication.i_ui_identifier+"&qualityInspectionId="+qualID);
                    tv_title.setText("新建委托单");
                    break;
            }
        else
            openActivity(LoginActivity.class);




    }
}
