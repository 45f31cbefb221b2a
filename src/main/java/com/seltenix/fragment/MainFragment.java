/*
 * Builds the home screen of a trading app: a sticky search bar, shortcut links that open other
 * activities, a tab strip of product classes from the server, and one list whose content depends
 * on the user's role and on which of three filter labels is selected. initView binds every view
 * and listener, starts the class request and then checks silently for an app update. onResume and
 * pull-to-refresh both relabel the filter row by login state and BaseApplication.i_usertype, then
 * call one of five list loaders. Each loader posts a request through Xutils, parses the JSON
 * result with fastjson into a fragment field, installs a new adapter on the list and stops the
 * refresh animation. The field moreTag records the selected filter, and the row-click, "more" and
 * refresh handlers all branch on it, so they must agree on what each value means.
 */
package com.seltenix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.seltenix.ClassifyActivity;
import com.seltenix.CooperationActivity;
import com.seltenix.ExchangesActivity;
import com.seltenix.HomeLianHeActivity;
import com.seltenix.HomeWuLiuActivity;
import com.seltenix.HomeZhaoBiaoActivity;
import com.seltenix.JingJiaDetailWebActivity;
import com.seltenix.JingJiaSortActivity;
import com.seltenix.LianHeDetailActivity;
import com.seltenix.LoginActivity;
import com.seltenix.ProductDetailsActivity;
import com.seltenix.PurchaserActivity;
import com.seltenix.QiYeXinYongActivity;
import com.seltenix.R;
import com.seltenix.SearchActivity;
import com.seltenix.ShoppingListActivity;
import com.seltenix.SupplierActivity;
import com.seltenix.TopActivity;
import com.seltenix.WebsiteActivity;
import com.seltenix.ZhaoBiaoBaoMingActivity;
import com.seltenix.ZhaoBiaoDetailActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseConstants;
import com.seltenix.base.BaseFragment;
import com.seltenix.entity.Classify;
import com.seltenix.entity.JingJiaM;
import com.seltenix.entity.Product;
import com.seltenix.entity.Purchaser;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.Timber;
import com.seltenix.utils.UpdateUtil;
import com.seltenix.utils.Xutils;
import com.seltenix.widget.MyListView;
import com.seltenix.widget.MyScrollView;
import com.seltenix.widget.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainFragment extends BaseFragment {
    /**
     * View references filled once in initView; the click handlers and the list loaders all depend
     * on them being bound before any network callback runs.
     */
    private TextView tv_type,tv_mwuliu,tv_top_sell, tv_top_purchase, tv_sku, tv_exchanges, tv_supplier, tv_purchaser, tv_jingjia, tv_zhaobiao, tv_lianhe, tv_ware_house, tv_more, tv_more2;
    /**
     * Second and third filter labels beside tv_type; onResume and the refresh handler rewrite
     * their text and visibility by role, so the same view stands for a joint-purchase or a bidding
     * list.
     */
    private TextView jingjiacaigou,zaixianzhaobiao;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabFragmentAdapter tabFragmentAdapter;
    private MyListView listView;
    private ImageView img_fenlei, img_shop;
    private LinearLayout ll_search, ll_search2;
    private MyScrollView myScrollView;
    private List<Product> products = new ArrayList<>();
    private List<Classify> classifies = new ArrayList<>();
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private ImageView img_gif;
    /**
     * Only aCache is obtained in initView; GoodsList stores the last spot-goods list in it under
     * the key "lists".
     */
    private ACache aCache, jCache,zCache;
    /**
     * Selected filter: 1 for tv_type (spot goods or purchasers), 2 for jingjiacaigou (joint or
     * bidding purchases), 3 for zaixianzhaobiao (tenders). It picks which loader runs on resume or
     * refresh and how row clicks are routed.
     */
    private int moreTag;
    /**
     * Last spot-goods list from GoodsList; the row-click handler indexes it by list position when
     * moreTag is 1 for users whose type is not 2.
     */
    List<Product> lists;
    /**
     * Last purchaser list from ClientList; read by the row-click handler when a type-2 user taps a
     * row under moreTag 1.
     */
    List<Purchaser> purchasers;
    /**
     * jingJiaMList is shared by lianheList and JingJiaList, so it holds whichever of the two
     * answered last; zhaobiaoMList is written only by ZhaoBiaoList.
     */
    List<JingJiaM> jingJiaMList,zhaobiaoMList;

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * Puts both strings in the arguments Bundle rather than fields, so the framework hands them
     * back to onCreate when it re-creates the fragment.
     */
    public static MainFragment newInstance(String param1, String param2) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with its no-argument constructor has no arguments, so mParam1 and
        // mParam2 stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // initView runs before the view is returned, so all listeners exist by the time onResume
        // starts the first list request.
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The cache instance comes from the activity context and is written only by GoodsList.
        aCache = ACache.get(getActivity());
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        listView = (MyListView) view.findViewById(R.id.listView);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tv_top_sell = (TextView) view.findViewById(R.id.tv_top_sell);
        tv_top_purchase = (TextView) view.findViewById(R.id.tv_top_purchase);
        tv_sku = (TextView) view.findViewById(R.id.tv_sku);
        tv_exchanges = (TextView) view.findViewById(R.id.tv_exchanges);
        tv_supplier = (TextView) view.findViewById(R.id.tv_supplier);
        tv_purchaser = (TextView) view.findViewById(R.id.tv_purchaser);
        tv_jingjia = (TextView) view.findViewById(R.id.tv_jingjia);
        tv_zhaobiao = (TextView) view.findViewById(R.id.tv_zhaobiao);
        tv_lianhe = (TextView) view.findViewById(R.id.tv_lianhe);
        tv_ware_house = (TextView) view.findViewById(R.id.tv_ware_house);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        tv_more2 = (TextView) view.findViewById(R.id.tv_more2);
        myScrollView = (MyScrollView) view.findViewById(R.id.myScrollView);
        ll_search2 = (LinearLayout) view.findViewById(R.id.ll_search2);
        img_fenlei = (ImageView) view.findViewById(R.id.img_fenlei);
        img_shop = (ImageView) view.findViewById(R.id.img_shop);

        //联合采购/竞价采购
        jingjiacaigou=(TextView) view.findViewById(R.id.tv_type2);
        //招标文件
        zaixianzhaobiao=(TextView) view.findViewById(R.id.tv_type3);
        // tv_type starts highlighted because moreTag starts at 1, which is its filter.
        tv_type.setTextColor(getResources().getColor(R.color.colorRed));


        //物流
        tv_mwuliu= (TextView) view.findViewById(R.id.tv_wuliu);
        // The logistics shortcut opens its screen with no extras.
        tv_mwuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(HomeWuLiuActivity.class);
            }
        });
        //默认现货交易
        moreTag=1;

        // A type-2 user gets the same red first label; the colour set just above already covers
        // this.
        if(BaseApplication.i_usertype==2){
            tv_type.setTextColor(getResources().getColor(R.color.colorRed));
        }

        // Selecting the first filter recolours the three labels so only this one is red and sets
        // moreTag to 1 before loading.
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_type.setTextColor(getResources().getColor(R.color.colorRed));
                jingjiacaigou.setTextColor(getResources().getColor(R.color.colorBlack));
                zaixianzhaobiao.setTextColor(getResources().getColor(R.color.colorBlack));
                moreTag=1;
                // The label text set by onResume or the refresh handler decides the list: "现货交易"
                // loads goods, any other text (the "采购商" label) loads purchasers.
                if(tv_type.getText().equals("现货交易")){
                    GoodsList();
                }else{
                    //采购商列表
                    ClientList();
                }
            }
        });

        //招标文件
        zaixianzhaobiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zaixianzhaobiao.setTextColor(getResources().getColor(R.color.colorRed));
                tv_type.setTextColor(getResources().getColor(R.color.colorBlack));
                jingjiacaigou.setTextColor(getResources().getColor(R.color.colorBlack));
                moreTag=3;
                ZhaoBiaoList();
            }
        });

        //更多招标文件
        tv_zhaobiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(HomeZhaoBiaoActivity.class);
            }
        });


        // Selecting the second filter sets moreTag 2; what it loads depends on login state and
        // role.
        jingjiacaigou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jingjiacaigou.setTextColor(getResources().getColor(R.color.colorRed));
                tv_type.setTextColor(getResources().getColor(R.color.colorBlack));
                zaixianzhaobiao.setTextColor(getResources().getColor(R.color.colorBlack));
                moreTag=2;
                // Guests and type-1 users see joint purchases (label "联合采购"); other logged-in
                // users see bidding purchases (label "竞价采购").
                if (BaseApplication.isLogin) {
                    if (BaseApplication.i_usertype == 1) {
                        lianheList();
                    } else {
                        JingJiaList();
                    }
                } else {
                    lianheList();
                }
            }
        });

        // Shows the second search bar once the scroll offset passes the top of the inline one, so
        // a search entry stays on screen.
        myScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldX, int oldY) {
                // For example, if ll_search sits 300 px from the top, y = 301 shows ll_search2 and
                // y = 300 hides it again.
                if (y > ll_search.getTop()) {
                    ll_search2.setVisibility(View.VISIBLE);
                } else {
                    ll_search2.setVisibility(View.GONE);
                }
            }
        });


        //刷新
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, null);
        final TextView tv_text = (TextView) head.findViewById(R.id.tv_text);
        img_gif = (ImageView) head.findViewById(R.id.img_gif);
        swipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setHeaderView(head);
        // Pull-to-refresh repeats the onResume relabelling and reload; the animation started here
        // is cleared by whichever loader callback answers.
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                tv_text.setText("正在载入...");
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.img_animation);
                // A linear interpolator keeps the loading image turning at a constant speed
                // instead of easing in and out.
                LinearInterpolator lin = new LinearInterpolator();//匀速
                animation.setInterpolator(lin);
                img_gif.startAnimation(animation);
                // This mirrors onResume: type-1 users get goods or joint lists, other logged-in
                // users get purchaser, bidding or tender lists.
                if (BaseApplication.isLogin) {
                    if (BaseApplication.i_usertype == 1) {
                        img_shop.setVisibility(View.VISIBLE);
                        tv_type.setText("现货交易");
                        jingjiacaigou.setVisibility(View.VISIBLE);
                        jingjiacaigou.setText("联合采购");
                        zaixianzhaobiao.setVisibility(View.GONE);
                        if(moreTag==1){
                            GoodsList();
                        }else{
                            lianheList();
                        }
                    } else {
                        img_shop.setVisibility(View.GONE);
                        tv_type.setText("采购商");
                        jingjiacaigou.setVisibility(View.VISIBLE);
                        jingjiacaigou.setText("竞价采购");
                        zaixianzhaobiao.setVisibility(View.VISIBLE);
                        // The branches are ordered 3, 2, then the rest; onResume orders them 1, 2,
                        // then the rest, and both choose the same loader for moreTag values 1 to
                        // 3.
                        if(moreTag==3){
                            ZhaoBiaoList();
                        }else if(moreTag==2){
                            JingJiaList();
                        }else {
                            ClientList();
                        }

                    }
                } else {
                    // Guests get the same labels as type-1 users; any moreTag other than 1 loads
                    // the joint-purchase list.
                    tv_type.setText("现货交易");
                    jingjiacaigou.setVisibility(View.VISIBLE);
                    jingjiacaigou.setText("联合采购");
                    zaixianzhaobiao.setVisibility(View.GONE);
                    if(moreTag==1){
                        GoodsList();
                    }else{
                        lianheList();
                    }
                }

            }

            @Override
            public void onPullDistance(int distance) {

            }

            // The header text tells whether releasing now will trigger onRefresh.
            @Override
            public void onPullEnable(boolean enable) {
                if (enable) {
                    tv_text.setText("放开以刷新...");
                } else {
                    tv_text.setText("下拉刷新...");
                }
            }
        });

        //搜索
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SearchActivity.class);
            }
        });
        //搜索2
        ll_search2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SearchActivity.class);
            }
        });
        //分类
        img_fenlei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ClassifyActivity.class);
            }
        });


        //积分兑换
        tv_exchanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ExchangesActivity.class);
            }
        });
        //供应商
        tv_supplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SupplierActivity.class);
            }
        });
        //采购商
        tv_purchaser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(PurchaserActivity.class);
            }
        });
        //竞价采购
        tv_jingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(JingJiaSortActivity.class);
            }
        });
        //企业信用
        tv_ware_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(QiYeXinYongActivity.class);
            }
        });
        //联合采购
        tv_lianhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(HomeLianHeActivity.class);
            }
        });
        //采销榜
        tv_top_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                openActivity(TopActivity.class, bundle);
            }
        });
        tv_top_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 1);
                openActivity(TopActivity.class, bundle);
            }
        });
        tv_sku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 2);
                openActivity(TopActivity.class, bundle);
            }
        });
        //更多
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ClassifyActivity.class);
            }
        });
        //更多2
        tv_more2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a logged-in type-2 user with moreTag 3 opens HomeZhaoBiaoActivity,
                // and a guest with moreTag 2 opens HomeLianHeActivity.
                if (BaseApplication.isLogin && BaseApplication.i_usertype != 1) {
                    if(moreTag==1){
                        openActivity(PurchaserActivity.class);
                    }else if (moreTag==2){
                        openActivity(JingJiaSortActivity.class);
                    }else{
                        openActivity(HomeZhaoBiaoActivity.class);
                    }
                } else {
                    if(moreTag==1){
                        openActivity(ExchangesActivity.class);
                    }else {
                        openActivity(HomeLianHeActivity.class);
                    }
                }
            }
        });
        //进入购物车
        img_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ShoppingListActivity.class);
            }
        });
        //ListView点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Timber.d("打印："+BaseApplication.i_usertype);
                // The branch tests i_usertype == 2 alone, the role whose filter labels load
                // purchasers, bidding lists and tenders.
                if (BaseApplication.i_usertype == 2) {
                    if(moreTag==1){
                        Bundle bundle = new Bundle();
                        // The purchaser's user id and company name are passed to WebsiteActivity,
                        // with isCaigou set to true.
                        bundle.putInt("i_supplier_id", purchasers.get(position).getI_user_id());
                        bundle.putString("companyname",purchasers.get(position).getNvc_company_name());
                        bundle.putBoolean("isCaigou", true);
                        openActivity(WebsiteActivity.class, bundle);
                    }else if (moreTag == 3){
                        Intent intent = new Intent(getContext(), ZhaoBiaoDetailActivity.class);
                        intent.putExtra("beFrom", "0");
                        // Tender details need both the tender and tender-record identifiers plus
                        // the publishing user's id.
                        intent.putExtra("i_t_identifier", zhaobiaoMList.get(position).getiTIdentifier());
                        intent.putExtra("i_tr_identifier", zhaobiaoMList.get(position).getiTrIdentifier());
                        intent.putExtra("i_room_user_id", zhaobiaoMList.get(position).getiUserId());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getContext(), JingJiaDetailWebActivity.class);
                        intent.putExtra("beFrom", "0");
                        // The bidding detail page receives the bidding identifier and the client
                        // id as i_room_user_id.
                        intent.putExtra("i_bo_identifier", jingJiaMList.get(position).getI_bo_identifier());
                        intent.putExtra("i_room_user_id", jingJiaMList.get(position).getI_client_id());
                        startActivity(intent);
                    }

                } else {
                    if(moreTag==1){
                        Bundle bundle = new Bundle();
                        // The whole Product is passed as a Serializable extra so the detail screen
                        // needs no second request.
                        bundle.putSerializable("Product", (Product)lists.get(position));
                        openActivity(ProductDetailsActivity.class, bundle);
                    }else{
                        Intent intent = new Intent(getContext(), LianHeDetailActivity.class);
                        intent.putExtra("beFrom", "0");
                        // For joint purchases the supplier id, not the client id, goes in as
                        // i_room_user_id.
                        intent.putExtra("i_jpm_identifier", jingJiaMList.get(position).getI_jpm_identifier());
                        intent.putExtra("i_room_user_id", jingJiaMList.get(position).getI_supplier_id());
                        Product product = new Product();
                        JSONObject jsonObject = new JSONObject();
                        // The JingJiaM row is serialised to a JSON string and parsed back as a
                        // Product, so fields with matching JSON names carry over; the empty
                        // Product created first is replaced by this result.
                        product = jsonObject.parseObject(jsonObject.toJSONString(jingJiaMList.get(position)), Product.class);
                        intent.putExtra("Product", product);
                        startActivity(intent);
                    }

                }
            }
        });

        // The class tabs and the update check run once per view creation, while the list itself
        // reloads on every resume.
        getMiddleClass();
        UpdateUtil.checkForUpdateSilence(getActivity(), BaseConstants.SAVE_APK_PATH);
    }

    /**
     * Reloading on every resume lets login, logout or a role change made in another screen reshape
     * the labels and list when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseApplication.isLogin) {
            if (BaseApplication.i_usertype == 1) {
                // The cart icon is shown only to logged-in type-1 users; the other two branches
                // hide it.
                img_shop.setVisibility(View.VISIBLE);
                tv_type.setText("现货交易");
                jingjiacaigou.setVisibility(View.VISIBLE);
                jingjiacaigou.setText("联合采购");
                zaixianzhaobiao.setVisibility(View.GONE);
                if(moreTag==1){
                    GoodsList();
                }else{
                    lianheList();
                }

            } else {
                img_shop.setVisibility(View.GONE);
                jingjiacaigou.setVisibility(View.VISIBLE);
                tv_type.setText("采购商");
                jingjiacaigou.setText("竞价采购");
                zaixianzhaobiao.setVisibility(View.VISIBLE);
                // moreTag 1 means purchasers here; any value other than 1 or 2 falls through to
                // tenders.
                if(moreTag==1){
                    ClientList();
                }else if(moreTag==2){
                    JingJiaList();
                }else{
                    ZhaoBiaoList();
                }

            }
        } else {
            img_shop.setVisibility(View.GONE);
            tv_type.setText("现货交易");
            jingjiacaigou.setVisibility(View.VISIBLE);
            jingjiacaigou.setText("联合采购");
            zaixianzhaobiao.setVisibility(View.GONE);
            // Guests never see the tender label, so any moreTag other than 1 loads joint
            // purchases.
            if(moreTag==1){
                GoodsList();
            }else{
                lianheList();
            }

        }
    }

    /**
     * 获取产品分类
     */
    private void getMiddleClass() {
        // The class request sends an empty form body and no token.
        ArrayMap<String, String> map = new ArrayMap<>();
        Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "getMiddleClass", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean issuccess, String code, int resultcode, String message, String result, String status) {
                if (issuccess) {
                    classifies = JSON.parseArray(result, Classify.class);
                    // The pager adapter uses the activity's support fragment manager, and every
                    // tab page is a ProductClassificationFragment.
                    tabFragmentAdapter = new TabFragmentAdapter(classifies, getActivity().getSupportFragmentManager());
                    viewPager.setAdapter(tabFragmentAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    // Each tab gets the custom layout view_main_tab_item; its name, logo and dot
                    // views are looked up from that custom view, so setCustomView must come first.
                    for (int i = 0; i < tabFragmentAdapter.getCount(); i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        tab.setCustomView(R.layout.view_main_tab_item);
                        final TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                        final ImageView img_logo = (ImageView) tab.getCustomView().findViewById(R.id.img_logo);
                        final ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.img);
                        // The selection listener is attached only after the tabs exist, so the
                        // first tab's selected look is applied here by hand.
                        if (i == 0) {
                            tv_name.setTextColor(getResources().getColor(R.color.colorRed));
                            img_logo.setVisibility(View.VISIBLE);
                            img.setImageResource(R.mipmap.index_icon_dot_s);
                        }
                        tv_name.setText(classifies.get(i).getNvc_middle_class_name());
                    }
                    // Selecting a tab turns its name red, shows its logo and swaps in the filled
                    // dot; unselecting reverses all three.
                    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                            ImageView img_logo = (ImageView) tab.getCustomView().findViewById(R.id.img_logo);
                            ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.img);
                            tv_name.setTextColor(getResources().getColor(R.color.colorRed));
                            img_logo.setVisibility(View.VISIBLE);
                            img.setImageResource(R.mipmap.index_icon_dot_s);
                            // Moving the pager keeps it in step with the tab the user touched.
                            viewPager.setCurrentItem(tab.getPosition());
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                            ImageView img_logo = (ImageView) tab.getCustomView().findViewById(R.id.img_logo);
                            ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.img);
                            img.setImageResource(R.mipmap.index_icon_dot_d);
                            tv_name.setTextColor(getResources().getColor(R.color.colorDark));
                            img_logo.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 获取产品列表
     */
    private void GoodsList() {
        // Asks for page 1 with a page size of 8, so the home list shows at most the first eight
        // goods.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", "1");
        map.put("pagesize", "8");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "Index", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean issuccess, String code, int resultcode, String message, String result, String status) {
                if (issuccess) {
                    // A new adapter is built on each answer rather than updating the old one, so
                    // the list always matches the latest response.
                    lists = JSON.parseArray(result, Product.class);
                    GoodsAdapter adapter = new GoodsAdapter(lists);
                    listView.setAdapter(adapter);
                    // The parsed list is cached under "lists" after it is shown.
                    aCache.putList("lists", lists);
                    // On success the spinner stays one more second (1000 ms) before refreshing
                    // stops; on failure it stops at once.
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            img_gif.clearAnimation();
                        }
                    }, 1000);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    img_gif.clearAnimation();
                }
            }
        });
    }

    /**
     * 获取联合采购列表
     */
    private void lianheList() {
        // Empty name and sort fields and room user id "0" ask for the unfiltered first page of
        // joint purchases.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", "1");
        map.put("nvc_goods_name", "");
        map.put("sortStr", "");
        map.put("i_room_user_id", "0");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "JointProcurementList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean issuccess, String code, int resultcode, String message, String result, String status) {
                if (issuccess) {
                    // Overwrites jingJiaMList, which the row-click handler and LianheAdapter's
                    // button both read.
                    jingJiaMList = JSON.parseArray(result, JingJiaM.class);
                    LianheAdapter adapter = new LianheAdapter(jingJiaMList);
                    listView.setAdapter(adapter);
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            img_gif.clearAnimation();
                        }
                    }, 1000);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    img_gif.clearAnimation();
                }
            }
        });
    }

    /**
     * 显示招标列表
     */
    private void ZhaoBiaoList(){
        // Tender requests carry the phone, token and user identifier from BaseApplication as form
        // fields, with page "p" set to 1 and an empty keyword.
        Map<String, String> map = new ArrayMap<>();
        map.put("p", "1");
        map.put("keyword", "");
        map.put("phone", BaseApplication.phone);
        map.put("token", BaseApplication.token);
        map.put("userid", "" + BaseApplication.i_ui_identifier);
        // This endpoint hangs off JavaCommonURL with a leading slash, unlike the HomeURL endpoints
        // above.
        Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TenderingList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean issuccess, String code, int resultcode, String message, String result, String status) {
                if (issuccess) {
                    // Tender rows reuse JingJiaM, reading its tender title, time and state fields.
                    zhaobiaoMList = JSON.parseArray(result, JingJiaM.class);
                    ZhaoBiaoAdapter adapter = new ZhaoBiaoAdapter(zhaobiaoMList);
                    listView.setAdapter(adapter);
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            img_gif.clearAnimation();
                        }
                    }, 1000);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    img_gif.clearAnimation();
                }
            }
        });
    }

    /**
     * 获取竞价采购列表
     */
    private void JingJiaList() {
        // Empty name, state and sort fields and room user id "0" request the unfiltered first page
        // of bidding purchases.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", "1");
        map.put("nvc_goods_name", "");
        map.put("i_bidding_state", "");
        map.put("sortStr", "");
        map.put("i_room_user_id", "0");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "biddingList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean issuccess, String code, int resultcode, String message, String result, String status) {
                if (issuccess) {
                    // Shares jingJiaMList with lianheList; JingJiaAdapter's button and the
                    // row-click handler read the bidding rows from it.
                    jingJiaMList = JSON.parseArray(result, JingJiaM.class);
                    JingJiaAdapter adapter = new JingJiaAdapter(jingJiaMList);
                    listView.setAdapter(adapter);
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            img_gif.clearAnimation();
                        }
                    }, 1000);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    img_gif.clearAnimation();
                }
            }
        });
    }

    /**
     * 请求采购商列表
     */
    private void ClientList() {
        // Purchasers use the same first page of eight as the goods list.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", "1");
        map.put("pagesize", "8");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "ClientList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean issuccess, String code, int resultcode, String message, String result, String status) {
                if (issuccess) {
                    purchasers = JSON.parseArray(result, Purchaser.class);
                    MyAdapter adapter = new MyAdapter(purchasers);
                    listView.setAdapter(adapter);
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            img_gif.clearAnimation();
                        }
                    }, 1000);

                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    img_gif.clearAnimation();
                }
            }
        });
    }

    // 现货交易
    class GoodsAdapter extends BaseAdapter {
        List<Product> products;

        public GoodsAdapter(List<Product> products) {
            this.products = products;
        }

        public void addLast(List<Product> lists) {
            this.products.addAll(lists);
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder2 tag, so the findViewById calls run only when a
         * new row is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = View.inflate(getActivity(), R.layout.adapter_product, null);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.mTvPhysicsValue = (TextView) convertView.findViewById(R.id.tv_physics_value);
                holder.mTvChemistryValue = (TextView) convertView.findViewById(R.id.tv_chemistry_value);
                holder.mTvStockAmount = (TextView) convertView.findViewById(R.id.tv_stockAmount);
                holder.mTvLogisticerArea = (TextView) convertView.findViewById(R.id.tv_logisticer_area);
                holder.mTvSupplierName = (TextView) convertView.findViewById(R.id.tv_supplier_name);
                holder.mTvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.mTvName.setText(products.get(position).getNvc_goods_name());
            // Price and stock are shown with unit suffixes ("元/吨", "吨") appended to the raw
            // numbers.
            holder.mTvPrice.setText(products.get(position).getD_price() + "元/吨");
            holder.mTvPhysicsValue.setText(products.get(position).getNvc_physics_value());
            // The chemistry value is rendered as HTML, so markup in it is formatted rather than
            // shown as text.
            holder.mTvChemistryValue.setText(Html.fromHtml(products.get(position).getNvc_chemistry_value()));
            holder.mTvStockAmount.setText(products.get(position).getD_stockAmount() + "吨");
            holder.mTvLogisticerArea.setText(products.get(position).getNvc_logisticer_area());
            holder.mTvSupplierName.setText(products.get(position).getNvc_supplier_name());
            // A fresh listener is set on every bind, so a recycled row's buy button opens the
            // product now at this position.
            holder.mTvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Product", (Product) products.get(position));
                    openActivity(ProductDetailsActivity.class, bundle);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the views of one adapter_product row.
     */
    static class ViewHolder2 {
        TextView mTvName;
        TextView mTvPrice;
        TextView mTvPhysicsValue;
        TextView mTvChemistryValue;
        TextView mTvStockAmount;
        TextView mTvLogisticerArea;
        TextView mTvSupplierName;
        TextView mTvBuy;
    }

    // 采购商
    class MyAdapter extends BaseAdapter {
        List<Purchaser> purchasers;

        public MyAdapter(List<Purchaser> purchasers) {
            this.purchasers = purchasers;
        }
        public void addLast(List<Purchaser> purchasers_) {
            this.purchasers.addAll(purchasers_);
        }
        @Override
        public int getCount() {
            return purchasers == null ? 0 : purchasers.size();
        }

        @Override
        public Object getItem(int position) {
            return purchasers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Unlike the other adapters, every bind looks the views up again and stores the holder
            // as the tag afterwards.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.adapter_supplier_main, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.mTvHezuo = (TextView) convertView.findViewById(R.id.tv_hezuo);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvStockAmount = (TextView) convertView.findViewById(R.id.tv_stockAmount);
            holder.mTvLogisticerArea = (TextView) convertView.findViewById(R.id.tv_logisticer_area);
            holder.mTvCompanyName.setText(purchasers.get(position).getNvc_company_name());
            holder.mTvName.setText(purchasers.get(position).getNvc_request_goods());
            // The buy scale is shown with the suffix "万元/年".
            holder.mTvStockAmount.setText(purchasers.get(position).getD_buy_scale() + "万元/年");
            holder.mTvLogisticerArea.setText(purchasers.get(position).getNvc_logisticer_list());
            // The cooperation button passes type 1 for logged-in type-1 users and type 2 for
            // everyone else, with the purchaser's user id as the receiver.
            holder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if(BaseApplication.isLogin){
                        if(BaseApplication.i_usertype==1){
                            bundle.putInt("type", 1);
                        }else {
                            bundle.putInt("type", 2);
                        }
                    }else{
                        bundle.putInt("type", 2);
                    }
                    bundle.putString("title", "合作");
                    bundle.putInt("i_user_receive", purchasers.get(position).getI_user_id());
                    openActivity(CooperationActivity.class, bundle);
                }
            });
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Holds the five views of one adapter_supplier_main row.
         */
        class ViewHolder {
            private TextView mTvCompanyName, mTvHezuo, mTvName, mTvStockAmount, mTvLogisticerArea;
        }
    }

    // 联合采购
    class LianheAdapter extends BaseAdapter {
        List<JingJiaM> jingJia;

        public LianheAdapter(List<JingJiaM> jingJia) {
            this.jingJia = jingJia;
        }


        public void addLast(List<JingJiaM> jingJiaMList) {
            this.jingJia.addAll(jingJiaMList);
        }

        @Override
        public int getCount() {
            return jingJia == null ? 0 : jingJia.size();
        }

        @Override
        public Object getItem(int position) {
            return jingJia.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder3 holder;
            if (convertView == null) {
                holder = new ViewHolder3();
                convertView = View.inflate(getActivity(), R.layout.adapter_home_lianhe, null);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTvPhysicsValue = (TextView) convertView.findViewById(R.id.tv_physics_value);
                holder.mTvChemistryValue = (TextView) convertView.findViewById(R.id.tv_chemistry_value);
                holder.mTvSupplierName = (TextView) convertView.findViewById(R.id.tv_supplier_name);
                holder.mTvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
                holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder3) convertView.getTag();
            }
            holder.mTvName.setText(jingJia.get(position).getNvc_goods_name());
            // Row text is built by prefixing labels to the total quantity and ordered quantity,
            // both in tons.
            holder.mTvPhysicsValue.setText("联购数量：" + jingJia.get(position).getD_buy_endcount_all() + "吨");
            holder.mTvChemistryValue.setText("已订购数量：" + Html.fromHtml(jingJia.get(position).getD_order_buy_count_all() + "吨"));
            // An i_is_anonymous value of "1" shows the supplier's anonymous name instead of the
            // real one.
            if (jingJia.get(position).getI_is_anonymous().equals("1")) {
                holder.mTvSupplierName.setText(jingJia.get(position).getNvc_supplier_name_anonymous());
            } else {
                holder.mTvSupplierName.setText(jingJia.get(position).getNvc_supplier_name());
            }
            holder.mTime.setText("截止" + jingJia.get(position).getDt_deadline_time());
            // The button reads the fragment field jingJiaMList, which lianheList assigns when it
            // builds this adapter, and sends the same extras as the row click.
            holder.mTvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LianHeDetailActivity.class);
                    intent.putExtra("beFrom", "0");
                    intent.putExtra("i_jpm_identifier", jingJiaMList.get(position).getI_jpm_identifier());
                    intent.putExtra("i_room_user_id", jingJiaMList.get(position).getI_supplier_id());
                    Product product = new Product();
                    JSONObject jsonObject = new JSONObject();
                    product = jsonObject.parseObject(jsonObject.toJSONString(jingJiaMList.get(position)), Product.class);
                    intent.putExtra("Product", product);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    // 竞价采购
    class JingJiaAdapter extends BaseAdapter {
        List<JingJiaM> jingJia;

        public JingJiaAdapter(List<JingJiaM> jingJia) {
            this.jingJia = jingJia;
        }


        public void addLast(List<JingJiaM> jingJiaMList) {
            this.jingJia.addAll(jingJiaMList);
        }

        @Override
        public int getCount() {
            return jingJia == null ? 0 : jingJia.size();
        }

        @Override
        public Object getItem(int position) {
            return jingJia.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder3 holder;
            if (convertView == null) {
                holder = new ViewHolder3();
                convertView = View.inflate(getActivity(), R.layout.adapter_jingjiasort, null);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTvPhysicsValue = (TextView) convertView.findViewById(R.id.tv_physics_value);
                holder.mTvChemistryValue = (TextView) convertView.findViewById(R.id.tv_chemistry_value);
                holder.mTvStockAmount = (TextView) convertView.findViewById(R.id.tv_stockAmount);
                holder.mTvLogisticerArea = (TextView) convertView.findViewById(R.id.tv_logisticer_area);
                holder.mTvSupplierName = (TextView) convertView.findViewById(R.id.tv_supplier_name);
                holder.mTvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder3) convertView.getTag();
            }
            holder.mTvName.setText(jingJia.get(position).getNvc_goods_name());
            holder.mTvPhysicsValue.setText(jingJia.get(position).getNvc_physics());
            holder.mTvChemistryValue.setText(Html.fromHtml(jingJia.get(position).getNvc_chemistry()));
            holder.mTvStockAmount.setText(jingJia.get(position).getD_count() + "吨");
            // The deadline is shown in the field other rows use for the logistics area, followed
            // by " 截止".
            holder.mTvLogisticerArea.setText(jingJia.get(position).getDt_deadline_time() + " 截止");
            // Anonymous bids show the client's anonymous name.
            if (jingJia.get(position).getI_is_anonymous().equals("1")) {
                holder.mTvSupplierName.setText(jingJia.get(position).getNvc_client_name_anonymous());
            } else {
                holder.mTvSupplierName.setText(jingJia.get(position).getNvc_client_name());
            }
            holder.mTvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), JingJiaDetailWebActivity.class);
                    intent.putExtra("beFrom", "0");
                    intent.putExtra("i_bo_identifier", jingJiaMList.get(position).getI_bo_identifier());
                    intent.putExtra("i_room_user_id", jingJiaMList.get(position).getI_client_id());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Shared by LianheAdapter and JingJiaAdapter; each fills only the views its own layout has, so
     * some fields stay null per layout.
     */
    static class ViewHolder3 {
        TextView mTvName;
        TextView mTvPrice;
        TextView mTvPhysicsValue;
        TextView mTvChemistryValue;
        TextView mTvStockAmount;
        TextView mTvLogisticerArea;
        TextView mTvSupplierName;
        TextView mTvBuy;
        TextView mTime;
    }

    // 招标文件
    class ZhaoBiaoAdapter extends BaseAdapter {
        List<JingJiaM> zhaobiao;

        public ZhaoBiaoAdapter(List<JingJiaM> zhaobiao) {
            this.zhaobiao = zhaobiao;
        }


        public void addLast(List<JingJiaM> jingJiaMList) {
            this.zhaobiao.addAll(jingJiaMList);
        }

        @Override
        public int getCount() {
            return zhaobiao.size();
        }

        @Override
        public Object getItem(int position) {
            return zhaobiao.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderZhaoBiao holder;
            if (convertView == null) {
                holder = new ViewHolderZhaoBiao();
                convertView = View.inflate(getContext(), R.layout.adapter_home_zhaobiao, null);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.starttime = (TextView) convertView.findViewById(R.id.tv_pubtime);
                holder.endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
                holder.mTvCompanyName = (TextView) convertView.findViewById(R.id.tv_supplier_name);
                holder.mTvHezuo = (TextView) convertView.findViewById(R.id.tv_buy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderZhaoBiao) convertView.getTag();
            }
            holder = (ViewHolderZhaoBiao) convertView.getTag();
            holder.mTvName.setText(zhaobiaoMList.get(position).getNvcTenderTitle());
            holder.starttime.setText(zhaobiaoMList.get(position).getDtAddTimeStr());
            holder.endtime.setText(zhaobiaoMList.get(position).getDtOpeningTimeStr());
            holder.mTvCompanyName.setText(zhaobiaoMList.get(position).getNvcCompanyName());
            holder.mTvHezuo.setText(zhaobiaoMList.get(position).getStateStr());
            // An open tender gets the red style and a click that opens registration when logged in
            // and the login screen otherwise; a closed one only gets the grey style.
            if (zhaobiaoMList.get(position).getStateStrFlag()) {
                holder.mTvHezuo.setBackground(getResources().getDrawable(R.drawable.c_shopping));
                holder.mTvHezuo.setTextColor(getResources().getColor(R.color.colorRed));
                holder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseApplication.isLogin) {
                            openActivity(ZhaoBiaoBaoMingActivity.class);
                        } else {
                            openActivity(LoginActivity.class);
                        }
                    }
                });
            } else {
                holder.mTvHezuo.setBackground(getResources().getDrawable(R.drawable.c_dingjia));
                holder.mTvHezuo.setTextColor(getResources().getColor(R.color.colorLightGray));
            }
            return convertView;
        }


        /**
         * Holds the views of one adapter_home_zhaobiao row; the start and end fields show the add
         * and opening times.
         */
        class ViewHolderZhaoBiao {
            private TextView mTvName, starttime, endtime, mTvCompanyName, mTvHezuo, mTvStockAmount, mTvLogisticerArea;
        }
    }

    /**
     * Pager adapter that creates one page per product class, in the server's order.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {
        List<Classify> classifies;

        public TabFragmentAdapter(List<Classify> classifies, FragmentManager fm) {
            super(fm);
            this.classifies = classifies;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its class identifier as a string and an empty second parameter.
            return ProductClassificationFragment.newInstance(classifies.get(position).getI_mc_identifier() + "", "");
        }

        @Override
        public int getCount() {
            // Tab count equals the number of classes, so an empty class list yields a pager with
            // no tabs.
            return classifies.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are the class names, matching the text put in each custom tab view.
            return classifies.get(position).getNvc_middle_class_name();
        }
    }
}
