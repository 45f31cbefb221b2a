/*
 * Lists the current user's partners in a swipeable list and lets the user delete one after
 * confirming. onCreate builds the list, then initData loads all partners in a single request.
 * customerManagements is one list held by both the activity and MyAdapter. The load and delete
 * callbacks change it in place and then call notifyDataSetChanged to redraw. Tapping a company
 * name opens WebsiteActivity for that partner.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.CustomerManagement;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.DisplayUtils;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客户管理
 */

public class CustomerManagementActivity extends BaseActivity {

    private SwipeMenuListView mListView;
    /**
     * Backing list shared by reference with MyAdapter; never reassigned, only changed in place.
     */
    private List<CustomerManagement> customerManagements = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Page number sent with the list request; nothing here changes it from 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_management);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("客户管理");
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        // Each row gets the same single red delete item, 90dp wide, at menu index 0, which the
        // click listener checks.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem( getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.parseColor("#FF3B36")));
                openItem .setWidth(DisplayUtils.dp2px(CustomerManagementActivity.this,90));
                openItem .setTitle("删除");
                openItem .setTitleSize(16);
                openItem .setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem );
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerManagementActivity.this);
                        builder.setMessage("是否删除?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position captured at the swipe picks the row whose
                                // identifier is sent.
                                partnerManager_del(customerManagements.get(position).getI_identifer(), position);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                        break;
                }
                return false;
            }
        });
        adapter = new MyAdapter(customerManagements);
        mListView.setAdapter(adapter);
        // The empty view is added to the list's parent by hand, because setEmptyView only toggles
        // visibility and does not attach the view.
        View view2 = LayoutInflater.from(this).inflate(R.layout.view_no_data2, null);
        ((ViewGroup)mListView.getParent()).addView(view2);
        mListView.setEmptyView(view2);
        // The list starts hidden; AdapterView shows either the list or the empty view as the
        // adapter's count changes.
        mListView.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void initData() {
        super.initData();
        partnerManager();
    }

    /**
     * Deletes one partner by identifier without the token. On success it removes the first row
     * whose identifier matches instead of relying on position, so the right row goes even if the
     * list changed while the request ran. With no match nothing is removed. The message shows
     * either way.
     */
    private void partnerManager_del(final String i_identifer, final int position) {
        Map<String, String> params = new ArrayMap<>();
        params.put("i_identifer", i_identifer + "");
        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "partnerManager_del", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String extra) {
                CustomToast.showToast(msg);
                if (isSuccess) {
                    for (int i = 0; i < customerManagements.size(); i++) {
                        if (i_identifer.equals(customerManagements.get(i).getI_identifer())) {
                            customerManagements.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A type 1 user asks for userType 2 and any other user asks for 1. Page 1 with pagesize 9999
     * requests everything in one page.
     */
    private void partnerManager() {
        Map<String, String> params = new ArrayMap<>();
        params.put("i_ui_identifier", BaseApplication.i_ui_identifier + "");
        if (BaseApplication.i_usertype == 1) {
            params.put("userType", "2");
        } else {
            params.put("userType", "1");
        }
        params.put("page", page + "");
        params.put("pagesize", "9999");
        Xutils.getInstance().postNoToken(mListView, BaseConstants.UserURL + "partnerManager", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String extra) {
                if (isSuccess) {
                    // Results are appended to what the list already holds, then the adapter
                    // redraws.
                    customerManagements.addAll(JSON.parseArray(data, CustomerManagement.class));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Wraps the list it is given, here the activity's own, so changes through either reference
     * show in the rows.
     */
    class MyAdapter extends BaseAdapter {
        List<CustomerManagement> customerManagements;

        public MyAdapter(List<CustomerManagement> customerManagements) {
            this.customerManagements = customerManagements;
        }

        /**
         * Appends without notifying; the caller must call notifyDataSetChanged afterwards.
         */
        public void addLast(List<CustomerManagement> customerManagements) {
            this.customerManagements.addAll(customerManagements);
        }

        @Override
        public int getCount() {
            // A null list counts as empty instead of throwing.
            return customerManagements == null ? 0 : customerManagements.size();
        }

        @Override
        public Object getItem(int position) {
            return customerManagements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids shift when rows are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // A new row is inflated and its four text views are cached in a ViewHolder tag;
            // recycled rows reuse that holder instead of searching again.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(CustomerManagementActivity.this, R.layout.adapter_customer_management, null);
                vh.mTvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                vh.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                vh.mTvContact = (TextView) convertView.findViewById(R.id.tv_contact);
                vh.mTvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.mTvCompanyName.setText(customerManagements.get(position).getNvc_compangName());
            vh.mTvName.setText(customerManagements.get(position).getNvc_goods_name());
            vh.mTvContact.setText(customerManagements.get(position).getNvc_contactName());
            vh.mTvPhone.setText(customerManagements.get(position).getNvc_contactPhone());
            // The listener is replaced on every bind, so a recycled row opens the partner now at
            // this position.
            vh.mTvCompanyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches pass the partner id and company name; only users not of type 1
                    // also get isCaigou set to true.
                    if (BaseApplication.i_usertype == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("i_supplier_id", customerManagements.get(position).getI_ui_identifier());
                        bundle.putString("companyname", customerManagements.get(position).getNvc_compangName());
                        openActivity(WebsiteActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("i_supplier_id", customerManagements.get(position).getI_ui_identifier());
                        bundle.putString("companyname", customerManagements.get(position).getNvc_compangName());
                        bundle.putBoolean("isCaigou", true);
                        openActivity(WebsiteActivity.class, bundle);
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Caches a row's text views so getView finds them once per inflated row.
     */
    static class ViewHolder {
        private TextView mTvCompanyName;
        private TextView mTvName;
        private TextView mTvContact;
        private TextView mTvPhone;
    }
}
