/*
 * Shows an account menu whose rows send the user to other screens, sign out, or delete the
 * account. initView binds every row to the shared onClick, which dispatches by view id, and
 * BaseApplication.i_usertype changes what two rows show and do. The basic info and password
 * screens are started for a result with request code 1; when either returns RESULT_OK,
 * onActivityResult closes this screen and opens login. Sign-out and deletion both ask for
 * confirmation and end with BaseApplication.instance.logout() and finish(); deletion does so only
 * after the server reports success.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.Xutils;

import java.util.Map;

/**
 * 公司信息
 */

public class CompanyInformationActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvJibenxinxi;//基本信息
    private TextView mTvChanpinxuqiu;//产品需求
    private TextView mTvShouhuodizhi;//收货地址
    private TextView mTvLianxifangshi;//联系方式
    private TextView mTvXiugaimima;//修改密码
    private TextView mTvLogout;//退出
    private TextView mZhuxiao;//注销
    /**
     * Container of the shipping address row; hidden as a whole for user type 2.
     */
    private LinearLayout mLlShouhuodizhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_information);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        // Base setup runs first, since tv_title, used on the next line, is a BaseActivity field.
        super.initView();
        tv_title.setText("公司信息");
        mTvJibenxinxi = (TextView) findViewById(R.id.tv_jibenxinxi);
        mTvJibenxinxi.setOnClickListener(this);
        mTvChanpinxuqiu = (TextView) findViewById(R.id.tv_chanpinxuqiu);
        mTvChanpinxuqiu.setOnClickListener(this);
        mTvShouhuodizhi = (TextView) findViewById(R.id.tv_shouhuodizhi);
        mTvShouhuodizhi.setOnClickListener(this);
        mTvLianxifangshi = (TextView) findViewById(R.id.tv_lianxifangshi);
        mTvLianxifangshi.setOnClickListener(this);
        mTvXiugaimima = (TextView) findViewById(R.id.tv_xiugaimima);
        mTvXiugaimima.setOnClickListener(this);
        mLlShouhuodizhi = (LinearLayout) findViewById(R.id.ll_shouhuodizhi);
        mZhuxiao = (TextView) findViewById(R.id.tv_zhuxiao);
        mZhuxiao.setOnClickListener(this);
        // User type 2 relabels the requirements row as long-term supply and hides shipping
        // address; other types keep the layout's defaults.
        if (BaseApplication.i_usertype == 2) {
            mTvChanpinxuqiu.setText("长期供应");
            mLlShouhuodizhi.setVisibility(View.GONE);
        }
        mTvLogout = (TextView) findViewById(R.id.tv_logout);
        mTvLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch only adds this screen's row ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_jibenxinxi:
                // Request code 1 is shared with the password screen, and onActivityResult treats
                // both alike.
                startActivityForResult(new Intent(this, BasicInformationActivity.class), 1);
                break;
            case R.id.tv_chanpinxuqiu:
                // Type 1 opens product requirements and type 2 opens POEActivity; for any other
                // type the row does nothing.
                if (BaseApplication.i_usertype == 1) {
                    openActivity(ProductRequirementsActivity.class);
                } else if (BaseApplication.i_usertype == 2) {
                    openActivity(POEActivity.class);
                }
                break;
            case R.id.tv_shouhuodizhi:
                openActivity(ShippingAddressActivity.class);
                break;
            case R.id.tv_lianxifangshi:
                openActivity(ContactActivity.class);
                break;
            case R.id.tv_xiugaimima:
                startActivityForResult(new Intent(this, ChangePasswordActivity.class), 1);
                break;
            case R.id.tv_logout:
                logout();
                break;
            case R.id.tv_zhuxiao:
                zhuxiao();
                break;
            default:
                break;
        }
    }

    /**
     * Only the positive button calls deleteAccount; the negative listener is empty, so it just
     * dismisses the dialog.
     */
    private void zhuxiao() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("注销账户");
        builder.setMessage("您确定要注销账号吗");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAccount();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Posts the stored user id, phone and token to DeleteUser. The server message is shown in
     * every case, but only success clears the local session and closes this screen, so a failed
     * request leaves the user signed in.
     */
    private void deleteAccount() {
        Map<String, String> params = new ArrayMap<>();
        params.put("i_user_id", BaseApplication.i_ui_identifier + "");
        params.put("phone", BaseApplication.phone);
        params.put("token", BaseApplication.token);
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "DeleteUser", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String extra) {
                CustomToast.showToast(msg);
                if (isSuccess) {
                    BaseApplication.instance.logout();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("打印：" + requestCode+ "---" + resultCode);
        // A cancelled return keeps this screen open. On success it finishes first, so it is not
        // left behind the login screen it opens.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Sign-out is local only: confirming clears the session and closes this screen without a
     * server call, and the null cancel listener just dismisses the dialog.
     */
    private void logout() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("您确定要退出当前账号?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseApplication.instance.logout();
                finish();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
