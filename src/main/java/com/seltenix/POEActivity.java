/*
 * Manages a list of long-term supply products, reloading every product in one request each time
 * the screen resumes. The title-bar button opens the add-product screen. Swiping a row offers
 * edit, which opens that screen with the row's i_identifier, and delete, which asks for
 * confirmation before posting goodLong_delByIds. On success the delete path removes the matching
 * row from the poes list the adapter also holds. Because loading happens in onResume, returning
 * from the add or edit screen shows the updated list.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.POE;
import com.seltenix.utils.DisplayUtils;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class POEActivity extends BaseActivity {

    /**
     * Adapter over the activity's poes instance. Each row shows only the goods name, and the
     * position is the item id.
     */
    class MyAdapter extends BaseAdapter {

        List<POE> poes;

        public MyAdapter(List<POE> poes) {
            this.poes = poes;
        }

        @Override
        public int getCount() {
            return poes == null ? 0 : poes.size();
        }

        @Override
        public Object getItem(int i) {
            return poes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated only when none is offered for reuse; its holder goes into the tag
            // so reused rows skip the view lookup.
            if (view == null) {
                view = LayoutInflater.from(POEActivity.this).inflate(R.layout.adapter_poe, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.mTvProductName.setText(poes.get(i).getNvc_goodsName());

            return view;
        }

        class ViewHolder {
            TextView mTvProductName;

            ViewHolder(View view) {
                mTvProductName = view.findViewById(R.id.tv_product_name);
            }
        }
    }

    private SwipeMenuListView mListView;
    /**
     * Shared with the adapter. goodsLongList clears and refills it in place and goodLong_delByIds
     * removes from it; it is never reassigned.
     */
    private List<POE> poes = new ArrayList<>();
    private MyAdapter adapter;
    private LinearLayout mLlNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poe);

        BaseApplication.instance.addActivity(this);

        // Only the views are set up here. Loading is left to onResume, which also runs right after
        // creation.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        tv_share.setVisibility(View.VISIBLE);
        tv_share.setText("添加");
        tv_title.setText("长期供应");

        mListView = findViewById(R.id.listView);

        // Adding opens the add-product screen with no bundle, while the edit menu passes
        // i_identifier.
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AddProductActivity.class);
            }
        });

        // Every row gets the same two 70 dp items. Their order fixes the index the click listener
        // sees: 0 is edit and 1 is delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem disableItem = new SwipeMenuItem(getApplicationContext());
                disableItem.setBackground(new ColorDrawable(Color.parseColor("#4C4C4C")));
                disableItem.setWidth(DisplayUtils.dp2px(POEActivity.this, 70));
                disableItem.setTitle("编辑");
                disableItem.setTitleSize(16);
                disableItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(disableItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF3B36")));
                deleteItem.setWidth(DisplayUtils.dp2px(POEActivity.this, 70));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                // index is the item's place within the menu built by creator, so the cases must
                // follow the order in which creator adds the items.
                switch (index) {
                    case 0://编辑
                        Bundle bundle = new Bundle();
                        // The product's i_identifier tells the add-product screen which product to
                        // open for editing.
                        bundle.putInt("i_identifier", poes.get(position).getI_identifier());
                        openActivity(AddProductActivity.class, bundle);
                        break;
                    case 1://删除
                        AlertDialog.Builder builder = new AlertDialog.Builder(POEActivity.this);
                        builder.setMessage("是否删除?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position is captured when the menu is clicked. On success
                                // the row with that product's identifier is removed locally.
                                goodLong_delByIds(poes.get(position).getI_identifier(), position);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                        break;
                }

                // Returning false lets the swipe menu close itself after the tap.
                return false;
            }
        });

        adapter = new MyAdapter(poes);
        mListView.setAdapter(adapter);
        mListView.setMenuCreator(creator);

        // The no-data view is added to the list's parent so it is laid out, then registered as the
        // empty view. Once the adapter's data changes, the list's empty-view handling switches
        // between the list and this view. Until then the list stays invisible.
        View empty = LayoutInflater.from(this).inflate(R.layout.view_no_data2, null);
        ViewGroup group = (ViewGroup) mListView.getParent();
        group.addView(empty);
        mListView.setEmptyView(empty);
        mListView.setVisibility(View.INVISIBLE);

        mLlNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        goodsLongList();
    }

    /**
     * 获取数据
     */
    private void goodsLongList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", "1");
        map.put("pagesize", "9999");

        Xutils.getInstance().postToken(this, mListView, BaseConstants.UserURL + "goodsLongList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMessage, String Value, String allValue) {
                if (isSuccess) {
                    poes.clear();
                    // parseArray can yield null here, so nothing is added in that case.
                    List<POE> list = JSON.parseArray(Value, POE.class);
                    if (list != null) {
                        poes.addAll(list);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 删除
     *
     * @param requirementIds
     * @param position
     */
    private void goodLong_delByIds(final int requirementIds, final int position) {
        // The id is sent as text under requirementIds. Matching by identifier rather than by
        // position removes the right row even if onResume reloaded the list after the menu tap.
        // The loop stops at the first match, and nothing is removed when no row matches.
        Map<String, String> map = new ArrayMap<>();
        map.put("requirementIds", requirementIds + "");

        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "goodLong_delByIds", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMessage, String Value, String allValue) {
                if (isSuccess) {
                    for (int i = 0; i < poes.size(); i++) {
                        if (poes.get(i).getI_identifier() == requirementIds) {
                            poes.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The first call wraps emptyView in a full-size FrameLayout, adds that frame to a container
     * found through getParentView, and registers the frame as the list's empty view. Later calls
     * cast the existing empty view to FrameLayout and swap its child, so that empty view must be
     * one this method set.
     */
    public static void setEmptyView(ListView listView, View emptyView) {

        if (listView.getEmptyView() == null) {

            FrameLayout parent = new FrameLayout(listView.getContext());
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            parent.setLayoutParams(layoutParam);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            parent.addView(emptyView);
            emptyView.setVisibility(View.VISIBLE);

            ViewGroup group = (ViewGroup) listView.getParent();
            group = getParentView(group);
            group.addView(parent);
            listView.setEmptyView(parent);

        } else {

            FrameLayout parent = (FrameLayout) listView.getEmptyView();
            parent.removeAllViews();
            parent.setVisibility(View.VISIBLE);
            parent.addView(emptyView);
        }
    }

    /**
     * Returns the parent of group when that parent is a ViewGroup, otherwise returns group itself.
     */
    private static ViewGroup getParentView(ViewGroup group) {
        if (group.getParent() != null && group.getParent() instanceof ViewGroup) {
            group = (ViewGroup) group.getParent();
            getParentView(group);
        }
        return group;
    }
}
