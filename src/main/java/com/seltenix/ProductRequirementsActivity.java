/*
 * Shows the signed-in user's product requirements in a swipeable list and lets the user add, edit
 * or delete entries. onResume fetches the whole list in one token request and refills poes in
 * place. The adapter holds that same list, so notifyDataSetChanged is enough to redraw it. Swiping
 * a row reveals two buttons: the first opens the editor with the row's identifier, and the second
 * asks for confirmation before calling the delete endpoint, which removes the matching entry on
 * success. Adding and editing both go to AddProduct2Activity, and the reload in onResume picks up
 * their changes when this screen comes back.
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
import com.seltenix.entity.POE;
import com.seltenix.utils.DisplayUtils;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductRequirementsActivity extends BaseActivity {

	private SwipeMenuListView mListView;
	/**
	 * Shared with the adapter; it is cleared and refilled rather than replaced, so the adapter
	 * keeps seeing the same list object.
	 */
	private List<POE> poes = new ArrayList<>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_requirements);
		BaseApplication.instance.addActivity(this);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		tv_share.setVisibility(View.VISIBLE);
		tv_share.setText("添加");
		tv_title.setText("产品需求");
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		// The no-data view is attached to the list's own parent so that setEmptyView can show it
		// in place of the list whenever the adapter has no rows.
		View inflate = LayoutInflater.from(this).inflate(
				R.layout.view_no_data2, null);
		((ViewGroup) mListView.getParent()).addView(inflate);
		mListView.setEmptyView(inflate);
		mListView.setVisibility(View.GONE);
		// The right-hand title button opens the editor with no bundle, which is the add case;
		// editing passes i_identifier instead.
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(AddProduct2Activity.class);
			}
		});
		// Menu items get their index from the order they are added: the edit item is index 0 and
		// the delete item is index 1, matching the switch in the click listener below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.parseColor("#4C4C4C")));
                // Width is given in dp and converted to pixels, so both buttons are 70dp wide at
                // any screen density.
                openItem.setWidth(DisplayUtils.dp2px(ProductRequirementsActivity.this, 70));
                openItem.setTitle("编辑");
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF3B36")));
                deleteItem.setWidth(DisplayUtils.dp2px(ProductRequirementsActivity.this, 70));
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
				switch (index) {
					case 0:
						Bundle bundle = new Bundle();
						bundle.putInt("i_identifier",poes.get(position).getI_identifier());
						openActivity(AddProduct2Activity.class,bundle);
						break;
					case 1:
						AlertDialog.Builder builder=new AlertDialog.Builder(ProductRequirementsActivity.this);
						builder.setMessage("是否删除?");
						// Deletion runs only from the positive button; the negative button has a
						// null listener, which just dismisses the dialog.
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								goodNeed_delByIds(poes.get(position).getI_identifier(),position);
							}
						});
						builder.setNegativeButton("取消",null);
						builder.show();
						break;
				}
				return false;
			}
		});
		adapter = new MyAdapter(poes);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume, not only in onCreate, refreshes the list after returning from
		// the add or edit screen.
		goodsNeedList();
	}

	private void goodsNeedList(){
		Map<String, String> map=new ArrayMap<>();
		map.put("page","1");
		// Page 1 with a page size of 9999 asks for the list in a single request; no further pages
		// are ever requested here.
		map.put("pagesize","9999");
		Xutils.getInstance().postToken(this, mListView, BaseConstants.UserURL + "goodsNeedList", map, new Xutils.XCallBack() {
			@Override
			public void onResponse(boolean isSuccess, String Status, int Code, String Message, String data, String AllCount) {
				if (isSuccess){
					poes.clear();
					poes.addAll(JSON.parseArray(data,POE.class));
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void goodNeed_delByIds(final int id, final int position){
		Map map = new ArrayMap();
		map.put("requirementIds",id+"");
		Xutils.getInstance().postToken(this, BaseConstants.UserURL + "goodNeed_delByIds", map, new Xutils.XCallBack() {
			@Override
			public void onResponse(boolean isSuccess, String Status, int Code, String Message, String data, String AllCount) {
				if (isSuccess){
					// Removal matches on the identifier rather than the position passed in, so the
					// right entry goes even if the list was reloaded while the request was
					// pending; only the first match is removed.
					for (int i = 0; i < poes.size(); i++) {
						if (poes.get(i).getI_identifier() == id) {
							poes.remove(i);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		List<POE> poes;

		public MyAdapter(List<POE> poes) {
			this.poes = poes;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of an exception.
			return poes == null ? 0 : poes.size();
		}

		@Override
		public Object getItem(int position) {
			return this.poes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a view is inflated only when none is offered, and its ViewHolder
			// is kept in the tag so the TextView lookup happens once per view.
			if(convertView == null) {
				convertView = LayoutInflater.from(ProductRequirementsActivity.this).inflate(R.layout.adapter_poe, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.mTvProductName.setText(poes.get(position).getNvc_goodsName());
			return convertView;
		}

		class ViewHolder {
			TextView mTvProductName;

			ViewHolder(View view) {
				mTvProductName = view.findViewById(R.id.tv_product_name);
			}
		}
	}

}
