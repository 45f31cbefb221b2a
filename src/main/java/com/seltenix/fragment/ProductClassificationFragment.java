/*
 * Lists the small classes under one middle class in a grid and handles a tap in one of two ways.
 * initView binds the adapter to the shared smallClasses list, sets the click handler and then
 * calls getSmallClass, which posts param1 as i_middle_class_id. The reply replaces the list
 * contents in place and refreshes the grid. When param2 is "2", a tap hands the name and id back
 * to the host activity with RESULT_OK and closes it. Any other value, null included, opens
 * ExchangesActivity filtered by the tapped class.
 */
package com.seltenix.fragment;

import com.seltenix.base.BaseConstants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.ExchangesActivity;
import com.seltenix.R;
import com.seltenix.base.BaseFragment;
import com.seltenix.entity.SmallClass;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 产品分类：一个中类下的品种（小类）
 * param1：中类id（i_mc_identifier）
 * param2："2" 选择品种，点击后把 name、id 返回给打开它的界面；其他（"1"、""）浏览，点击后进入现货交易并按该品种筛选
 */
public class ProductClassificationFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private GridView mGridView;
    private MyAdapter adapter;
    /**
     * The adapter holds this same list instance. It must only be changed in place, with clear and
     * addAll; assigning a new list here would leave the grid showing the old one.
     */
    private List<SmallClass> smallClasses = new ArrayList<>();

    public ProductClassificationFragment() {
    }

    public static ProductClassificationFragment newInstance(String param1, String param2) {
        ProductClassificationFragment fragment = new ProductClassificationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_classification, container, false);
        initView(view);
        return view;
    }

    //初始化控件
    private void initView(View view) {
        mGridView = (GridView) view.findViewById(R.id.gridView);
        adapter = new MyAdapter(smallClasses);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter draws from, so the tapped cell
                // and the chosen entry always match.
                SmallClass smallClass = smallClasses.get(position);
                // The constant is written first, so a null mParam2 falls to the browse branch
                // instead of throwing.
                if ("2".equals(mParam2)) {
                    //选择品种：返回名称和id
                    Intent intent = new Intent();
                    intent.putExtra("name", smallClass.getNvc_small_class_name());
                    // The int id is turned into a String by appending "", so the receiving screen
                    // gets a String extra, not an int.
                    intent.putExtra("id", smallClass.getI_sc_identifier() + "");
                    // The result is set before finish() so it is delivered when the activity
                    // closes.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    //浏览：现货交易按品种筛选
                    Intent intent = new Intent(getActivity(), ExchangesActivity.class);
                    intent.putExtra("smallClassId", smallClass.getI_sc_identifier() + "");
                    intent.putExtra("name", smallClass.getNvc_small_class_name());
                    startActivity(intent);
                }
            }
        });
        getSmallClass();
    }

    /**
     * 获取中类下的品种
     */
    private void getSmallClass() {
        Map<String, String> map = new ArrayMap<>();
        map.put("i_middle_class_id", mParam1);
        Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "getSmallClass", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    List<SmallClass> list = JSON.parseArray(data, SmallClass.class);
                    // The list is cleared before the null check. A successful reply that parses to
                    // null therefore empties the grid, while a failed request keeps the previous
                    // entries.
                    smallClasses.clear();
                    if (list != null) {
                        smallClasses.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    class MyAdapter extends BaseAdapter {
        /**
         * This is the outer smallClasses list passed in by reference, so the outer clear and
         * addAll are seen here once notifyDataSetChanged runs.
         */
        List<SmallClass> smallClasses;

        public MyAdapter(List<SmallClass> smallClasses) {
            this.smallClasses = smallClasses;
        }

        @Override
        public int getCount() {
            return smallClasses == null ? 0 : smallClasses.size();
        }

        @Override
        public Object getItem(int position) {
            return smallClasses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when none is recycled. A recycled row reuses the holder
            // stored in its tag, and the name text is overwritten every time.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.adapter_product_classification, null);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTvName.setText(smallClasses.get(position).getNvc_small_class_name());
            return convertView;
        }
    }

    static class ViewHolder {
        TextView mTvName;
    }
}
