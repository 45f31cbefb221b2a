/*
 * Shows the signed-in user's shipping addresses fetched from the server. Each row can be edited or
 * deleted through a two-item swipe menu, or marked as default. In select mode a tapped row is
 * returned to the caller as the activity result. The activity and its adapter share one list
 * object, so each server callback changes shippingAddresses and then calls notifyDataSetChanged to
 * redraw. The list is fetched in onResume, so it loads on first show and again whenever the user
 * returns from the add or edit screen.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.ShippingAddress;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.DisplayUtils;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class Note: 收货地址
 *
 * @Package com.seltenix
 */
public class ShippingAddressActivity extends BaseActivity {

    private SwipeMenuListView mListView;
    /**
     * Read from the caller's intent; only when true does tapping a row finish the screen with that
     * address as the result.
     */
    private boolean isSelect;
    /**
     * Sent as the page parameter of addressList; nothing in this class changes it from 1, so each
     * load requests the first page only.
     */
    private int page = 1;
    /**
     * Backing data for the adapter, which holds this same list reference; positions passed by the
     * list callbacks index straight into it.
     */
    private List<ShippingAddress> shippingAddresses = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        BaseApplication.instance.addActivity(this);

        // initView must run after setContentView because it looks up views in that layout.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("收货地址");
        // The toolbar's share text view is reused as the add button; its click handler is set at
        // the end of initView.
        tv_share.setVisibility(View.VISIBLE);
        tv_share.setText("添加");

