/*
 * A filter screen for a product listing. The user picks a product through SelectProductActivity,
 * and the screen then loads four option sections for it: physics indicators, chemistry indicators,
 * origins and warehouses. The user also types price, stock and supplier ranges. Tapping an option
 * rewrites one of the shared selection fields (physicsIds, chemistryIds, productArea,
 * logisticerArea), and the adapters redraw their highlight from those fields. Confirm sends every
 * value back to the caller as a RESULT_OK intent, while reset clears the fields and hides the
 * sections. Each load callback checks that its product id is still the current smallClassId before
 * it touches the UI.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.ChemistryProperty;
import com.seltenix.entity.LogisticerArea;
import com.seltenix.entity.PhysicsProperty;
import com.seltenix.entity.ProductArea;
import com.seltenix.utils.Timber;
import com.seltenix.utils.Xutils;
import com.seltenix.widget.MyGridView;
import com.seltenix.widget.MyListView;

import java.util.List;
import java.util.Map;

public class FilterActivity extends BaseActivity {

    private TextView mTvSelectProduct;
    private TextView mTvChongzhi;
    private TextView mTvQueding;
    private LinearLayout mLlBottom;
    private MyListView mMlvWulizhibiao;
    private LinearLayout mLlWulizhibiao;
    private MyListView mMlvHuaxuezhibiao;
    private LinearLayout mLlHuaxuezhibiao;
    private MyGridView mMlvChandi;
    private LinearLayout mLlChandi;
    private MyGridView mMlvDianzicang;
    private LinearLayout mLlDianzicang;
    private EditText mEtDanjia1;
    private EditText mEtDanjia2;
    private EditText mEtXianhuo1;
    private EditText mEtXianhuo2;
    private EditText mEtGonghuoshang;

    /**
     * Id of the product now being filtered. Every load callback compares its own request id
     * against this field, so changing it makes any replies still in flight for the old product get
     * ignored.
     */
    private String smallClassId = "";
    private String name;
    /**
     * Comma-separated ids read by position: entry i belongs to the i-th indicator row. Each row
     * adds one entry, in row order, when a value is tapped, for example "0,12,7" for three rows.
     */
    private String physicsIds = "";
    private String chemistryIds = "";
    /**
     * A single selected origin id. Empty means the 全部 entry (whose id is ""), so the grid keeps
     * its current flags instead of overriding them.
     */
    private String productArea = "";
    private String logisticerArea = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.instance.addActivity(this);
        setContentView(R.layout.activity_filter);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the newest intent. Within this class initView, which reads the
        // extras, is called only from onCreate, so a new intent's extras are not re-read here.
        setIntent(intent);
    }

    @Override
    protected void initView() {
        super.initView();

        // getStringExtra gives null for any extra the caller did not pass, so these fields can be
        // null rather than "". The TextUtils.isEmpty checks used elsewhere treat null the same as
        // empty.
        smallClassId = getIntent().getStringExtra("smallClassId");
        name = getIntent().getStringExtra("name");
        physicsIds = getIntent().getStringExtra("physicsIds");
        chemistryIds = getIntent().getStringExtra("chemistryIds");
        productArea = getIntent().getStringExtra("productArea");
        logisticerArea = getIntent().getStringExtra("logisticerArea");

        tv_title.setText("筛选");

        mTvSelectProduct = (TextView) findViewById(R.id.tv_select_product);
        mTvSelectProduct.setOnClickListener(this);
        mTvChongzhi = (TextView) findViewById(R.id.tv_chongzhi);
        mTvChongzhi.setOnClickListener(this);
        mTvQueding = (TextView) findViewById(R.id.tv_queding);
        mTvQueding.setOnClickListener(this);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mMlvWulizhibiao = (MyListView) findViewById(R.id.mlv_wulizhibiao);
        mLlWulizhibiao = (LinearLayout) findViewById(R.id.ll_wulizhibiao);
        mMlvHuaxuezhibiao = (MyListView) findViewById(R.id.mlv_huaxuezhibiao);
        mLlHuaxuezhibiao = (LinearLayout) findViewById(R.id.ll_huaxuezhibiao);
        mMlvChandi = (MyGridView) findViewById(R.id.mlv_chandi);
        mLlChandi = (LinearLayout) findViewById(R.id.ll_chandi);
        mMlvDianzicang = (MyGridView) findViewById(R.id.mlv_dianzicang);
        mLlDianzicang = (LinearLayout) findViewById(R.id.ll_dianzicang);
        mEtDanjia1 = (EditText) findViewById(R.id.et_danjia1);
        mEtDanjia2 = (EditText) findViewById(R.id.et_danjia2);
        mEtXianhuo1 = (EditText) findViewById(R.id.et_xianhuo1);
        mEtXianhuo2 = (EditText) findViewById(R.id.et_xianhuo2);
        mEtGonghuoshang = (EditText) findViewById(R.id.et_gonghuoshang);

        // Sections load only when the caller already passed a product. Otherwise they stay as laid
        // out until the user picks one through tv_select_product.
        if (!TextUtils.isEmpty(smallClassId)) {
            mTvSelectProduct.setText(name);
            PhysicsProperty(smallClassId);
            ChemistryProperty(smallClassId);
            ProductArea(smallClassId);
            LogisticerArea(smallClassId);
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_select_product:
                // Request code 1 is the only code that onActivityResult acts on.
                Intent intent = new Intent(this, SelectProductActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_chongzhi:
                // Reset clears every selection field to "" and every text box, so a following
                // confirm sends empty filters. The adapters stay attached, but their sections are
                // hidden below.
                smallClassId = "";
                physicsIds = "";
                chemistryIds = "";
                productArea = "";
                logisticerArea = "";
                mEtDanjia1.setText("");
                mEtDanjia2.setText("");
                mEtXianhuo1.setText("");
                mEtXianhuo2.setText("");
                mEtGonghuoshang.setText("");

                mTvSelectProduct.setText("请选择产品");
                mLlWulizhibiao.setVisibility(View.GONE);
                mLlHuaxuezhibiao.setVisibility(View.GONE);
                mLlChandi.setVisibility(View.GONE);
                mLlDianzicang.setVisibility(View.GONE);
                break;
            case R.id.tv_queding:
                // Confirm returns all filter values to the caller and closes. The id strings go
                // out in the same comma format the adapters build.
                Intent intent1 = new Intent(this, ExchangesActivity.class);
                intent1.putExtra("smallClassId", smallClassId);
                // The name is taken from the label text, so after a reset it is the placeholder
                // 请选择产品 and not a product name.
                intent1.putExtra("name", mTvSelectProduct.getText().toString().trim());
                intent1.putExtra("d_priceFrom", mEtDanjia1.getText().toString().trim());
                intent1.putExtra("d_priceTo", mEtDanjia2.getText().toString().trim());
                intent1.putExtra("d_stockFrom", mEtXianhuo1.getText().toString().trim());
                intent1.putExtra("d_stockTo", mEtXianhuo2.getText().toString().trim());
                intent1.putExtra("suppliername", mEtGonghuoshang.getText().toString().trim());
                intent1.putExtra("physicsIds", physicsIds);
                intent1.putExtra("chemistryIds", chemistryIds);
                intent1.putExtra("productArea", productArea);
                intent1.putExtra("logisticerArea", logisticerArea);
                setResult(RESULT_OK, intent1);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the product picker (request code 1) that came back RESULT_OK are
        // handled. Cancelling the picker leaves the current state untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Old ids are cleared before anything else, because they index rows and ids of the
            // previous product. If kept, the new rows would be matched against the old product's
            // positions.
            physicsIds = "";
            chemistryIds = "";
            productArea = "";
            logisticerArea = "";
            // The picker sends the placeholder text as its name to mean "no product". That case
            // takes the else branch, which hides the sections instead of loading them.
            if (!"请选择产品".equals(data.getStringExtra("name"))) {
                mTvSelectProduct.setText(data.getStringExtra("name"));
                smallClassId = data.getStringExtra("id");
                PhysicsProperty(smallClassId);
                ChemistryProperty(smallClassId);
                ProductArea(smallClassId);
                LogisticerArea(smallClassId);
            } else {
                mTvSelectProduct.setText("请选择产品");
                smallClassId = "";
                mLlWulizhibiao.setVisibility(View.GONE);
                mLlHuaxuezhibiao.setVisibility(View.GONE);
                mLlChandi.setVisibility(View.GONE);
                mLlDianzicang.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 物理指标
     */
    private void PhysicsProperty(final String smallClassId) {
        // Each loader posts the product id as "smallclassid" to HomeURL plus an endpoint name. The
        // four loaders differ only in the endpoint, the entity type and which section they fill.
        Map<String, String> map = new ArrayMap<>();
        map.put("smallclassid", smallClassId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "PhysicsProperty", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String msg, String volleyResultCode, String resultMsg) {
                // The parameter shadows the field. The captured request id is compared with the
                // field's current value, so a reply for a product the user has since replaced is
                // dropped. On failure nothing changes and the section stays as it was.
                if (isSuccess && TextUtils.equals(smallClassId, FilterActivity.this.smallClassId)) {
                    mLlWulizhibiao.setVisibility(View.VISIBLE);
                    // The fifth callback argument is parsed as a JSON array of PhysicsProperty.
                    // The list is kept in the field and also handed to WuliAdapter, so both refer
                    // to the same objects.
                    physicsProperties = JSON.parseArray(volleyResultCode, PhysicsProperty.class);
                    mMlvWulizhibiao.setAdapter(new WuliAdapter(physicsProperties));
                }
            }
        });
    }

    /**
     * 化学指标
     */
    private void ChemistryProperty(final String smallClassId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("smallclassid", smallClassId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "ChemistryProperty", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String msg, String volleyResultCode, String resultMsg) {
                if (isSuccess && TextUtils.equals(smallClassId, FilterActivity.this.smallClassId)) {
                    mLlHuaxuezhibiao.setVisibility(View.VISIBLE);
                    List<ChemistryProperty> bannerBeanList = JSON.parseArray(volleyResultCode, ChemistryProperty.class);
                    mMlvHuaxuezhibiao.setAdapter(new HuaxueAdapter(bannerBeanList));
                }
            }
        });
    }

    /**
     * 产地
     */
    private void ProductArea(final String smallClassId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("smallclassid", smallClassId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "ProductArea", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String msg, String volleyResultCode, String resultMsg) {
                if (isSuccess && TextUtils.equals(smallClassId, FilterActivity.this.smallClassId)) {
                    mLlChandi.setVisibility(View.VISIBLE);
                    List<ProductArea> productAreas = JSON.parseArray(volleyResultCode, ProductArea.class);
                    // A 全部 ("all") entry with an empty id is put first and marked selected.
                    // Tapping it sets productArea to "", which confirm then sends as "no origin
                    // filter".
                    ProductArea productArea = new ProductArea();
                    productArea.setV_product_area("全部");
                    productArea.setV_product_area_id("");
                    productArea.setIs_select(true);
                    productAreas.add(0, productArea);
                    mMlvChandi.setAdapter(new ChandiAdapter(productAreas));
                }
            }
        });
    }


    /**
     * 电子仓
     */
    private void LogisticerArea(final String smallClassId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("smallclassid", smallClassId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "LogisticerArea", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String msg, String volleyResultCode, String resultMsg) {
                if (isSuccess && TextUtils.equals(smallClassId, FilterActivity.this.smallClassId)) {
                    mLlDianzicang.setVisibility(View.VISIBLE);
                    List<LogisticerArea> logisticerAreas = JSON.parseArray(volleyResultCode, LogisticerArea.class);
                    // Same 全部 entry as for origins: an empty id, selected by default, placed at
                    // index 0.
                    LogisticerArea productArea = new LogisticerArea();
                    productArea.setV_logisticer_area("全部");
                    productArea.setV_logisticer_area_id("");
                    productArea.setIs_select(true);
                    logisticerAreas.add(0, productArea);
                    mMlvDianzicang.setAdapter(new DianzicangAdapter(logisticerAreas));
                }
            }
        });
    }

    /**
     * The latest parsed physics rows, set only by the PhysicsProperty callback.
     */
    List<PhysicsProperty> physicsProperties;

    /**
     * 物理指标
     */
    class WuliAdapter extends BaseAdapter {

        /**
         * Outer list: one row per physics indicator, each with a name and a nested grid of its
         * values driven by WuliAdapter2.
         */
        List<PhysicsProperty> physicsProperties;

        public WuliAdapter(List<PhysicsProperty> physicsProperties) {
            this.physicsProperties = physicsProperties;
        }


        @Override
        public int getCount() {
            // A null list (for example if parsing gave none) shows as zero rows instead of
            // failing.
            return physicsProperties == null ? 0 : physicsProperties.size();
        }

        @Override
        public Object getItem(int position) {
            return physicsProperties.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Standard view recycling. A new row view is inflated only when the list has none to
            // reuse, and its ViewHolder is cached in the tag so findViewById runs once per view.
            if (convertView == null) {
                view = LayoutInflater.from(FilterActivity.this).inflate(R.layout.view_wulizhibiao, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.mTvName.setText(physicsProperties.get(position).getNvc_physics_name());
            List<PhysicsProperty.NvcValueListBean> nvc_value_list = physicsProperties.get(position).getNvc_value_list();
            // A 全部 value for this row, with identifier "0" and selected by default. Because its id
            // is "0" and not empty, a row set to 全部 still adds an entry to physicsIds, which keeps
            // the row positions in step.
            PhysicsProperty.NvcValueListBean nvcValueList = new PhysicsProperty.NvcValueListBean();
            nvcValueList.setIs_select(true);
            nvcValueList.setI_pp_identifier("0");
            nvcValueList.setNvc_physics_value("全部");

            // The value is inserted only when the first value is not already 全部. This way
            // re-rendering a row whose list already starts with 全部 does not add a second one.
            if (!nvc_value_list.get(0).getNvc_physics_value().equals("全部")) {
                nvc_value_list.add(0, nvcValueList);
            }
            // The value grid gets the whole row list and this row's index, because a tap in one
            // grid must rebuild the ids across all rows.
            holder.mMyGridView.setAdapter(new WuliAdapter2(physicsProperties, nvc_value_list, position));
            return view;
        }

        class ViewHolder {
            TextView mTvName;
            MyGridView mMyGridView;

            ViewHolder(View view) {
                mTvName = (TextView) view.findViewById(R.id.tv_name);
                mMyGridView = (MyGridView) view.findViewById(R.id.myGridView);
            }
        }
    }


    /**
     * 物理指标
     */
    class WuliAdapter2 extends BaseAdapter {

        /**
         * physicsProperties here holds one row's values, CphysicsProperties holds every row, and
         * Cposition is this row's index into both the rows and the positional physicsIds.
         */
        List<PhysicsProperty.NvcValueListBean> physicsProperties;
        int Cposition;
        List<PhysicsProperty> CphysicsProperties;

        public WuliAdapter2(List<PhysicsProperty> CphysicsProperties, List<PhysicsProperty.NvcValueListBean> physicsProperties, int position) {
            this.CphysicsProperties = CphysicsProperties;
            this.physicsProperties = physicsProperties;
            Cposition = position;
        }

        @Override
        public int getCount() {
            return physicsProperties == null ? 0 : physicsProperties.size();
        }

        @Override
        public Object getItem(int position) {
            return physicsProperties.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(FilterActivity.this).inflate(R.layout.view_wulizhibiao2, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // When physicsIds is set, each value's selection is derived from it, not from its
            // stored flag. The entry at this row's index is matched against the value's
            // identifier. When physicsIds is empty, the stored flags (the 全部 default) stand.
            if (!TextUtils.isEmpty(physicsIds)) {
                String[] split ;
                // A string with no comma becomes a one-element array, so only row 0 can be
                // indexed.
                if(physicsIds.indexOf(",") != -1){
                    split = physicsIds.split(",");
                }else{
                    split = new String[]{physicsIds};
                }

                // Example: physicsIds "0,12" with Cposition 1 selects the value whose identifier
                // is "12" in row 1, while row 0 selects its 全部 entry ("0"). Every value whose
                // identifier matches is marked, so duplicate identifiers would all show as
                // selected.
                if (split[Cposition].equals(physicsProperties.get(position).getI_pp_identifier())) {
                    physicsProperties.get(position).setIs_select(true);
                } else {
                    physicsProperties.get(position).setIs_select(false);
                }
            }

            // Selected values get the c_dingjia background and red text. Others get a white
            // background and light text. Both branches set both properties, which matters because
            // row views are reused.
            if (physicsProperties.get(position).is_select()) {
                holder.mTvName.setBackgroundResource(R.drawable.c_dingjia);
                holder.mTvName.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                holder.mTvName.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                holder.mTvName.setTextColor(getResources().getColor(R.color.colorLight));
            }

            holder.mTvName.setText(physicsProperties.get(position).getNvc_physics_value());

            holder.mTvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection within a row is single-choice: every value in this row is cleared,
                    // then only the tapped one is set.
                    for (PhysicsProperty.NvcValueListBean nvcValueListBean : physicsProperties) {
                        nvcValueListBean.setIs_select(false);
                    }
                    physicsProperties.get(position).setIs_select(true);

                    physicsIds = "";

                    // physicsIds is rebuilt from scratch by walking every row in order and
                    // appending each selected, non-empty identifier after a comma. For example,
                    // rows whose selections are "0" and "12" give ",0,12".
                    for (PhysicsProperty physicsProperty : CphysicsProperties) {
                        for (PhysicsProperty.NvcValueListBean nvcValueListBean : physicsProperty.getNvc_value_list()) {
                            if (nvcValueListBean.is_select()) {
                                if (!TextUtils.isEmpty(nvcValueListBean.getI_pp_identifier())) {
                                    physicsIds += "," + nvcValueListBean.getI_pp_identifier();
                                }

                            }
                        }
                    }
                    // Removes the leading comma, so ",0,12" becomes "0,12". An empty result stays
                    // empty.
                    if (!TextUtils.isEmpty(physicsIds)) {
                        physicsIds = physicsIds.substring(1, physicsIds.length());
                    }
                    Timber.d("打印physicsIds：" + physicsIds);

                    // Only this row's grid is redrawn. Its getView then re-derives the flags from
                    // the new physicsIds, which agree with the flags just set.
                    notifyDataSetChanged();
                }
            });


            return view;
        }

        class ViewHolder {
            TextView mTvName;


            ViewHolder(View view) {
                mTvName = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }


    /**
     * 化学指标
     */
    class HuaxueAdapter extends BaseAdapter {

        /**
         * Outer list for chemistry indicators. It mirrors WuliAdapter and reuses the same row
         * layout, with HuaxueAdapter2 for each row's value grid.
         */
        List<ChemistryProperty> chemistryProperties;

        public HuaxueAdapter(List<ChemistryProperty> chemistryProperties) {
            this.chemistryProperties = chemistryProperties;
        }


        @Override
        public int getCount() {
            return chemistryProperties == null ? 0 : chemistryProperties.size();
        }

        @Override
        public Object getItem(int position) {
            return chemistryProperties.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(FilterActivity.this).inflate(R.layout.view_wulizhibiao, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Chemistry names go through Html.fromHtml, so any HTML markup in a name is shown as
            // styled text and not as literal tags.
            holder.mTvName.setText(Html.fromHtml(chemistryProperties.get(position).getNvc_chemistry_name()));

            List<ChemistryProperty.NvcValueListBean> nvc_value_list = chemistryProperties.get(position).getNvc_value_list();

            // A 全部 value with identifier "0", selected by default. It keeps chemistryIds aligned
            // to rows in the same way as the physics 全部 value.
            ChemistryProperty.NvcValueListBean nvcValueList = new ChemistryProperty.NvcValueListBean();
            nvcValueList.setI_pc_identifier("0");
            nvcValueList.setNvc_chemistry_value("全部");
            nvcValueList.setIs_select(true);

            // The value is prepended only if the row does not already start with 全部, so re-renders
            // do not stack duplicates.
            if (!nvc_value_list.get(0).getNvc_chemistry_value().equals("全部")) {
                nvc_value_list.add(0, nvcValueList);
            }

            holder.mMyGridView.setAdapter(new HuaxueAdapter2(chemistryProperties, nvc_value_list, position));
            return view;
        }

        class ViewHolder {
            TextView mTvName;
            MyGridView mMyGridView;

            ViewHolder(View view) {
                mTvName = (TextView) view.findViewById(R.id.tv_name);
                mMyGridView = (MyGridView) view.findViewById(R.id.myGridView);
            }
        }
    }

    /**
     * 化学指标
     */
    class HuaxueAdapter2 extends BaseAdapter {
        /**
         * chemistryProperty holds all chemistry rows, chemistryProperties holds this row's values,
         * and Cposition is the row index into both and into chemistryIds.
         */
        List<ChemistryProperty> chemistryProperty;
        List<ChemistryProperty.NvcValueListBean> chemistryProperties;
        int Cposition;

        public HuaxueAdapter2(List<ChemistryProperty> chemistryProperty, List<ChemistryProperty.NvcValueListBean> chemistryProperties, int position) {
            this.chemistryProperty = chemistryProperty;
            this.chemistryProperties = chemistryProperties;
            Cposition = position;
        }


        @Override
        public int getCount() {
            return chemistryProperties == null ? 0 : chemistryProperties.size();
        }

        @Override
        public Object getItem(int position) {
            return chemistryProperties.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(FilterActivity.this).inflate(R.layout.view_wulizhibiao2, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Positional matching like the physics grid. Entry Cposition of chemistryIds decides
            // which value in this row is highlighted. An empty chemistryIds leaves the stored
            // flags as they are.
            if (!TextUtils.isEmpty(chemistryIds)) {


                String[] split ;
                if(chemistryIds.indexOf(",") != -1){
                    split = chemistryIds.split(",");
                }else{
                    split = new String[]{chemistryIds};
                }

                // Example: chemistryIds "5,0" with Cposition 0 selects identifier "5" in the first
                // row.
                if (split[Cposition].equals(chemistryProperties.get(position).getI_pc_identifier())) {
                    chemistryProperties.get(position).setIs_select(true);
                } else {
                    chemistryProperties.get(position).setIs_select(false);
                }
            }

            if (chemistryProperties.get(position).is_select()) {
                holder.mTvName.setBackgroundResource(R.drawable.c_dingjia);
                holder.mTvName.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                holder.mTvName.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                holder.mTvName.setTextColor(getResources().getColor(R.color.colorLight));
            }

            holder.mTvName.setText(chemistryProperties.get(position).getNvc_chemistry_value());

            holder.mTvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice within the row: clear all values, then mark the tapped one.
                    for (ChemistryProperty.NvcValueListBean nvcValueListBean : chemistryProperties) {
                        nvcValueListBean.setIs_select(false);
                    }
                    chemistryProperties.get(position).setIs_select(true);

                    chemistryIds = "";

                    // Rebuilds chemistryIds in row order from each row's selected, non-empty
                    // identifier. The 全部 entries add "0", so every row with one selection
                    // contributes one entry.
                    for (ChemistryProperty chemistryProperty1 : chemistryProperty) {
                        for (ChemistryProperty.NvcValueListBean nvcValueListBean : chemistryProperty1.getNvc_value_list()) {
                            if (nvcValueListBean.is_select()) {
                                if (!TextUtils.isEmpty(nvcValueListBean.getI_pc_identifier())) {
                                    chemistryIds += "," + nvcValueListBean.getI_pc_identifier();
                                }

                            }
                        }
                    }

                    // Drops the leading comma left by the append loop, for example ",5,0" becomes
                    // "5,0".
                    if (!TextUtils.isEmpty(chemistryIds)) {
                        chemistryIds = chemistryIds.substring(1, chemistryIds.length());
                    }
                    Timber.d("chemistryIds：" + chemistryIds);

                    notifyDataSetChanged();
                }
            });


            return view;
        }

        class ViewHolder {
            TextView mTvName;


            ViewHolder(View view) {
                mTvName = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }


    /**
     * 产地
     */
    class ChandiAdapter extends BaseAdapter {

        /**
         * Single-choice grid of origins, with the 全部 entry at index 0. The selected id goes into
         * the activity's productArea field.
         */
        List<ProductArea> productAreas;

        public ChandiAdapter(List<ProductArea> productAreas) {
            this.productAreas = productAreas;
        }


        @Override
        public int getCount() {
            return productAreas == null ? 0 : productAreas.size();
        }

        @Override
        public Object getItem(int position) {
            return productAreas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(FilterActivity.this).inflate(R.layout.view_wulizhibiao2, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // A non-empty productArea overrides each entry's flag by comparing ids. With "" (全部 or
            // nothing chosen yet) the stored flags decide, and the inserted 全部 entry starts out
            // selected.
            if (!TextUtils.isEmpty(productArea)) {


                // Only entries whose id equals productArea are highlighted. If none match, for
                // example after a product change, no entry is highlighted.
                if (productArea.equals(productAreas.get(position).getV_product_area_id())) {
                    productAreas.get(position).setIs_select(true);
                } else {
                    productAreas.get(position).setIs_select(false);
                }
            }

            if (productAreas.get(position).is_select()) {
                holder.mTvName.setBackgroundResource(R.drawable.c_dingjia);
                holder.mTvName.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                holder.mTvName.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                holder.mTvName.setTextColor(getResources().getColor(R.color.colorLight));
            }

            holder.mTvName.setText(productAreas.get(position).getV_product_area());

            holder.mTvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All entries are cleared first so only the tapped one stays selected.
                    for (ProductArea productArea1 : productAreas) {
                        productArea1.setIs_select(false);
                    }
                    productAreas.get(position).setIs_select(true);

                    // The tapped entry's id becomes the filter value. The 全部 entry stores "" here,
                    // which means no origin filter.
                    productArea = productAreas.get(position).getV_product_area_id();

                    notifyDataSetChanged();
                    Timber.d("打印：" + productArea);
                }
            });


            return view;
        }

        class ViewHolder {
            TextView mTvName;


            ViewHolder(View view) {
                mTvName = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }


    /**
     * 电子仓
     */
    class DianzicangAdapter extends BaseAdapter {

        /**
         * Single-choice grid of warehouses, built the same way as ChandiAdapter but writing
         * logisticerArea.
         */
        List<LogisticerArea> logisticerAreas;

        public DianzicangAdapter(List<LogisticerArea> logisticerAreas) {
            this.logisticerAreas = logisticerAreas;
        }


        @Override
        public int getCount() {
            return logisticerAreas == null ? 0 : logisticerAreas.size();
        }

        @Override
        public Object getItem(int position) {
            return logisticerAreas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(FilterActivity.this).inflate(R.layout.view_wulizhibiao2, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // With a non-empty logisticerArea, the highlight follows an id match. With "" the
            // stored flags stand, so 全部 shows selected by default.
            if (!TextUtils.isEmpty(logisticerArea)) {


                if (logisticerArea.equals(logisticerAreas.get(position).getV_logisticer_area_id())) {
                    logisticerAreas.get(position).setIs_select(true);
                } else {
                    logisticerAreas.get(position).setIs_select(false);
                }
            }

            if (logisticerAreas.get(position).is_select()) {
                holder.mTvName.setBackgroundResource(R.drawable.c_dingjia);
                holder.mTvName.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                holder.mTvName.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                holder.mTvName.setTextColor(getResources().getColor(R.color.colorLight));
            }

            holder.mTvName.setText(logisticerAreas.get(position).getV_logisticer_area());

            holder.mTvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (LogisticerArea logisticerArea1 : logisticerAreas) {
                        logisticerArea1.setIs_select(false);
                    }
                    logisticerAreas.get(position).setIs_select(true);

                    // The tapped warehouse id becomes the filter value. The 全部 entry gives "",
                    // meaning no warehouse filter.
                    logisticerArea = logisticerAreas.get(position).getV_logisticer_area_id();

                    notifyDataSetChanged();
                    Timber.d("打印：" + logisticerArea);
                }
            });


            return view;
        }

        class ViewHolder {
            TextView mTvName;


            ViewHolder(View view) {
                mTvName = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }

}
