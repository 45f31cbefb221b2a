/*
 * Shows the user's joint-procurement listings as a paged pull-to-refresh list and lets them
 * filter, open, edit or delete entries through endpoints under BaseConstants.Manage_userURL.
 * ClientList fetches the page held in page and replaces the shared jingjias list, while
 * AddClientList fetches the next page and appends to it; both send the same parameters built from
 * page, paixu, zhuangtai and the filter popup's fields. MyAdapter renders jingjias and, for
 * entries in state "1", opens an edit popup whose single row EditAdapter draws from
 * lianhebianjiData, storing its count field in bianji_count for saveEdit to read. After a
 * successful change the helpers call ClientList, so the list is reloaded from the server rather
 * than patched locally.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.example.zhouwei.library.CustomPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.JingJiaM;
import com.seltenix.entity.Product;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Holds paging and filter state in fields that both request methods read, so the two requests
 * always agree on sort, state and time range.
 */
public class MineLianHeActivity extends BaseActivity {
    private ListView lianhe_bianji_listv;
    private CustomPopWindow mCustomPopWindow;
    private EditText tv_goodName, tv_place;
    private TextView tv_fromTime, tv_endTime;
    private TextView tv_shaixuan_confirm, tv_shaixuan_cancel;
    /**
     * paixu comes from a request-code-1 result and zhuangtai from a request-code-2 result; both
     * stay null until such a result arrives and are sent as they are.
     */
    private String mURL, key, paixu, zhuangtai;
    /**
     * One-based page number sent as "page": pull-down resets it to 1, pull-up increments it before
     * requesting, and AddClientList steps it back on failure.
     */
    private int page = 1;
    private ImageView mImgBack;
    private ACache aCache;
    /**
     * MyAdapter keeps this same list reference, so the requests change it in place with clear and
     * addAll; assigning a new list here would leave the adapter showing the old rows.
     */
    private List<JingJiaM> jingjias = new ArrayList<>();
    private MyAdapter adapter;
    private Map<String, String> multiParamMap;
    private PullToRefreshListView mListView;
    private LinearLayout mLlNoData;
    private TextView mTvNoData, mTvNumber;
    private LinearLayout mLlDiqu, mLlChanpin, mLlNumber;
    private TextView mTvDiqu, mTvChanpin;
    private EditText mEtSearchContent;
    private PullToRefreshListView mMyListView;
    private EditAdapter bianjiAdapter;
    /**
     * Assigned by EditAdapter.getView when the edit row is inflated and read by saveEdit, so it is
     * null until an edit popup has laid out its row.
     */
    private EditText bianji_count;
    /**
     * Entry whose edit popup is open; EditAdapter binds its single row from this field rather than
     * from its own list.
     */
    private JingJiaM lianhebianjiData = new JingJiaM();
    private String shengId;
    private String shiId;
    private String chanpinId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_lian_he);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();

    }

    @Override
    protected void initView() {
        super.initView();
        aCache = ACache.get(this);
        tv_title.setText("联合采购");
        tv_share.setText("发布");
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LianHePublishActivity.class);
            }
        });
        key = getIntent().getStringExtra("key");
        mTvNumber = findViewById(R.id.tv_number);
        mLlNumber = findViewById(R.id.ll_number);
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which appends the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                ClientList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                AddClientList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = new Intent(MineLianHeActivity.this, LianHeDetailActivity.class);
                intent.putExtra("beFrom", "1");
                // The pull-to-refresh list puts its own header ahead of the data, so the first
                // data row arrives as position 1 and position - 1 gives its index in jingjias.
                intent.putExtra("i_jpm_identifier", jingjias.get(position - 1).getI_jpm_identifier());
                intent.putExtra("i_room_user_id", jingjias.get(position - 1).getI_supplier_id());
                Product product = new Product();
                JSONObject res = new JSONObject();
                // The entry is copied into a Product by writing it to JSON and parsing that back,
                // so only fields whose JSON names match Product's are carried over.
                intent.putExtra("Product", (Product) JSONObject.parseObject(JSONObject.toJSONString(jingjias.get(position - 1)), Product.class));
                startActivity(intent);
            }
        });
        adapter = new MyAdapter(jingjias);
        mListView.setAdapter(adapter);
        mLlDiqu = findViewById(R.id.ll_diqu);
        mLlDiqu.setOnClickListener(this);
        mLlChanpin = findViewById(R.id.ll_chanpin);
        mLlChanpin.setOnClickListener(this);
        mTvDiqu = findViewById(R.id.tv_diqu);
        mTvChanpin = findViewById(R.id.tv_chanpin);
        mLlNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    protected void initData() {
        super.initData();
        // First load: paixu and zhuangtai are still null and the filter views do not exist yet, so
        // the request sends empty time and area values.
        ClientList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_diqu:
                // Opens the state picker with request code 2; onActivityResult stores the chosen
                // id in zhuangtai and reloads.
                Intent zhuangtai = new Intent(this, SelectJingJiaZhuangTaiActivity.class);
                zhuangtai.putExtra("type", "lianhe");
                startActivityForResult(zhuangtai, 2);
                break;
            case R.id.ll_chanpin:
                // The filter popup is inflated again on each click, so tv_fromTime, tv_endTime and
                // tv_place are rebound to fresh, empty views, and ClientList reads whichever views
                // were bound last.
                View view = View.inflate(this, R.layout.view_lianhe_shaixuan, null);
                // mCustomPopWindow is shared with the edit popup opened from MyAdapter; it always
                // refers to the popup created most recently, and the dismiss calls below act on
                // that one.
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                        .setView(view)
                        .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                        .setBgDarkAlpha(0.4f) //控制亮度
                        .create().showAsDropDown(mTvChanpin, 0, -60);
                tv_goodName = view.findViewById(R.id.et_goodname);
                tv_fromTime = view.findViewById(R.id.et_fromtime);
                tv_endTime = view.findViewById(R.id.et_endtime);
                tv_fromTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is hidden while the picker shows and is shown again at the
                        // same anchor and offset once a date is picked; if no date is selected,
                        // nothing reopens it.
                        mCustomPopWindow.dissmiss();
                        new TimePickerBuilder(mCustomPopWindow.getPopupWindow().getContentView().getContext(), new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                tv_fromTime.setText(getTime(date));
                                mCustomPopWindow.showAsDropDown(mTvChanpin, 0, -60);
                                tv_fromTime.setText(getTime(date));
                            }
                        }).build()
                                .show(view, false);
                    }
                });
                tv_endTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopWindow.dissmiss();
                        new TimePickerBuilder(MineLianHeActivity.this, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                tv_endTime.setText(getTime(date));
                                mCustomPopWindow.showAsDropDown(mTvChanpin, 0, -60);
                                tv_endTime.setText(getTime(date));
                            }
                        }).build()
                                .show(mCustomPopWindow.getPopupWindow().getContentView(), false);
                    }
                });
                tv_place = view.findViewById(R.id.et_place);
                tv_shaixuan_confirm = view.findViewById(R.id.tv_confirm);
                tv_shaixuan_cancel = view.findViewById(R.id.tv_cancel);
                tv_shaixuan_confirm.setOnClickListener(new View.OnClickListener() {
                    // 确定筛选
                    @Override
                    public void onClick(View v) {
                        // Restarting at page 1 makes the filtered result replace the list instead
                        // of being appended.
                        page = 1;
                        ClientList();
                        mCustomPopWindow.dissmiss();
                    }
                });
                tv_shaixuan_cancel.setOnClickListener(new View.OnClickListener() {
                    					@Override
					public void onClick(View v) {
						mCustomPopWindow.dissmiss();
					}
				});
				break;
			case R.id.img_back:
				// An extra "fabu" equal to "1" opens MainActivity with flag 3 instead of
				// finishing; any other value or no extra just finishes. CLEAR_TOP removes
				// activities above an existing MainActivity in the task, and SINGLE_TOP lets that
				// instance take the intent without being recreated.
				String fabu = getIntent().getStringExtra("fabu");
				if (fabu != null) {
					if (fabu.equals("1")) {
						Intent intent = new Intent(this, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("flag", 3);
						startActivity(intent);
					} else {
						finish();
					}
				} else {
					finish();
				}
				break;
			case R.id.tv_share:
				openActivity(JingJiaPublishActivity.class);
				break;
		}
	}

	/**
	 * Pattern yyyy-MM-dd gives a four-digit year and a zero-padded month and day; these strings
	 * are what the requests send as OutTimeFrom and OutTimeEnd.
	 */
	private String getTime(Date date) {//可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same branching as the back-arrow click; returning true consumes the key so the default
		// back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String fabu = getIntent().getStringExtra("fabu");
			if (fabu != null) {
				if (fabu.equals("1")) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("flag", 3);
					startActivity(intent);
				} else {
					finish();
				}
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 returns a sort value in extra "id"; it is stored in paixu and the list
		// reloads from page 1.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				page = 1;
				paixu = data.getStringExtra("id");
				ClientList();
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				// 状态
				if ("请选择产品".equals(data.getStringExtra("name"))) {
					mTvDiqu.setText("状态");
				}
				zhuangtai = data.getStringExtra("id");
				page = 1;
				ClientList();
			}
		}

	}

	/**
	 * Fetches the page held in page, 12 rows per page, and replaces jingjias with the result. The
	 * filter views stay null until the filter popup has been opened once, and the null checks send
	 * empty strings in that case.
	 */
	private void ClientList() {
		multiParamMap = new ArrayMap<>();
		Map<String, String> fromTime = new ArrayMap<>();
		fromTime.put("page", page + "");
		fromTime.put("pagesize", "12");
		fromTime.put("sortStr", paixu);
		fromTime.put("i_state", zhuangtai);
		fromTime.put("i_user_id", BaseApplication.i_ui_identifier + "");
		fromTime.put("phone", BaseApplication.phone);
		fromTime.put("token", BaseApplication.token);
		fromTime.put("OutTimeFrom", tv_fromTime == null ? "" : tv_fromTime.getText().toString());
		fromTime.put("OutTimeEnd", tv_endTime == null ? "" : tv_endTime.getText().toString());
		fromTime.put("v_product_area_id", tv_place == null ? "" : tv_place.getText().toString());
		multiParamMap = fromTime;
		mURL = BaseConstants.Manage_userURL + "JointProcurementList";
		Xutils.getInstance().postNoToken(mURL, multiParamMap, new Xutils.XCallBack() {
			@Override
			public void onResponse(boolean isSuccess, String errMsg, int id, String info, String listStr, String countStr) {
				if (isSuccess) {
					List<JingJiaM> jingjias2 = JSON.parseArray(listStr, JingJiaM.class);
					// SumCount in countStr is the total across pages: above zero shows the count
					// row and hides the empty view, zero shows the empty view and hides the count
					// row. fastjson's getIntValue yields 0 when the key is absent.
					int datacount = JSON.parseObject(countStr).getIntValue("SumCount");
					mTvNumber.setText(datacount + "");
					if (datacount > 0) {
						mLlNoData.setVisibility(View.GONE);
						mLlNumber.setVisibility(View.VISIBLE);
					} else {
						ClientListNoData();
						mLlNoData.setVisibility(View.VISIBLE);
						mLlNumber.setVisibility(View.GONE);
					}
					// The list is cleared and refilled in place, so the adapter, which holds this
					// same list, shows the new rows after notifyDataSetChanged.
					jingjias.clear();
					jingjias.addAll(jingjias2);
					adapter.notifyDataSetChanged();
					// On success the refresh indicator closes 1000 ms later; on failure it closes
					// at once, after the toast.
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					}, 1000);
				} else {
					CustomToast.showToast(errMsg);
					mListView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 数据为空
	 */
	private void ClientListNoData() {

	}

	/**
	 * 数据+
	 */
	private void AddClientList() {
        // Builds the same parameters as ClientList; the pull-up handler has already incremented
        // page, so this requests the next page.
        Map<String, String> fromTime = new ArrayMap<>();
        fromTime.put("page", page + "");
        fromTime.put("pagesize", "12");
        fromTime.put("sortStr", paixu);
        fromTime.put("i_state", zhuangtai);
        fromTime.put("i_user_id", BaseApplication.i_ui_identifier + "");
        fromTime.put("phone", BaseApplication.phone);
        fromTime.put("token", BaseApplication.token);
        fromTime.put("OutTimeFrom", tv_fromTime == null ? "" : tv_fromTime.getText().toString());
        fromTime.put("OutTimeEnd", tv_endTime == null ? "" : tv_endTime.getText().toString());
        fromTime.put("v_product_area_id", tv_place == null ? "" : tv_place.getText().toString());
        multiParamMap = fromTime;
        mURL = BaseConstants.Manage_userURL + "JointProcurementList";
        Xutils.getInstance().postNoToken(mURL, multiParamMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String errMsg, int id, String info, String listStr, String countStr) {
                if (isSuccess) {
                    List<JingJiaM> jingjias2 = JSON.parseArray(listStr, JingJiaM.class);
                    // Because SumCount covers all pages, the count label and empty view are
                    // updated exactly as in ClientList, even while appending.
                    int datacount = JSON.parseObject(countStr).getIntValue("SumCount");
                    mTvNumber.setText(datacount + "");
                    if (datacount > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        ClientListNoData();
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }
                    // Appends without clearing, so rows from earlier pages stay; rows the server
                    // returns again appear a second time.
                    jingjias.addAll(jingjias2);
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Undoes the pull-up increment: page goes from 2 to 3 before the request and
                    // back to 2 here, so the next pull-up asks for page 3 again.
                    page--;
                    CustomToast.showToast(errMsg);
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Adapter over the activity's jingjias list; its rows offer edit and delete actions, and its
     * helper methods post changes and then reload through the activity's ClientList.
     */
    class MyAdapter extends BaseAdapter {
        List<JingJiaM> jingjias = new ArrayList<>();

        public MyAdapter(List<JingJiaM> jingjias) {
            // Keeps the caller's list by reference, so changes the activity makes to jingjias show
            // up after notifyDataSetChanged.
            this.jingjias = jingjias;
        }

        public void addLast(List<JingJiaM> jingjias) {
            this.jingjias.addAll(jingjias);
        }

        @Override
        public int getCount() {
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem(int position) {
            return this.jingjias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final JingJiaM jingjia = jingjias.get(position);
            final ViewHolder holder;

            // Rows are recycled: views are looked up once at inflation, cached in a ViewHolder
            // through setTag, and every reused row is bound again below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(MineLianHeActivity.this, R.layout.adapter_jingjiamine, null);
                holder.mTvHezuo = convertView.findViewById(R.id.tv_hezuo);
                holder.mTvName = convertView.findViewById(R.id.tv_name);
                holder.mTvStockAmount = convertView.findViewById(R.id.tv_stockAmount);
                holder.mTvLogisticerArea = (TextView) convertView.findViewById(R.id.tv_logisticer_area);
                holder.mPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_bianji = convertView.findViewById(R.id.tv_bianji);
                holder.tv_shanchu = convertView.findViewById(R.id.tv_dingjia);
                holder.wuli = convertView.findViewById(R.id.tv_physics_value);
                holder.huaxue = convertView.findViewById(R.id.tv_chemistry_value);
                holder.mPrice2 = (TextView) convertView.findViewById(R.id.tv_price2);
                // mPrice2 is hidden once, at inflation, and nothing here shows it again, so
                // recycled rows keep it hidden.
                holder.mPrice2.setVisibility(View.GONE);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTvName.setText(jingjias.get(position).getNvc_goods_name());
            holder.mTvLogisticerArea.setText("截止" + jingjias.get(position).getDt_deadline_time());
            holder.wuli.setText("联购数量：" + jingjias.get(position).getD_buy_endcount() + "吨");
            holder.huaxue.setText("已订购数量:" + jingjias.get(position).getD_order_buy_count_all() + "吨");
            holder.mTvLogisticerArea.setText("截止" + jingjias.get(position).getDt_deadline_time());
            holder.mTvStockAmount.setText(jingjias.get(position).getD_price() + "元/吨");
            // Rows in state "1" get the delete and edit actions; any other state gets the closed
            // style. getI_state must not be null, or this call throws.
            if (jingjia.getI_state().equals("1")) {
                holder.tv_shanchu.setVisibility(View.VISIBLE);
                holder.tv_shanchu.setText("删除");
                holder.mPrice.setText("联购中");
                holder.mPrice.setTextColor(getResources().getColor(R.color.colorRed));

                // The listener reads jingjias.get(position) at click time, so it acts on whatever
                // entry holds that index when tapped; a reload binds the visible rows again with
                // fresh positions.
                holder.tv_shanchu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteJingJia(jingjias.get(position));
                    }
                });
                holder.tv_bianji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each edit click inflates a new popup and replaces mCustomPopWindow, so
                        // the dismiss in saveEdit closes this popup.
                        View view1 = View.inflate(MineLianHeActivity.this, R.layout.view_lianhe_bianji, null);
                        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(MineLianHeActivity.this)
						.setView(view1)
						.enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
						.setBgDarkAlpha(0.4f) //控制亮度
						.create().showAsDropDown(mTvDiqu, -100, 100);
                        TextView tv_pass = view1.findViewById(R.id.tv_confirm);
                        tv_pass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JingJiaM jingJiaM = jingjias.get(position);
                                saveEdit(jingJiaM);
                            }
                        });
                        //编辑弹窗
                        lianhe_bianji_listv = view1.findViewById(R.id.lv_bianji);
                        // The edit adapter gets the whole list but reports a single row and binds
                        // it from lianhebianjiData, which is set on the next line, before the
                        // adapter is attached.
                        bianjiAdapter =new EditAdapter(jingjias);
                        lianhebianjiData = jingjias.get(position);
                        lianhe_bianji_listv.setAdapter(bianjiAdapter);
                    }
                });
            } else {
                holder.mPrice.setText("已截止");
                holder.mPrice.setTextColor(getResources().getColor(R.color.colorBlack));
                holder.tv_shanchu.setVisibility(View.GONE);
                // Clearing the edit listener matters because convertView may be a recycled state
                // "1" row whose listener would otherwise stay active; the delete view is hidden
                // instead, so its old listener receives no clicks.
                holder.tv_bianji.setOnClickListener(null);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView huaxue;
            private TextView mTvCompanyName, mTvHezuo;
            private TextView mTvLogisticerArea, tv_bianji, tv_shanchu;
            private EditText mBianjiNew;
            private TextView mTvName;
            private TextView mTvStockAmount;
            private TextView mPrice2;
            private TextView mPrice;
            private TextView wuli;

        }

        /**
         * Opens the detail screen for one entry with the same extras and Product copy as the
         * activity's item click.
         */
        public void chakanJingJia(JingJiaM jingjia) {
            Intent intent = new Intent(MineLianHeActivity.this, LianHeDetailActivity.class);
            intent.putExtra("beFrom", "1");
            intent.putExtra("i_jpm_identifier", jingjia.getI_jpm_identifier());
            intent.putExtra("i_room_user_id", jingjia.getI_supplier_id());
            Product product = new Product();
            JSONObject res = new JSONObject();
            intent.putExtra("Product", (Product) JSONObject.parseObject(JSONObject.toJSONString(jingjia), Product.class));
            startActivity(intent);
        }

        /**
         * Sends a single edited line for the entry: goodsList is a JSON array string holding one
         * object with i_jpd_identifier and the typed count, so typing 20 gives one object whose
         * d_buy_count is "20". The popup closes either way; only success reloads from page 1.
         */
        public void saveEdit(JingJiaM jingJiaM) {
            Map<String, String> res = new ArrayMap<>();
            List<Map<String, String>> mapList = new ArrayList<>();
            Map<String, String> res2 = new ArrayMap<>();
            res2.put("i_jpd_identifier", jingJiaM.getI_jpd_identifier());
            // bianji_count must already be set by EditAdapter.getView, which happens once the
            // popup's list lays out its row.
            res2.put("d_buy_count", bianji_count.getText().toString());
            mapList.add(res2);
            res.put("i_jpm_identifier",jingJiaM.getI_jpm_identifier());
            res.put("i_user_id", BaseApplication.i_ui_identifier + "");
            res.put("phone", BaseApplication.phone);
            res.put("token", BaseApplication.token);
            res.put("goodsList", JSON.toJSONString(mapList));
            Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "JointProcurementSave_Edit", res, new Xutils.XCallBack() {
                @Override
                public void onResponse(boolean isSuccess, String errMsg, int id, String info, String listStr, String countStr) {
                    if (isSuccess) {
                        CustomToast.showToast("修改成功");
                        mCustomPopWindow.dissmiss();
                        page = 1;
                        ClientList();
                    } else {
                        CustomToast.showToast(errMsg);
                        mCustomPopWindow.dissmiss();
                    }
                }
            });
        }

        /**
         * Deletes by i_jpm_identifier; success shows a toast and reloads from page 1, and failure
         * shows nothing.
         */
        private void deleteJingJia(final JingJiaM jingjia) {
            Map<String, String> fromTime = new ArrayMap<>();
            fromTime.put("i_jpm_identifier", jingjia.getI_jpm_identifier());
            fromTime.put("i_user_id", BaseApplication.i_ui_identifier + "");
            fromTime.put("phone", BaseApplication.phone);
            fromTime.put("token", BaseApplication.token);
            Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "JointProcurementSave_Del", fromTime, new Xutils.XCallBack() {
                @Override
                public void onResponse(boolean isSuccess, String errMsg, int id, String info, String listStr, String countStr) {
                    if (isSuccess) {
                        CustomToast.showToast("删除成功");
                        page = 1;
                        ClientList();
                    }
                }
            });
        }

        /**
         * Closes by i_bo_identifier and reloads without resetting page, so after two pull-ups
         * (page 3) the reload fetches only page 3 and replaces the list with it.
         */
        private void closeJingJia(final JingJiaM jingjia) {
            Map<String, String> fromTime = new ArrayMap<>();
            fromTime.put("i_bo_identifier", jingjia.getI_bo_identifier());
            fromTime.put("i_user_id", BaseApplication.i_ui_identifier + "");
            fromTime.put("phone", BaseApplication.phone);
            fromTime.put("token", BaseApplication.token);
            Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "biddingList_close", fromTime, new Xutils.XCallBack() {
                @Override
                public void onResponse(boolean isSuccess, String errMsg, int id, String info, String listStr, String countStr) {
                    if (isSuccess) {
                        ClientList();
                        CustomToast.showToast("关闭成功");
                    }
                }
            });
        }


    }

    /**
     * Adapter for the edit popup's list; it reports one row, and that row's labels come from the
     * activity's lianhebianjiData, not from bianjis.
     */
    class EditAdapter extends BaseAdapter {

        public EditAdapter(List<JingJiaM> bianjis) {
            this.bianjis = bianjis;
        }

List<JingJiaM> bianjis = new ArrayList<>();
        public void addLast(List<JingJiaM> bianjis) {
            this.bianjis.addAll(bianjis);
        }
        @Override
        public int getCount() {
            // With a count of one, only position 0 is ever requested; getView still reads
            // bianjis.get(0), so bianjis must be non-empty or it throws.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return this.bianjis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final JingJiaM bianji = bianjis.get(position);
            final ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(MineLianHeActivity.this, R.layout.adapter_lianhe_bianji_adapter, null);
                holder.wuli = (TextView) convertView.findViewById(R.id.tv_wuli);
                holder.huaxue = (TextView) convertView.findViewById(R.id.tv_huaxue);
                // The count field goes into the activity's bianji_count rather than the holder so
                // saveEdit can read it; a recycled row keeps the field from its first inflation.
                bianji_count = (EditText) convertView.findViewById(R.id.et_count1);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.wuli.setText(lianhebianjiData.getNvc_physics_value_name());
            // Strips literal <sub> and </sub> tags, so "Nd<sub>2</sub>O<sub>3</sub>" shows as
            // "Nd2O3"; the chemistry name must not be null.
            String replace = lianhebianjiData.getNvc_chemistry_value_name().replaceAll("<sub>","").replaceAll("</sub>","");
            holder.huaxue.setText(replace);
            holder.mTvName.setText(lianhebianjiData.getNvc_goods_name());


            return convertView;
        }

        /**
         * Holds the row's views; getView assigns only wuli, huaxue and mTvName.
         */
        class ViewHolder {
            private TextView huaxue;
            private TextView mTvCompanyName, mTvHezuo;
            private TextView mTvLogisticerArea, tv_bianji, tv_shanchu;
            private TextView mTvName;
            private EditText et_Mcount;
            private TextView mTvStockAmount, tv_confirm;
            private TextView mPrice;
            private TextView wuli;

        }

        public void chakanJingJia(JingJiaM jingjia) {
            Intent intent = new Intent(MineLianHeActivity.this, LianHeDetailActivity.class);
            intent.putExtra("beFrom", "1");
            intent.putExtra("i_jpm_identifier", jingjia.getI_jpm_identifier());
            intent.putExtra("i_room_user_id", jingjia.getI_supplier_id());
            Product product = new Product();
            JSONObject res = new JSONObject();
            intent.putExtra("Product", (Product) JSONObject.parseObject(JSONObject.toJSONString(jingjia), Product.class));
            startActivity(intent);
        }

        /**
         * Unlike MyAdapter's delete, this posts i_bo_identifier to biddingList_del and reloads
         * without resetting page.
         */
        private void deleteJingJia(final JingJiaM jingjia) {
            Map<String, String> fromTime = new ArrayMap<>();
            fromTime.put("i_bo_identifier", jingjia.getI_bo_identifier());
            fromTime.put("i_user_id", BaseApplication.i_ui_identifier + "");
            fromTime.put("phone", BaseApplication.phone);
            fromTime.put("token", BaseApplication.token);
            Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "biddingList_del", fromTime, new Xutils.XCallBack() {
                @Override
                public void onResponse(boolean isSuccess, String errMsg, int id, String info, String listStr, String countStr) {
                    if (isSuccess) {
                        CustomToast.showToast("删除成功");
                        ClientList();
                    }
                }
            });
        }

        /**
         * Same request and reload as MyAdapter.closeJingJia: close by i_bo_identifier, then
         * ClientList at the current page.
         */
        private void closeJingJia(final JingJiaM jingjia) {
            Map<String, String> fromTime = new ArrayMap<>();
            fromTime.put("i_bo_identifier", jingjia.getI_bo_identifier());
            fromTime.put("i_user_id", BaseApplication.i_ui_identifier + "");
            fromTime.put("phone", BaseApplication.phone);
            fromTime.put("token", BaseApplication.token);
            Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "biddingList_close", fromTime, new Xutils.XCallBack() {
                @Override
                public void onResponse(boolean isSuccess, String errMsg, int id, String info, String listStr, String countStr) {
                    if (isSuccess) {
                        ClientList();
                        CustomToast.showToast("关闭成功");
                    }
                }
            });
        }


    }
}
