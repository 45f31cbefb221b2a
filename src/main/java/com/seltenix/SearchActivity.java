/*
 * Runs a search page with one category switch (交易中心, 供货商, 采购商, 电子仓) and a recent-search history
 * for each category. The text of tv_condition is both the selected category and the ACache key
 * under which that category's history list is stored. setSearch records the keyword at the front
 * of that list and opens the results activity for the category, and getSearch redraws the history
 * list from the cache. A popup chooses the category, and it dims the page through img_bg while it
 * is open.
 */
package com.seltenix;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {

    private LinearLayout ll_title_bar;
    private ImageView img_delete;
    private ImageView img_bg;
    private ImageView img_back;
    private ImageView img_search;
    private EditText et_search_content;
    private TextView tv_delete;
    private TextView tv_condition;
    private ListView listView;
    /**
     * The four category labels shown in the popup; the chosen one becomes tv_condition's text and
     * thus the cache key.
     */
    private List<String> conditions = new ArrayList<>();
    /**
     * Holds one history list per category label, read and written by getSearch, setSearch and the
     * clear button.
     */
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        BaseApplication.instance.addActivity(this);
        InitView();

    }

    private void InitView() {
        aCache = ACache.get(this);
        //初始化栏目
        conditions.add("交易中心");
        conditions.add("供货商");
        conditions.add("采购商");
        conditions.add("电子仓");
        ll_title_bar = (LinearLayout) findViewById(R.id.ll_title_bar);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_search = (ImageView) findViewById(R.id.img_search);
        et_search_content = (EditText) findViewById(R.id.et_search_content);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_condition = (TextView) findViewById(R.id.tv_condition);
        listView = (ListView) findViewById(R.id.listView);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the box holds at least one character.
                if (editable.length() > 0) {
                    img_delete.setVisibility(View.VISIBLE);
                } else {
                    img_delete.setVisibility(View.GONE);
                }
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires the watcher above, which hides this icon again.
                et_search_content.setText("");
            }
        });
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches with the trimmed text; an empty string still opens the results screen,
                // see setSearch.
                setSearch(et_search_content.getText().toString().trim());
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing null under the current category's key wipes only that category's
                // history; getSearch then re-reads the key to refresh the list.
                aCache.putList(tv_condition.getText().toString().trim(), null);
                getSearch();
            }
        });
        tv_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history each time the page is shown again, so a keyword saved before opening a
        // results screen appears on return.
        getSearch();
    }

    private void showPopWindow() {
        View view = getLayoutInflater().inflate(R.layout.view_search_list, null,
                false);
        final PopupWindow popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(ll_title_bar);
        MyListView listView = (MyListView) view.findViewById(R.id.listview);
        listView.setAdapter(new MyAdapter(conditions));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                popupWindow.dismiss();
                // Switching category reloads that category's history and changes the hint: product
                // name for 交易中心, company name for the others.
                tv_condition.setText(conditions.get(position));
                getSearch();
                if (tv_condition.getText().toString().trim().equals("交易中心")) {
                    et_search_content.setHint("请输入产品名称");
                } else {
                    et_search_content.setHint("请输入公司名称");
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Hides the dimming view that was shown when the popup opened.
                if (!popupWindow.isShowing()) {
                    img_bg.setVisibility(View.GONE);
                }
            }
        });
        // Shown after the popup is displayed and hidden again by the dismiss listener above.
        img_bg.setVisibility(View.VISIBLE);

    }

    private void setSearch(String key) {
        // Blank keywords are not recorded, but the results screen is still opened below.
        if (!TextUtils.isEmpty(key)) {
            List<String> list = (List<String>) aCache.getAsList(tv_condition.getText().toString().trim());

            if (list == null) {
                list = new ArrayList<>();
            }
            // Newest first with a cap of 9; e.g. 9 stored entries plus a new key make 10, and
            // index 9, the oldest, is removed.
            if (list.size() > 0) {
                if (list.indexOf(key) < 0) {
                    list.add(0, key);
                    if (list.size() > 9) {
                        list.remove(9);
                    }
                } else {
                    // A repeated keyword is moved to the front instead of being added twice, so
                    // the size stays the same.
                    list.remove(((list.indexOf(key))));
                    list.add(0, key);
                }
            } else {
                list.add(key);
            }
            // Writes the list back under the same category key it was read from.
            aCache.putList(tv_condition.getText().toString().trim(), list);
        }
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("source", "Search");
        // Labels other than the first three go to WareHouseActivity; every screen receives the
        // keyword under "key" and "Search" under "source".
        if (tv_condition.getText().equals("交易中心")) {
            openActivity(ExchangesActivity.class, bundle);
        } else if (tv_condition.getText().equals("供货商")) {
            openActivity(SupplierActivity.class, bundle);
        } else if (tv_condition.getText().equals("采购商")) {
            openActivity(PurchaserActivity.class, bundle);
        } else {
            openActivity(WareHouseActivity.class, bundle);
        }
    }

    /**
     * Kept as a field so the row click listener reads the same list the adapter displays.
     */
    private List<String> mList;

    private void getSearch() {
        mList = (List<String>) aCache.getAsList(tv_condition.getText().toString().trim());
        // No stored list hides the history view; otherwise each row click searches that keyword
        // again and moves it to the front.
        if (mList != null) {
            listView.setAdapter(new MyAdapter(mList));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    setSearch(mList.get(i));
                }
            });
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a list of strings as rows; it is used both for the category popup and for the history
     * list.
     */
    class MyAdapter extends BaseAdapter {
        List<String> mList;

        public MyAdapter(List<String> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a row only when no recycled view is passed in; a recycled row just gets new
            // text.
            if (view == null) {
                view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search, null);

            }
            TextView textView = (TextView) view.findViewById(R.id.tv_condition);
            textView.setText(mList.get(i));
            return view;
        }
    }
}
