/*
 * Shows a full-width panel pinned to the bottom edge, where a user sets a purchase quantity for
 * one product and submits it as a purchase order. initView picks the Product from the intent: JSON
 * under "zhaobiaodata" when "zhaobiao" is set, otherwise a serialized "Product". Depending on the
 * "JingJia" and "type" extras, it fills the labels and seeds a single CreatePurchaseOrder in
 * createPurchaseOrders. The plus and minus buttons edit the quantity field, and its watcher
 * refreshes the total. Confirming validates the field, posts the order list, and on success
 * forwards goodstr entries to one of two order screens chosen by BaseApplication.i_is_contract.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.CreatePurchaseOrder;
import com.seltenix.entity.Product;
import com.seltenix.entity.goodstr;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.Xutils;
import com.seltenix.widget.CreateOrderWillActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddShopActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvNum;
    private ImageView mImgMinus;
    private EditText mEtNum;
    private ImageView mImgAdd;
    private TextView mTvPrice;
    private TextView mTvQuxiao;
    private TextView mTvQueding;
    private TextView mTvDanjia;
    private TextView tv_shuliang;
    private LinearLayout ln_shuliang;

    /**
     * Holds the one order built in initView; CreatePurchaseOrder serializes the whole list as the
     * "data" parameter.
     */
    private List<CreatePurchaseOrder> createPurchaseOrders = new ArrayList<>();
    /**
     * Cleared and refilled on each successful submission, so it carries at most one entry to the
     * next screen.
     */
    private List<goodstr> goodstrs = new ArrayList<>();
    /**
     * Replaced in initView by the product taken from the intent.
     */
    private Product product = new Product();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shop);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    private void initView() {

        WindowManager wm = this.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();


        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        // A factor of 1.0 makes the window exactly as wide as the screen, and the gravity below
        // pins it to the bottom edge.
        p.width = (int) (width * 1.0);    //宽度设置为屏幕

        this.getWindow().setAttributes(p);     //设置生效
        this.getWindow().setGravity(Gravity.BOTTOM);//设置靠底部对齐

        // In zhaobiao mode the stock id comes from nvcStockIds and the goods id from goodsId,
        // while price and count come from the first goodslist entry. That list must be non-empty
        // and these strings numeric, or the parsing throws.
        if (getIntent().getStringExtra("zhaobiao") != null) {

            product = JSON.parseObject(getIntent().getStringExtra("zhaobiaodata"), Product.class);
            product.setI_gs_identifier(Integer.parseInt(product.getNvcStockIds()));
            product.setD_price(Double.parseDouble(product.getGoodslist().get(0).getdPrice()));
            product.setCount(product.getGoodslist().get(0).getdCount());
            product.setI_goods_id(Integer.parseInt(product.getGoodsId()));

        } else {

            product = (Product) getIntent().getSerializableExtra("Product");

        }

        mTvNum = (TextView) findViewById(R.id.tv_num);
        mImgMinus = (ImageView) findViewById(R.id.img_minus);
        mImgMinus.setOnClickListener(this);
        mEtNum = (EditText) findViewById(R.id.et_num);
        mImgAdd = (ImageView) findViewById(R.id.img_add);
        mImgAdd.setOnClickListener(this);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvQuxiao = (TextView) findViewById(R.id.tv_quxiao);
        mTvQuxiao.setOnClickListener(this);
        mTvQueding = (TextView) findViewById(R.id.tv_queding);
        mTvQueding.setOnClickListener(this);
        mTvDanjia = (TextView) findViewById(R.id.tv_danjia);
        CreatePurchaseOrder createPurchaseOrder = new CreatePurchaseOrder();

        // Where JingJia is "1" or "2", those branches overwrite the label text that the type check
        // sets first.
        String JingJia = getIntent().getStringExtra("JingJia");
        String type = getIntent().getStringExtra("type");
        String zhaobiao = getIntent().getStringExtra("zhaobiao");
        if (type != null) {
            tv_shuliang = (TextView) findViewById(R.id.tv_xianhuo);
            tv_shuliang.setText("联购数量（吨）：");
        }
        if (JingJia != null) {
            // In mode "1" the quantity is fixed, so the input row is hidden and the count, quote
            // price and total come from the product. For example, quote price "2.5" and count "4"
            // give 10.0, shown as "10.0" through string concatenation. The order keeps the
            // product's bidding identifiers.
            if (getIntent().getStringExtra("JingJia").equals("1")) {
                tv_shuliang = (TextView) findViewById(R.id.tv_xianhuo);
                tv_shuliang.setText("数量(吨)：");
                ln_shuliang = (LinearLayout) findViewById(R.id.ln_shuliang);
                ln_shuliang.setVisibility(View.GONE);
                mTvDanjia.setText(product.getD_quote_price());
                mTvNum.setText(product.getCount());
                double i = Double.parseDouble(product.getD_quote_price()) * Double.parseDouble(product.getCount());
                mTvPrice.setText(i + "");
                createPurchaseOrder.setI_jpd_identifier(product.getI_jpd_identifier());
                createPurchaseOrder.setI_qo_identifier(product.getI_qo_identifier());
                createPurchaseOrder.setPurchaseId(product.getPurchaseId());
                createPurchaseOrder.setStockId(product.getStockId());
                createPurchaseOrder.setCount(mTvNum.getText().toString());
                createPurchaseOrders.add(createPurchaseOrder);
            }
            // In mode "2" the input row stays visible and the initial total uses d_price. The
            // order's bidding identifiers are "0" and its stock id comes from nvcStockIds.
            if (getIntent().getStringExtra("JingJia").equals("2")) {
                tv_shuliang = (TextView) findViewById(R.id.tv_xianhuo);
                tv_shuliang.setText("库存数量(吨)：");
                ln_shuliang = (LinearLayout) findViewById(R.id.ln_shuliang);
                ln_shuliang.setVisibility(View.VISIBLE);
                mTvDanjia.setText(product.getD_price());
                mTvNum.setText(product.getCount());
                double i = Double.parseDouble(product.getD_price()) * Double.parseDouble(product.getCount());

                mTvPrice.setText(i + "");
                createPurchaseOrder.setI_jpd_identifier("0");
                createPurchaseOrder.setI_qo_identifier("0");
                createPurchaseOrder.setPurchaseId("0");
                createPurchaseOrder.setStockId(product.getNvcStockIds());
                createPurchaseOrder.setCount(mTvNum.getText().toString());
                createPurchaseOrders.add(createPurchaseOrder);

            }
        } else {
            // Seeds the order count from d_stockAmount2: between 0 and 1 it takes the
            // d_stockAmount string, and at 1 or above it takes "1". At 0 or below the count is
            // left unset, and in type mode the field text replaces it. JingJia is absent on this
            // path, so CreatePurchaseOrder later overwrites the count with the field text.
            if (product.getD_stockAmount2() > 0) {
                if(product.getD_stockAmount2()<1){
                    createPurchaseOrder.setCount(product.getD_stockAmount());
                }else{

                    createPurchaseOrder.setCount("1");
                }
            }
            if (type != null) {

                createPurchaseOrder.setCount(mEtNum.getText().toString());

            }
            createPurchaseOrder.setI_jpd_identifier("0");
            createPurchaseOrder.setPurchaseId("0");
            createPurchaseOrder.setStockId(product.getI_gs_identifier() + "");
            createPurchaseOrders.add(createPurchaseOrder);
            // In type mode the label shows d_buy_endcount, the cap the plus button respects;
            // otherwise it shows d_stockAmount.
            if (getIntent().getStringExtra("type") != null) {

                mTvNum.setText(product.getD_buy_endcount() + "");

            } else {
                mTvNum.setText(product.getD_stockAmount());
            }
            mTvDanjia.setText(product.getD_price());
            // getPrice reads the field before the fractional-stock case below fills it, so the
            // field's initial text must already parse as a number.
            mTvPrice.setText(getPrice());

            // A stock amount between 0 and 1 is prefilled into the field. The watcher is
            // registered only after these setText calls, so they do not refresh the total.
            if (product.getD_stockAmount2() > 0) {

                if(product.getD_stockAmount2()<1){

                    mEtNum.setText(product.getD_stockAmount());

                }else{


                    createPurchaseOrder.setCount("1");

                }

            }
        }

        // Recomputes the total on each edit, skipping empty text and text that isNumeric rejects;
        // in those cases the displayed total keeps its last value.
        mEtNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!TextUtils.isEmpty(editable)) {


                    Timber.d("打印：" + isNumeric(editable.toString()));
                    if (isNumeric(editable.toString())) {
                        mTvPrice.setText(getPrice());
                    }
                }
            }
        });

    }

    /**
     * Strings without a period are accepted without any check. With a period, the whole string
     * must match an optional minus, digits, one optional character of any kind, then digits. For
     * example "2.5" passes, while "2." fails because a digit must follow.
     */
    public boolean isNumeric(String str) {

        if (str.indexOf(".") != -1) {
            Pattern pattern = Pattern.compile("-?[0-9]+.?[0-9]+");

            Matcher isNum = pattern.matcher(str);
            if (!isNum.matches()) {

                return false;
            } else {
                return true;
            }

        } else return true;
    }

    @Override
    public void onClick(View v) {

        // The extras are read again on each click, so the mode checks here see the same values
        // initView used.
        String zhaobiao = getIntent().getStringExtra("zhaobiao");
        switch (v.getId()) {
            case R.id.img_add:
                // In type mode, plus adds 1 and caps at d_buy_endcount. With a cap of 10, 3
                // becomes 4, but 9.5 would give 10.5, so the cap text "10" is written instead.
                if (getIntent().getStringExtra("type") != null) {
                    double b = parseQuantity(mEtNum.getText().toString().trim()) + 1;
                    if (b < Double.parseDouble(product.getD_buy_endcount()) || b == Double.parseDouble(product.getD_buy_endcount())) {
                        mEtNum.setText(Product.doubleTrans2(b) + "");
                    } else {
                        mEtNum.setText(product.getD_buy_endcount() + "");
                    }

                } else {
                    // In zhaobiao mode the product count is the first cap, but a result above it
                    // is still taken up to d_stockAmount, past which the stock text is written.
                    // With count 5 and stock 8, 5 becomes 6. Outside the type and zhaobiao modes,
                    // plus changes nothing.
                    if (zhaobiao != null) {
                        double c = parseQuantity(mEtNum.getText().toString().trim()) + 1;
                        if (c < Double.parseDouble(product.getCount()) || c == Double.parseDouble(product.getCount())) {
                            mEtNum.setText(Product.doubleTrans2(c) + "");
                        } else {
                            double c1 = parseQuantity(mEtNum.getText().toString().trim()) + 1;
                            if (c1 < Double.parseDouble(product.getD_stockAmount()) || c1 == Double.parseDouble(product.getD_stockAmount())) {
                                mEtNum.setText(Product.doubleTrans2(c1) + "");
                            } else {
                                mEtNum.setText(product.getD_stockAmount() + "");
                            }

                        }
                    }

                }
                break;
            case R.id.img_minus:
                // An empty or unparseable field counts as 0. It decrements only while the value
                // exceeds 1, so 1.5 becomes 0.5, while 1 and below stay as they are.
                double a = parseQuantity(mEtNum.getText().toString().trim());
                if (a > 1) {
                    mEtNum.setText(Product.doubleTrans2(a - 1) + "");
                }
                break;
            case R.id.tv_queding:
                // When isNumeric rejects the field, the click does nothing and shows no message.
                boolean b = isNumeric(mEtNum.getText().toString().trim());
                if (b) {
                    // Any quantity that does not parse to a value above 0 is rejected here.
                    if (parseQuantity(mEtNum.getText().toString().trim()) > 0) {
                        CreatePurchaseOrder();
                    } else {
                        CustomToast.showToast("采购数量必须大于0！");
                    }
                }
                break;
            case R.id.tv_quxiao:
                finish();
                break;
        }
    }

    /**
     * Posts the prepared list with purchase type "1" through Xutils.postToken2, and this callback
     * acts only on a successful response. BackData from the response becomes the purchase id of
     * the goodstr that is passed on.
     */
    private void CreatePurchaseOrder() {

        // The order carries the quantity set in the field, except in bidding mode "1" (no field).
        if (!"1".equals(getIntent().getStringExtra("JingJia"))) {
            createPurchaseOrders.get(0).setCount(mEtNum.getText().toString().trim());
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("i_purchase_type", "1");
        map.put("data", JSON.toJSONString(createPurchaseOrders));
        Timber.d("打印：" + map);
        Xutils.getInstance().postToken2(this, BaseConstants.Manage_userURL + "CreatePurchaseOrder", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String string, int errCode, String o, String BackData, String error_msg) {

                if (isSuccess) {
                    // Cleared first so that a second successful submit from this still-open panel
                    // does not append a duplicate entry.
                    goodstrs.clear();
                    // With i_is_contract equal to -1, the entry goes to CreateOrderWillActivity
                    // with a "jingjia" flag for the mode, and this panel stays open. Any other
                    // value sends it to SubmitOrderActivity, and the panel finishes.
                    if (BaseApplication.i_is_contract == -1) {

                        Intent intent = new Intent(AddShopActivity.this, CreateOrderWillActivity.class);
                        goodstr goodstr = new goodstr();
                        if (getIntent().getStringExtra("JingJia") != null) {
                            if (getIntent().getStringExtra("JingJia").equals("1")) {
                                // Mode "1" takes the fixed product count rather than the field,
                                // because that mode hides the input row.
                                goodstr.setCount(product.getCount());
                                goodstr.setStockId(product.getStockId() + "");
                                goodstr.setPuerchaseId(BackData);

                                goodstrs.add(goodstr);
                                Timber.d("打印：" + String.valueOf(goodstrs));
                                intent.putExtra("jingjia", "1");
                                intent.putExtra("i_qo_identifier", product.getI_qo_identifier());
                                intent.putExtra("i_bo_identifier", product.getI_bo_identifier());

                            }
                            if (getIntent().getStringExtra("JingJia").equals("2")) {
                                goodstr.setCount(mEtNum.getText().toString().trim());
                                goodstr.setStockId(product.getNvcStockIds() + "");
                                goodstr.setPuerchaseId(BackData);
                                goodstr.setGoodsid(product.getGoodsId());

                                goodstrs.add(goodstr);
                                Timber.d("打印：" + String.valueOf(goodstrs));
                                intent.putExtra("jingjia", "2");
                                intent.putExtra("i_qo_identifier", product.getI_qo_identifier());
                                intent.putExtra("i_tb_identifier", product.getiTbIdentifier());
                                intent.putExtra("i_bo_identifier", product.getI_bo_identifier());

                            }
                        } else {
                            goodstr.setCount(mEtNum.getText().toString().trim());
                            goodstr.setGoodsid(product.getI_goods_id() + "");
                            goodstr.setStockId(product.getI_gs_identifier() + "");
                            goodstr.setPuerchaseId(BackData);
                            goodstrs.add(goodstr);

                            intent.putExtra("jingjia", "0");
                            Timber.d("打印：" + String.valueOf(goodstrs));
                        }
                        intent.putExtra("goodstr", JSON.toJSONString(goodstrs));
                        startActivity(intent);


                    } else {

                        Intent intent = new Intent(AddShopActivity.this, SubmitOrderActivity.class);
                        goodstr goodstr = new goodstr();
                        goodstr.setCount(mEtNum.getText().toString().trim());
                        goodstr.setGoodsid(product.getI_gs_identifier() + "");
                        goodstr.setPuerchaseId(BackData);
                        // The distribution id is "1" when the distribution name is the literal 自提
                        // and "2" for any other name. On this route the goods id is the stock
                        // identifier i_gs_identifier.
                        goodstr.setI_distribution_id(product.getNvc_distribution_name().equals("自提") ? "1" : "2");
                        goodstr.setI_goods_stock_id(product.getI_gs_identifier() + "");

                        goodstrs.add(goodstr);
                        intent.putExtra("goodstr", JSON.toJSONString(goodstrs));
                        // Only zhaobiao mode passes i_tb_identifier on to the submit screen.
                        if (getIntent().getStringExtra("zhaobiao") != null) {
                            intent.putExtra("i_tb_identifier", product.getiTbIdentifier());
                        }
                        startActivity(intent);
                        finish();
                    }

                }
            }
        });

    }

    /**
     * Multiplies the d_price string by the field value, both parsed with Double.parseDouble, and
     * formats the product through Product.doubleTrans2. For example, price "3" and field "2.5"
     * give 7.5 before formatting. Field text that does not parse throws NumberFormatException
     * here.
     */
    private String getPrice() {


        return product.doubleTrans2(Double.parseDouble(product.getD_price()) * Double.parseDouble(mEtNum.getText().toString().trim()));
    }

    /**
     * Returns 0 for text that Double.parseDouble rejects, such as "" or "abc", so the buttons and
     * the confirm check treat bad input as zero instead of throwing.
     */
    private double parseQuantity(String str) {
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


}
