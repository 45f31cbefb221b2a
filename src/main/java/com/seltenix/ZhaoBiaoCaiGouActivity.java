/*
 * Shows a paged, searchable list of tender records loaded from the server and lets the user act on
 * each one according to its state. ClientList loads a page and replaces the shared jingjialist,
 * and AddClientList appends the next page. Both feed the one MyAdapter that draws the rows. When
 * the main request reports zero records, ClientListNoData fills the same list from a second
 * endpoint and shows it in the second list view. Row buttons open review or bid-viewing screens,
 * or confirm and post end-of-review or end-of-bidding calls that then reload the list. The
 * contract button fetches the bidders, lets the user pick one through SelectOneStringActivity with
 * request code 3, and onActivityResult matches the chosen name back to the stored bidder JSON.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.JingJiaM;
import com.seltenix.entity.Product;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses tv_title, tv_share and openActivity from BaseActivity. Passes itself to setOnClickListener,
 * so the base class is a View.OnClickListener and clicks on the back and search icons arrive in
 * onClick below.
 */
public class ZhaoBiaoCaiGouActivity extends BaseActivity {
    private PullToRefreshListView mListView;
    private Product product;
    private PullToRefreshListView mMyListView;
    private EditText mEtSearchContent;
    private ImageView mImgBack;
    private ImageView mImgDelete;
    private ImageView mImgSearch;
    private MyAdapter adapter;
    private LinearLayout mLlTitleBar;
    private LinearLayout mLlNumber;
    private TextView mTvNumber;

    private LinearLayout mLlDiqu;
    private LinearLayout mLlChanpin;
    private TextView mTvDiqu;
    private TextView mTvChanpin;
    private String mSortStr;
    private String chanpinId;
    /**
     * Company names of the bidders, in the order the server returned them, handed to the picker
     * screen. They stay index-aligned with zhaobiaoDataList because getZhongBiaoInfo clears and
     * fills both together.
     */
    private ArrayList<String> zhongbiaoArr = new ArrayList<>();
    /**
     * Full JSON object for each bidder from getZhongBiaoInfo, searched by company name when the
     * picker returns.
     */
    private List<JSONObject> zhaobiaoDataList = new ArrayList<>();
    private ACache aCache;