        isSelect = getIntent().getBooleanExtra("isSelect", false);
        mListView = (SwipeMenuListView)findViewById(R.id.listView);
        // Inflated with a null parent, so it is attached by hand to the list's own parent before
        // setEmptyView can switch between the two.
        @SuppressLint("InflateParams") View emptyView= LayoutInflater.from(this).inflate(R.layout.view_no_data2,null);
        ((ViewGroup)mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
        // Hidden at start; once an adapter is attached, AdapterView's empty-view handling shows
        // either this list or the empty view, depending on the item count.
        mListView.setVisibility(View.GONE);

        // Every row gets the same two menu items, in the order added, so the click listener below
        // sees index 0 for edit and 1 for delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
                editItem.setBackground(new ColorDrawable(Color.parseColor("#4C4C4C")));
                // Converts 70 dp to pixels for the current screen density; the delete item uses
                // the same width.
                editItem.setWidth(DisplayUtils.dp2px(ShippingAddressActivity.this, 70));
                editItem.setTitle("编辑");
                editItem.setTitleSize(16);
                editItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(editItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF3B36")));
                deleteItem.setWidth(DisplayUtils.dp2px(ShippingAddressActivity.this, 70));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The index follows the order the creator added the items: 0 is edit, 1 is delete.
                switch (index) {
                    case 0:
                        Bundle bundle = new Bundle();
                        // Type 1 plus the serialized row opens the add/edit screen for this
                        // address; the add button below sends type 0 with no address.
                        bundle.putInt("type", 1);
                        bundle.putSerializable("ShippingAddress", shippingAddresses.get(position));
                        openActivity(AddShippingAddressActivity.class, bundle);
                        break;
                    case 1:
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShippingAddressActivity.this);
                        builder.setMessage("是否删除?");
                        // Deletion only runs after the user confirms; position is captured as
                        // final so the dialog callback can read it later.
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AddressRemove(shippingAddresses.get(position).getI_ra_identifier(), position);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                        break;
                }
                // Returning false lets the swipe menu library close the open menu after the click.
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside select mode, row taps do nothing.
                if (isSelect) {
                    Intent intent = new Intent();
                    // Stored as a Serializable under "ShippingAddress", the key
                    // SubmitOrderActivity reads the result back with.
                    intent.putExtra("ShippingAddress", shippingAddresses.get(position));
                    ShippingAddressActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The adapter receives the same list object, so clearing or refilling shippingAddresses is
        // seen by it directly.
        adapter = new MyAdapter(shippingAddresses);
        mListView.setAdapter(adapter);

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("type", 0);
                openActivity(AddShippingAddressActivity.class, b);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate makes edits and additions made on another screen
        // appear as soon as this one resumes.
        addressList();
    }

    /**
     * Method Note: 删除地址
     */
    private void AddressRemove(final int i_ra_identifier, final int position) {
        Map<String, String> map = new ArrayMap<>();
        map.put("i_ra_identifier", i_ra_identifier+"");
        // The message from the server is shown whether or not the removal succeeded.
        Xutils.getInstance().postToken2(this, BaseConstants.UserURL + "AddressRemove", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean result, String msg, int code, String tag, String json, String json2) {
                CustomToast.showToast(msg);
                if (result) {
                    // Matches by identifier rather than by the captured position, so the right row
                    // is dropped even if the list was reloaded while the request was in flight; if
                    // no row matches, nothing is removed.
                    for (int i = 0; i < shippingAddresses.size(); i++) {
                        if (shippingAddresses.get(i).getI_ra_identifier() == i_ra_identifier) {
                            shippingAddresses.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Method Note: 获取地址列表
     */
    private void addressList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page+"");
        map.put("pagesize", BaseApplication.pagesize);
        Xutils.getInstance().postToken(this, mListView, BaseConstants.UserURL + "addressList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean result, String msg, int code, String tag, String json, String json2) {
                if (result) {
                    // On success the whole list is replaced: if the server returns 3 addresses,
                    // the list holds 3 rows whatever it held before. On failure the old rows stay.
                    shippingAddresses.clear();
                    // The address array arrives in json2 and is parsed straight into
                    // ShippingAddress objects.
                    shippingAddresses.addAll(JSON.parseArray(json2, ShippingAddress.class));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Method Note: 设置默认地址
     */
    private void addressDefault(int i_ra_identifier) {
        Map<String, String> map = new ArrayMap<>();
        map.put("i_ra_identifier", i_ra_identifier+"");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "addressDefault", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean result, String msg, int code, String tag, String json, String json2) {
                CustomToast.showToast(msg);
                // After a successful change the whole list is fetched again rather than patched
                // locally, so both the old and the new default row show their updated flags.
                if (result) {
                    addressList();
                }
            }
        });
    }

    /**
     * Adapter over the shared address list; each row shows name, phone and full address, plus
     * either a default badge or a set-default button.
     */
    class MyAdapter extends BaseAdapter {

        List<ShippingAddress> _shippingAddresses;

        public MyAdapter(List<ShippingAddress> shippingAddresses) {
            _shippingAddresses = shippingAddresses;
        }

        public void addLast(List<ShippingAddress> list) {
            _shippingAddresses.addAll(list);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return _shippingAddresses == null? 0 : _shippingAddresses.size();
        }

        @Override
        public Object getItem(int position) {
            return _shippingAddresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; the address identifier is not used here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new view and ViewHolder are made only when no convertView is
            // given; otherwise the holder kept in the view's tag is reused.
            if (convertView == null) {
                convertView = View.inflate(ShippingAddressActivity.this, R.layout.adapter_shipping_address, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTvName.setText(_shippingAddresses.get(position).getNvc_receive_person());
            holder.mTvPhone.setText(_shippingAddresses.get(position).getNvc_receive_tel());
            holder.mTvAddress.setText(_shippingAddresses.get(position).getStrFullAddress());

            // An i_is_default value of 1 marks the default address; the hidden view is made
            // INVISIBLE rather than GONE, so its space stays reserved.
            if (_shippingAddresses.get(position).getI_is_default() == 1) {
                holder.mTvDefault.setVisibility(View.VISIBLE);
                holder.mTvSetDefault.setVisibility(View.INVISIBLE);
            } else {
                holder.mTvDefault.setVisibility(View.INVISIBLE);
                holder.mTvSetDefault.setVisibility(View.VISIBLE);
            }

            // The listener is set again on every bind because a recycled view would otherwise keep
            // the position of the row it showed before.
            holder.mTvSetDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressDefault(_shippingAddresses.get(position).getI_ra_identifier());
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the five text views of one row, so findViewById runs once per inflated view instead
     * of on every bind.
     */
    static class ViewHolder {
        TextView mTvName;
        TextView mTvPhone;
        TextView mTvAddress;
        TextView mTvDefault;
        TextView mTvSetDefault;

        ViewHolder(View view) {
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
            mTvAddress = (TextView) view.findViewById(R.id.tv_address);
            mTvDefault = (TextView) view.findViewById(R.id.tv_default);
            mTvSetDefault = (TextView) view.findViewById(R.id.tv_set_default);
        }

    }
}