    /**
     * 1-based page number sent with each list request. Refresh and search reset it to 1, pull-up
     * raises it, and a failed append lowers it again.
     */
    private int page = 1;
    /**
     * Backing list for the rows. MyAdapter holds this same object, so changing it and then calling
     * notifyDataSetChanged updates the screen.
     */
    private List<JingJiaM> jingjialist = new ArrayList<>();
    private LinearLayout mLlNoData;
    private String key;
    private TextView mTvNoData;
    /**
     * Filled from the chosen bidder by string concatenation, so a missing key becomes the text
     * "null" rather than a Java null.
     */
    private String nvc_stockId;
    private String nvc_goodsId;
    private String shengId;
    private String shiId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhao_biao_cai_gou);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        aCache = ACache.get(this);
        mEtSearchContent = findViewById(R.id.et_search_content);
        mImgDelete = findViewById(R.id.img_delete);
        mImgSearch = findViewById(R.id.img_search);
        mImgSearch.setOnClickListener(this);
        mLlTitleBar = findViewById(R.id.ll_title_bar);

        mTvNumber = findViewById(R.id.tv_number);
        mLlNumber = findViewById(R.id.ll_number);
        mListView = findViewById(R.id.listView);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mImgBack = findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        tv_title.setText("在线招标");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                ClientList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request is sent, and AddClientList undoes the
                // raise if the request fails.
                page++;
                AddClientList();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ZhaoBiaoCaiGouActivity.this, ZhaoBiaoDetailActivity.class);
                intent.putExtra("beFrom", "0");
                // The pull-to-refresh library puts a header row at position 0 of the inner
                // ListView, so row N of the data is reported as position N+1.
                intent.putExtra("i_t_identifier", jingjialist.get(position - 1).getiTIdentifier());
                intent.putExtra("i_tr_identifier", jingjialist.get(position - 1).getiTrIdentifier());
                intent.putExtra("i_room_user_id", jingjialist.get(position - 1).getiUserId());
                startActivity(intent);
            }
        });

        // The adapter wraps jingjialist itself, which is why the load methods only refill that
        // list and notify.
        adapter = new MyAdapter(jingjialist);
        mListView.setAdapter(adapter);


        tv_share.setVisibility(View.VISIBLE);
        tv_share.setText("发布");
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ZhaoBiaoPublishActivity.class);
            }
        });


        mLlNoData = findViewById(R.id.ll_no_data);
        mMyListView = findViewById(R.id.myListView);
        mMyListView.setMode(PullToRefreshBase.Mode.BOTH);
        // This second list has the same handlers as the main list, so pulling on it goes through
        // ClientList and AddClientList, not the fallback endpoint.
        mMyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load must run after initView, because ClientList reads the search field and
        // writes to the list views.
        ClientList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.img_search:
                // A new search starts again from page 1, and the field's current text is sent as
                // the title filter.
                page = 1;
                ClientList();

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 stores a sort id and code 2 stores a product id, and both then reload page 1.
        // Code 3 handles the bidder picked from the list built by getZhongBiaoInfo.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    mSortStr = data.getStringExtra("id");
                    page = 1;
                    ClientList();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if ("请选择产品".equals(data.getStringExtra("name"))) {
                        mTvDiqu.setText("产品");
                    }
                    chanpinId = data.getStringExtra("id");
                    page = 1;
                    ClientList();
                }
                break;
            case 3:// 中标单位
                if (resultCode == Activity.RESULT_OK) {
                    String name = data.getStringExtra("name");
                    // Every entry whose company name equals the picked name runs the branch below,
                    // so two bidders with the same name would each open the next screen.
                    for (int j = 0; j < zhaobiaoDataList.size(); j++) {
                        if (zhaobiaoDataList.get(j).get("nvcCompanyName").equals(name)) {
                            nvc_stockId = zhaobiaoDataList.get(j).get("nvcStockIds") + "";
                            nvc_goodsId = zhaobiaoDataList.get(j).get("goodsId") + "";
                            // A logged-out user is sent to login. A logged-in user whose type is
                            // anything other than 1 only sees a toast.
                            if (BaseApplication.isLogin) {
                                if (BaseApplication.i_usertype == 1) {
                                    Intent intent = new Intent(this, AddShopActivity.class);
                                    // The whole bidder record goes to the next screen as a JSON
                                    // string. The two flags beside it are fixed text values.
                                    intent.putExtra("zhaobiaodata", zhaobiaoDataList.get(j).toJSONString());
                                    intent.putExtra("JingJia", "2");
                                    intent.putExtra("zhaobiao", "1");
                                    startActivity(intent);
                                    Timber.d("打印：" + BaseApplication.i_is_contract);
                                } else {
                                    CustomToast.showToast("您的当前身份没有权限进行此操作");
                                }
                            } else {
                                openActivity(LoginActivity.class);
                            }
                        }
                    }
                }

        }
    }

    /**
     * Draws one JingJiaM per row and wires each row's two state-dependent buttons. It shares its
     * list with the activity rather than copying it.
     */
    class MyAdapter extends BaseAdapter {
        List<JingJiaM> jingjias;

        public MyAdapter(List<JingJiaM> jingjias) {
            this.jingjias = jingjias;
        }

        /**
         * Appends without notifying, so the caller must call notifyDataSetChanged to refresh the
         * rows.
         */
        public void addLast(List<JingJiaM> list) {
            jingjias.addAll(list);
        }

        @Override
        public int getCount() {
            if (jingjias == null) {
                return 0;
            }
            return jingjias.size();
        }

        @Override
        public Object getItem(int position) {
            return jingjias.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is just its position, since the records supply no stable numeric id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Holder pattern: the subviews are looked up once when a row is inflated and reused
            // through the view tag when a row is recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(ZhaoBiaoCaiGouActivity.this, R.layout.adapter_mine_zhaobiao_caigou, null);
                holder.mTvName = view.findViewById(R.id.tv_name);
                holder.starttime = view.findViewById(R.id.tv_start_time);
                holder.endtime = view.findViewById(R.id.tv_end_time);
                holder.count = view.findViewById(R.id.tv_count);
                holder.state = view.findViewById(R.id.tv_state);
                holder.mtvEndShenHe = view.findViewById(R.id.tv_dingjia);
                holder.mtvShenHe = view.findViewById(R.id.tv_shenhe);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.mTvName.setText(jingjias.get(position).getNvcTenderTitle());
            holder.starttime.setText(jingjias.get(position).getDtAddTimeStr());
            holder.endtime.setText(jingjias.get(position).getDtDeadlineTimeStr());
            // Tender type picks which count to show. A "待审核" tender shows the review count, and
            // every other type shows the bidding count.
            if ("待审核".equals(jingjias.get(position).getTenderTypeStr())) {
                holder.count.setText("报名/投标数量：" + jingjias.get(position).getiReviewCount());
            } else {
                holder.count.setText("报名/投标数量:" + jingjias.get(position).getiBiddingCount());
            }
            // State decides the buttons. "提交合同" shows only the right button. "审核结束" and "投标结束"
            // show both, with the left labelled "审核" or "查看投标". An empty state hides both. Any
            // other state leaves visibility and text as the recycled view had them.
            if (jingjias.get(position).getStateStr().equals("提交合同")) {
                holder.mtvShenHe.setVisibility(View.GONE);
                holder.mtvEndShenHe.setVisibility(View.VISIBLE);
                holder.mtvEndShenHe.setText("提交合同");
            }
            if (jingjias.get(position).getStateStr().equals("审核结束")) {
                holder.mtvShenHe.setText("审核");
                holder.mtvShenHe.setVisibility(View.VISIBLE);
                holder.mtvEndShenHe.setVisibility(View.VISIBLE);
                holder.mtvEndShenHe.setText("审核结束");
            }
            if (jingjias.get(position).getStateStr().equals("投标结束")) {
                holder.mtvShenHe.setText("查看投标");
                holder.mtvShenHe.setVisibility(View.VISIBLE);
                holder.mtvEndShenHe.setVisibility(View.VISIBLE);
                holder.mtvEndShenHe.setText("投标结束");
            }
            if (jingjias.get(position).getStateStr().equals("")) {
                holder.mtvShenHe.setVisibility(View.GONE);
                holder.mtvEndShenHe.setVisibility(View.GONE);
            }

            // The labels are read after the state checks and captured by the listeners, so each
            // click acts on what the button shows for this row.
            final String leftBtnTitle = holder.mtvShenHe.getText().toString();
            final String rightBtnTitle = holder.mtvEndShenHe.getText().toString();

            // The right button's action follows its label: fetch bidders for a contract, or ask to
            // confirm before ending review or bidding.
            holder.mtvEndShenHe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightBtnTitle.equals("提交合同")) {
                        getZhongBiaoInfo(jingjias.get(position).getiTIdentifier());
                    }
                    if (rightBtnTitle.equals("审核结束")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ZhaoBiaoCaiGouActivity.this);
                        builder.setMessage("是否结束审核?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                endShenhe(jingjias.get(position).getiTIdentifier());
                            }
                        });
                        // A null listener on the negative button just dismisses the dialog without
                        // doing anything.
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                    if (rightBtnTitle.equals("投标结束")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ZhaoBiaoCaiGouActivity.this);
                        builder.setMessage("是否结束投标?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                endTouBiao(jingjias.get(position).getiTIdentifier());
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }

                }
            });
            // The bundle carries the tender id to whichever screen the left button opens. It reads
            // jingjialist, the same list as jingjias.
            final Bundle bundle = new Bundle();
            bundle.putString("i_t_identifier", jingjialist.get(position).getiTIdentifier());
            holder.mtvShenHe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftBtnTitle.equals("审核")) {
                        openActivity(ZhaoBiaoShenHeActivity.class, bundle);
                    }
                    if (leftBtnTitle.equals("查看投标")) {
                        openActivity(ZhaoBiaoChaKanTouBiaoActivity.class, bundle);
                    }
                }
            });

            // The status cell shows the raw tender-type text from the record.
            holder.state.setText(jingjias.get(position).getTenderTypeStr());

            return view;
        }

        /**
         * 招标审核结束
         *
         * @param i_t_identifier
         */
        private void endShenhe(String i_t_identifier) {
            // Sends the tender id with the stored phone, token and user id. On success it toasts
            // the server's message and calls the activity's ClientList, which reloads with the
            // current page value and replaces the rows.
            Map<String, String> endShenhemap = new ArrayMap<>();
            endShenhemap.put("i_t_identifier", i_t_identifier);
            endShenhemap.put("phone", BaseApplication.phone);
            endShenhemap.put("token", BaseApplication.token);
            endShenhemap.put("userid", BaseApplication.i_ui_identifier + "");

            Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TendersubCompleteReview_save", endShenhemap, new Xutils.XCallBack() {
                @Override
                public void onResponse(boolean isLogin, String success, int state, String msg, String data, String data2) {
                    if (isLogin) {
                        CustomToast.showToast(success);
                        ClientList();
                    }
                }
            });
        }

        /**
         * 招标投标结束
         *
         * @param i_t_identifier
         */
        private void endTouBiao(String i_t_identifier) {
            Map<String, String> endShenhemap = new ArrayMap<>();
            endShenhemap.put("i_t_identifier", i_t_identifier);
            endShenhemap.put("phone", BaseApplication.phone);
            endShenhemap.put("token", BaseApplication.token);
            endShenhemap.put("userid", BaseApplication.i_ui_identifier + "");

            // Same as endShenhe but posts to the end-of-bidding endpoint, then reloads the list
            // the same way.
            Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TendersubCompleteBidding_save", endShenhemap, new Xutils.XCallBack() {
                @Override
                public void onResponse(boolean isLogin, String success, int state, String msg, String data, String data2) {
                    if (isLogin) {
                        CustomToast.showToast(success);
                        ClientList();
                    }
                }
            });
        }

        /**
         * Holds the subviews of one row. getView fills only the time, count, state, name and
         * button fields.
         */
        class ViewHolder {

            private TextView mTvName;
            private TextView mTvCompanyName;
            private TextView mTvStockAmount;
            private TextView mTvLogisticerArea;
            private TextView starttime, endtime;
            private TextView state, count;
            private TextView mtvShenHe, mtvEndShenHe;

        }
    }

    /**
     * Sends the current page, the credentials, an empty tender-type filter and the search text. A
     * successful response replaces the whole list, so calling it with page 3 shows only page 3's
     * records.
     */
    private void ClientList() {
        Map<String, String> data = new ArrayMap<String, String>();
        data.put("p", page + "");
        data.put("phone", BaseApplication.phone);
        data.put("token", BaseApplication.token);
        data.put("userid", BaseApplication.i_ui_identifier + "");
        data.put("i_tender_type", "");
        data.put("nvc_tender_title", mEtSearchContent.getText().toString());
        Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TenderList", data, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isLogin, String success, int state, String msg, String data, String data2) {
                boolean loggedIn = BaseApplication.isLogin;
                if (isLogin) {
                    JSONObject json = JSON.parseObject(data2);
                    // sumCount in data2 is the server's total record count. It drives the number
                    // label and chooses between the count bar and the empty view.
                    int sum = json.getIntValue("sumCount");
                    mTvNumber.setText(sum + "");
                    if (sum > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        // With zero records the fallback request is sent here. Its callback
                        // arrives later and overwrites the list that this callback fills below.
                        ClientListNoData();
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }
                    // data holds the JSON array of records for this page.
                    List<JingJiaM> jingjiaLists = JSON.parseArray(data, JingJiaM.class);
                    jingjialist.clear();
                    jingjialist.addAll(jingjiaLists);
                    adapter.notifyDataSetChanged();
                    // Finishing the refresh is delayed by 1000 ms, so the spinner stays visible
                    // for at least a second after the data arrives.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // On failure the spinner is stopped at once and the current rows stay as they
                    // were.
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 获取中标单位信息
     *
     * @param i_t_identifier 招标id
     */
    private void getZhongBiaoInfo(String i_t_identifier) {
        // Sends the tender id with the credentials. A successful response lists the bidders, whose
        // names are then offered for selection.
        Map<String, String> data = new ArrayMap<>();
        data.put("i_t_identifier", i_t_identifier);
        data.put("token", BaseApplication.token);
        data.put("userid", String.valueOf(BaseApplication.i_ui_identifier));
        data.put("phone", BaseApplication.phone);

        // Both lists are cleared before the request, so the picker's names and the stored JSON
        // refer only to this tender.
        zhongbiaoArr.clear();
        zhaobiaoDataList.clear();
        Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/getBiddingByTenderId", data, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isLogin, String success, int state, String msg, String data, String data2) {
                if (isLogin) {
                    JSONArray array = JSONArray.parseArray(data);
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject json = (JSONObject) array.get(i);
                        zhongbiaoArr.add((String) json.get("nvcCompanyName"));
                        zhaobiaoDataList.add(json);
                    }
                    // Request code 3 routes the picked name to the bidder-matching branch of
                    // onActivityResult.
                    startActivityForResult(new Intent(ZhaoBiaoCaiGouActivity.this, SelectOneStringActivity.class).putStringArrayListExtra("strings", zhongbiaoArr), 3);
                }
            }
        });
    }

    /**
     * Calls a different endpoint with different parameter names ("page" instead of "p") and reads
     * the total from "SumCount" with a capital S.
     */
    private void ClientListNoData() {
        Map<String, String> data = new ArrayMap<String, String>();
        data.put("page", page + "");
        data.put("nvc_goods_name", "");
        data.put("i_bidding_state", "");
        data.put("sortStr", "");
        data.put("i_room_user_id", "0");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "biddingList", data, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isLogin, String success, int state, String msg, String data, String data2) {
                if (isLogin) {
                    JSONObject json = JSON.parseObject(data2);
                    int sum = json.getIntValue("SumCount");
                    mTvNumber.setText(sum + "");
                    if (sum > 0) {
                        // The shared adapter is attached to the second list only when this
                        // endpoint has records, so both list views then draw the same data.
                        mMyListView.setAdapter(adapter);
                    }
                    List<JingJiaM> jingjiaLists = JSON.parseArray(data, JingJiaM.class);
                    jingjialist.clear();
                    jingjialist.addAll(jingjiaLists);
                    adapter.notifyDataSetChanged();
                    mMyListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMyListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Sends the same parameters as ClientList, but a successful response adds its records after
     * the existing ones instead of replacing them.
     */
    private void AddClientList() {
        Map<String, String> data = new ArrayMap<String, String>();
        data.put("p", page + "");
        data.put("phone", BaseApplication.phone);
        data.put("token", BaseApplication.token);
        data.put("userid", BaseApplication.i_ui_identifier + "");
        data.put("i_tender_type", "");
        data.put("nvc_tender_title", mEtSearchContent.getText().toString());
        Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TenderList", data, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isLogin, String success, int state, String msg, String data, String data2) {
                if (isLogin) {
                    JSONObject json = JSON.parseObject(data2);
                    int sum = json.getIntValue("sumCount");
                    mTvNumber.setText(sum + "");
                    // The empty view and count bar follow the server total, not the number of rows
                    // already shown.
                    if (sum > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<JingJiaM> jingjialists = JSON.parseArray(data, JingJiaM.class);
                    // Appends without clearing, so page 2's records follow page 1's.
                    jingjialist.addAll(jingjialists);
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Undoes the raise from pull-up, so pulling up at page 3 sends 4 and a failure
                    // leaves the page at 3 for the next try.
                    page--;
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

}
