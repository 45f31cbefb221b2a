/*
 * Robolectric tests that drive the app's buyer and supplier flows through its activities, web
 * pages and the in-process Backend: product detail, comments, quantity panel, cart, order and
 * contract pages, order lists, trading centre, pricing, stock details and inspection pages. Each
 * test seeds rows into backend.store with the goods, cartLine or order helpers, logs a user in,
 * starts screens with Robolectric, and follows each started Intent into the next screen. Web pages
 * are exercised from both sides: js calls the page bridge the way page script does, and postAsPage
 * sends the form a page would post. Results are checked on views, toasts, started Intents and
 * stored records, which the app's actions change in place, so a test can read new values straight
 * off the object it seeded.
 */
package com.seltenix;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseConstants;
import com.seltenix.entity.Product;
import com.seltenix.entity.ShippingAddress;
import com.seltenix.entity.TradingCenter;
import com.seltenix.fragment.TradingCenterDaidingjiaFragment;
import com.seltenix.fragment.TradingCenterShoukongFragment;
import com.seltenix.fragment.TradingCenterTingshouFragment;
import com.seltenix.fragment.TradingCenterZaishouFragment;
import com.seltenix.stub.Backend;
import com.seltenix.widget.BadgeRadioButton;
import com.seltenix.widget.CreateOrderWillActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import static com.seltenix.TestBackend.await;
import static com.seltenix.TestBackend.click;
import static com.seltenix.TestBackend.linksToOtherSitesOpenOutside;
import static com.seltenix.TestBackend.logIn;
import static com.seltenix.TestBackend.type;
import static com.seltenix.TestBackend.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyingSellingTest {
    /**
     * Shared by every test and helper; its store tables are what the screens read and write, so
     * both seeding and checking go through it.
     */
    private static final Backend backend = TestBackend.get();

    /**
     * Runs before each test. The tv_add check expects LoginActivity before any logIn, so a test
     * starts without a session and must log in itself where one is needed.
     */
    @Before
    public void loggedOut() {
        TestBackend.fresh();
    }

    /** A spot listing of the supplier, stored as the listings screens have it. */
    private static JSONObject goods(JSONObject supplier, String name, double price, double stock) {
        // Price 0 puts a listing on the trading centre's awaiting-price page and stock 0 puts it
        // on the sold-out page, as tradingCentreListsTheSuppliersStockByState checks. i_goods_id
        // is fixed at 7, which the detail URL and the comments Intent are expected to carry.
        JSONObject g = new JSONObject();
        g.put("i_supplier_id", supplier.getIntValue("i_ui_identifier"));
        g.put("nvc_supplier_name", supplier.getString("nvc_company_name"));
        g.put("i_goods_id", 7);
        g.put("nvc_goods_name", name);
        g.put("d_price", price);
        g.put("d_stockAmount", stock);
        g.put("nvc_physics_value", "体密≥3.2");
        g.put("nvc_chemistry_value", "Al<sub>2</sub>O<sub>3</sub>≥85%");
        g.put("nvc_distribution_name", "自提");
        g.put("nvc_logisticer_name", "一号仓");
        // insert stores the record under a new i_gs_identifier and returns it; later tests read
        // the app's changes (price, stock, content) straight off this object.
        return backend.store.insert("goods", "i_gs_identifier", g);
    }

    /** A listing as the trading centre's list hands it on. */
    private static TradingCenter tradingCenter(JSONObject g) {
        // Adds the physics and chemistry values again under their _id keys, then parses the JSON
        // text into the TradingCenter bean that PricingActivity and EdittextProductActivity
        // receive as their TradingCenter extra.
        JSONObject v = (JSONObject) g.clone();
        v.put("nvc_physics_value_id", g.get("nvc_physics_value"));
        v.put("nvc_chemistry_value_id", g.get("nvc_chemistry_value"));
        return JSON.parseObject(v.toJSONString(), TradingCenter.class);
    }

    /** Types at the end of a field, key by key as a person does. */
    private static void typeOn(Activity a, int id, String text) {
        // Puts the cursor at the end as a typist would, then appends through the Editable so the
        // field's input filters and watchers act on the change; the 150-character checks in the
        // pricing and stock tests rely on that cut.
        EditText field = a.findViewById(id);
        field.setSelection(field.length());
        field.getText().append(text);
    }

    /**
     * Pops the next Intent the activity started, so repeated calls walk the started screens in
     * order; it yields null once none are left.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Needs an explicit Intent; implicit ones such as the dial and mail Intents have no component
     * and are checked by action instead.
     */
    private static String className(Intent i) {
        return i.getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Calls the page bridge ("ynl") as the page's script would, then runs what it posts. */
    private static void js(WebView web, String method, Object... args) throws Exception {
        // Looks up the object registered under "ynl" and invokes every declared method with the
        // given name and argument count, private ones included through setAccessible; only the
        // count is matched, so argument types must fit or invoke throws.
        Object bridge = shadowOf(web).getJavascriptInterface("ynl");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Idling the main looper runs anything the bridge call posted, so the following next(...)
        // or getLastLoadedUrl() sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a form to the stand-in as a page's script does; answers the reply. */
    private static JSONObject postAsPage(String path, Map<String, String> fields) throws Exception {
        // Builds a form-encoded body: values are URL-encoded as UTF-8, keys are written as given,
        // and pairs are joined by "&" with none before the first. For example, userid=5 then
        // goodsid=7 gives "userid=5&goodsid=7"; a LinkedHashMap keeps that order.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(BaseConstants.CommonURL + path).openConnection();
        // setDoOutput(true) makes HttpURLConnection send the body as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // reply as one token; an empty reply makes next() throw.
            return JSON.parseObject(in.useDelimiter("\\A").next());
        }
    }

    /**
     * Both address screens send back this same receiver, so the order and contract tests can
     * expect the identical getModifyAdress call after either path.
     */
    private static ShippingAddress address() {
        ShippingAddress s = new ShippingAddress();
        s.setI_ra_identifier(3);
        s.setNvc_receive_person("王五");
        s.setNvc_receive_tel("13900001111");
        s.setStrFullAddress("河南省郑州市中原路1号");
        return s;
    }

    /** The row views of a pull-to-refresh list, as its adapter makes them. */
    private static View row(PullToRefreshListView list, int position) {
        ListView lv = list.getRefreshableView();
        // The adapter counts header rows first, so the data position is shifted by
        // getHeaderViewsCount(); a null convertView makes it build a fresh row bound to that item.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + position, null, lv);
    }

    @Test
    public void productDetailShowsThePageAndAddsToTheCartOrBuys() throws Exception {
        JSONObject seller = user(2);
        JSONObject g = goods(seller, "高铝矾土", 3200, 10);
        // The listing goes in as a Product extra parsed from the stored record; the page URL must
        // carry the supplier id, the stock id and goodsId 7.
        Intent open = new Intent().putExtra("Product", JSON.parseObject(g.toJSONString(), Product.class));
        ProductDetailsActivity a = Robolectric.buildActivity(ProductDetailsActivity.class, open).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertEquals(BaseConstants.Manage_userURL + "GoodsDetail?Identifier=" + seller.getString("i_ui_identifier")
                + "&i_gs_identifier=" + g.getString("i_gs_identifier") + "&goodsId=7", shadowOf(web).getLastLoadedUrl());
        linksToOtherSitesOpenOutside(a, web);

        // onCompany opens WebsiteActivity with the supplier id as an int extra, and lookComments
        // opens CommentsActivity with the goods id it is given.
        js(web, "onCompany", seller.getString("i_ui_identifier"), seller.getString("nvc_company_name"));
        Intent site = next(a);
        assertEquals(WebsiteActivity.class.getName(), className(site));
        assertEquals(seller.getIntValue("i_ui_identifier"), site.getIntExtra("i_supplier_id", 0));
        js(web, "lookComments", 7);
        Intent comments = next(a);
        assertEquals(CommentsActivity.class.getName(), className(comments));
        assertEquals(7, comments.getIntExtra("i_goods_id", 0));
        // The page's WebViewClient turns tel: and mailto: links into ACTION_DIAL and ACTION_SENDTO
        // Intents.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:" + seller.getString("phone"));
        assertEquals(Intent.ACTION_DIAL, next(a).getAction());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:sales@example.com");
        assertEquals(Intent.ACTION_SENDTO, next(a).getAction());

        // Logged out, tv_add leads only to LoginActivity; after logIn the same click stores a
        // purchase row and shows a toast.
        click(a, R.id.tv_add);
        assertEquals(LoginActivity.class.getName(), className(next(a)));
        JSONObject buyer = logIn(user(1));
        click(a, R.id.tv_add);
        await(() -> "已加入采购单".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject line = backend.store.find("purchase", "i_client_id", buyer.getString("i_ui_identifier"));
        // The stored row has i_purchase_type 2 and count 1, the same shape cartLine seeds.
        assertEquals(2, line.getIntValue("i_purchase_type"));
        assertEquals(1.0, line.getDoubleValue("d_buy_count"), 0);

        // tv_buy hands the same Product, matched by i_gs_identifier, on to AddShopActivity.
        click(a, R.id.tv_buy);
        Intent buy = next(a);
        assertEquals(AddShopActivity.class.getName(), className(buy));
        assertEquals(g.getIntValue("i_gs_identifier"), ((Product) buy.getSerializableExtra("Product")).getI_gs_identifier());
    }

    @Test
    public void commentsPageLogsInAndRenewsTheSession() throws Exception {
        JSONObject buyer = logIn(user(1));
        CommentsActivity a = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("i_goods_id", 7)).setup().get();
        WebView web = a.findViewById(R.id.webView);
        // startsWith leaves open whatever parameters follow the userid.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(BaseConstants.weburl + "/details/AllComments.html?goodsid=7&userid="
                + buyer.getString("i_ui_identifier")));
        linksToOtherSitesOpenOutside(a, web);

        js(web, "login");
        Intent login = next(a);
        assertEquals(LoginActivity.class.getName(), className(login));
        // A RESULT_OK from LoginActivity makes the page receive javascript:getToken with the
        // buyer's id and current token.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("getToken(\"" + buyer.getString("i_ui_identifier") + "\", \"" + buyer.getString("token")));

        // setToken renews the session; the buyer record changes in place, so the test waits first
        // for a new token there and then for the page to be handed it.
        String old = buyer.getString("token");
        js(web, "setToken");
        await(() -> !buyer.getString("token").equals(old));
        String renewed = buyer.getString("token");
        await(() -> shadowOf(web).getLastLoadedUrl().contains("\"" + renewed + "\""));
        // The page posts the comment with the renewed session.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("userid", buyer.getString("i_ui_identifier"));
        form.put("token", renewed);
        form.put("goodsid", "7");
        form.put("nvc_content", "质量稳定");
        // The comment post must succeed with the renewed token, which shows the renewal reached
        // the backend.
        assertTrue(postAsPage("/APPManage_user/comments", form).getBooleanValue("success"));

        // A cancelled login closes the comments screen.
        js(web, "login");
        shadowOf(a).receiveResult(next(a), Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void quantityPanelOrdersTheQuantitySet() {
        JSONObject g = goods(user(2), "棕刚玉", 100, 10);
        JSONObject buyer = logIn(user(1));
        ProductDetailsActivity detail = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("Product", JSON.parseObject(g.toJSONString(), Product.class))).setup().get();
        click(detail, R.id.tv_buy);
        AddShopActivity a = Robolectric.buildActivity(AddShopActivity.class, next(detail)).setup().get();
        // tv_num shows the stock of 10 and tv_price the quantity times the unit price of 100, so
        // typing 3 gives 300 and one minus step gives 2 and 200.
        assertEquals("10", text(a, R.id.tv_num));
        assertEquals("100", text(a, R.id.tv_price));
        type(a, R.id.et_num, "3");
        assertEquals("300", text(a, R.id.tv_price));
        click(a, R.id.img_minus);
        assertEquals("2", text(a, R.id.et_num));
        assertEquals("200", text(a, R.id.tv_price));
        // an emptied field takes the buttons, and a zero with decimals is no quantity
        type(a, R.id.et_num, "");
        click(a, R.id.img_minus);
        type(a, R.id.et_num, "0.0");
        // The zero quantity is refused with a toast and the panel stays open.
        click(a, R.id.tv_queding);
        assertEquals("采购数量必须大于0！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        type(a, R.id.et_num, "2");

        // A valid quantity stores a purchase row, closes the panel and opens SubmitOrderActivity;
        // goodstr's first item carries the count as text and the new purchase id under
        // puerchaseId.
        click(a, R.id.tv_queding);
        await(a::isFinishing);
        Intent submit = next(a);
        assertEquals(SubmitOrderActivity.class.getName(), className(submit));
        JSONObject item = JSON.parseArray(submit.getStringExtra("goodstr")).getJSONObject(0);
        assertEquals("2", item.getString("count"));
        JSONObject purchase = backend.store.find("purchase", "i_po_identifier", item.getString("puerchaseId"));
        assertEquals(buyer.getIntValue("i_ui_identifier"), purchase.getIntValue("i_client_id"));
        assertEquals(2.0, purchase.getDoubleValue("d_buy_count"), 0);
    }

    /**
     * Seeds a cart line in the shape the detail screen's add stores (purchase type 2), tied to the
     * listing's supplier and stock id; the returned record receives the new i_po_identifier.
     */
    private static JSONObject cartLine(JSONObject buyer, JSONObject g, double count) {
        JSONObject p = new JSONObject();
        p.put("i_client_id", buyer.getIntValue("i_ui_identifier"));
        p.put("i_supplier_id", g.getIntValue("i_supplier_id"));
        p.put("i_goods_stock_id", g.getIntValue("i_gs_identifier"));
        p.put("i_purchase_type", 2);
        p.put("d_buy_count", count);
        return backend.store.insert("purchase", "i_po_identifier", p);
    }

    /**
     * Reaches the cart as a user does, through MainActivity's img_shop, then waits for the load
     * that sets the expandable list's adapter, which is null until then.
     */
    private static ShoppingListActivity openCart() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.img_shop);
        ShoppingListActivity cart = Robolectric.buildActivity(ShoppingListActivity.class, next(main)).setup().get();
        await(() -> ((ExpandableListView) cart.findViewById(R.id.expandableListView)).getExpandableListAdapter() != null);
        return cart;
    }

    @Test
    public void cartEditsDeletesAndSettlesTheChosenGoods() throws Exception {
        // a1 and a2 share one supplier, while the listing seeded under a second user(2) call is
        // expected in its own group, giving two groups. With i_is_contract at -1, settling leads
        // to CreateOrderWillActivity, whereas the quantity test's buyer reaches
        // SubmitOrderActivity.
        JSONObject seller = user(2);
        JSONObject a1 = goods(seller, "高铝砖", 500, 20);
        JSONObject a2 = goods(seller, "镁碳砖", 800, 5);
        JSONObject other = goods(user(2), "浇注料", 300, 9);
        JSONObject buyer = user(1);
        buyer.put("i_is_contract", -1);
        logIn(buyer);
        cartLine(buyer, a1, 2);
        cartLine(buyer, a2, 1);
        JSONObject gone = cartLine(buyer, other, 3);

        ShoppingListActivity cart = openCart();
        ExpandableListView list = cart.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        // tv_share toggles edit mode: its label changes and each child row shows its ll_edittext
        // block holding tv_delete.
        click(cart, R.id.tv_share);
        assertEquals("完成", text(cart, R.id.tv_share));
        View second = adapter.getChildView(1, 0, true, null, list);
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_edittext).getVisibility());
        // Deleting the only line of the second group removes its purchase row from the store and
        // the whole group from the list.
        second.findViewById(R.id.tv_delete).performClick();
        await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(null, backend.store.find("purchase", "i_po_identifier", gone.getString("i_po_identifier")));

        // The adapter is read again after the reload instead of reusing the earlier reference.
        ExpandableListAdapter one = list.getExpandableListAdapter();
        // Each getChildView call with a null convertView builds a fresh row for the current data,
        // so both clicks act on the first line: img_add raises a1 from 2 to 3, and img_is_select
        // picks it, giving 3 × 500 = 1500.0; select-all stays off because a2 is not picked.
        one.getChildView(0, 0, false, null, list).findViewById(R.id.img_add).performClick();
        one.getChildView(0, 0, false, null, list).findViewById(R.id.img_is_select).performClick();
        assertEquals("1500.0", text(cart, R.id.tv_price));
        assertFalse(((CheckBox) cart.findViewById(R.id.cb_select_all)).isChecked());
        // Picking the group header picks a2 too, adding 1 × 800 for 2300.0, and with every line
        // picked select-all turns on.
        one.getGroupView(0, true, null, list).findViewById(R.id.img_is_select).performClick();
        assertEquals("2300.0", text(cart, R.id.tv_price));
        assertTrue(((CheckBox) cart.findViewById(R.id.cb_select_all)).isChecked());

        click(cart, R.id.tv_buy);
        // one settle, one order screen holding both lines, each with its own purchase order
        await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent will = next(cart);
        assertEquals(CreateOrderWillActivity.class.getName(), className(will));
        assertEquals("0", will.getStringExtra("jingjia"));
        // Counts arrive as double text such as "3.0", unlike the "2" the quantity panel sends;
        // keying both maps by stockId keeps the checks independent of item order.
        Map<String, String> counts = new HashMap<>();
        Map<String, String> purchases = new HashMap<>();
        for (Object o : JSON.parseArray(will.getStringExtra("goodstr"))) {
            counts.put(((JSONObject) o).getString("stockId"), ((JSONObject) o).getString("count"));
            purchases.put(((JSONObject) o).getString("stockId"), ((JSONObject) o).getString("puerchaseId"));
        }
        assertEquals(2, counts.size());
        assertEquals("3.0", counts.get(a1.getString("i_gs_identifier")));
        assertEquals("1.0", counts.get(a2.getString("i_gs_identifier")));
        for (JSONObject g : new JSONObject[]{a1, a2}) {
            assertEquals(backend.store.find("purchase", "i_goods_stock_id", g.getString("i_gs_identifier")).getString("i_po_identifier"),
                    purchases.get(g.getString("i_gs_identifier")));
        }
        // The raised count of 3 was saved to a1's purchase row, not only shown.
        assertEquals(3.0, backend.store.find("purchase", "i_goods_stock_id", a1.getString("i_gs_identifier")).getDoubleValue("d_buy_count"), 0);
    }

    @Test
    public void selectAllNeedsASingleSupplier() {
        JSONObject buyer = logIn(user(1));
        // The two user(2) calls are expected to give two suppliers, so select-all is refused with
        // a toast, the box stays unchecked and the total stays "0".
        cartLine(buyer, goods(user(2), "电熔镁砂", 900, 5), 1);
        cartLine(buyer, goods(user(2), "捣打料", 400, 5), 1);
        ShoppingListActivity cart = openCart();
        click(cart, R.id.cb_select_all);
        assertEquals("只有一个供货商才能全选", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) cart.findViewById(R.id.cb_select_all)).isChecked());
        assertEquals("0", text(cart, R.id.tv_price));
    }

    @Test
    public void orderPageGetsAddressesAndSessionAndPlacesTheOrder() throws Exception {
        JSONObject g = goods(user(2), "高铝砖", 500, 20);
        JSONObject buyer = logIn(user(1));
        JSONObject line = cartLine(buyer, g, 4);
        // goodstr goes into the page URL as-is, so the startsWith check compares it verbatim.
        String goodstr = "[{\"count\":\"4\",\"goodsid\":\"" + g.getString("i_gs_identifier") + "\",\"puerchaseId\":\""
                + line.getString("i_po_identifier") + "\",\"i_distribution_id\":\"1\",\"i_goods_stock_id\":\"" + g.getString("i_gs_identifier") + "\"}]";
        SubmitOrderActivity a = Robolectric.buildActivity(SubmitOrderActivity.class, new Intent().putExtra("goodstr", goodstr)).setup().get();
        WebView web = a.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.startsWith(BaseConstants.weburl + "/details/SubmitOrders.html?goodstr=" + goodstr + "&userid="
                + buyer.getString("i_ui_identifier")));
        assertTrue(page.contains("&token=" + buyer.getString("token")));
        linksToOtherSitesOpenOutside(a, web);

        // The exact call, spacing included, that the page receives after either address screen
        // returns the address() receiver.
        String chosen = "javascript:getModifyAdress(\"3\", \"王五\", \"13900001111\",\"河南省郑州市中原路1号\" )";
        js(web, "chooseAdress");
        Intent choose = next(a);
        assertEquals(ShippingAddressActivity.class.getName(), className(choose));
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("ShippingAddress", address()));
        assertEquals(chosen, shadowOf(web).getLastLoadedUrl());
        js(web, "AddNewAdress");
        Intent add = next(a);
        assertEquals(AddShippingAddressActivity.class.getName(), className(add));
        // AddShippingAddressActivity gets isSelect true, and its RESULT_OK ShippingAddress extra
        // reaches the page the same way as a chosen address.
        assertTrue(add.getBooleanExtra("isSelect", false));
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("ShippingAddress", address()));
        assertEquals(chosen, shadowOf(web).getLastLoadedUrl());

        js(web, "login");
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:getToken(\"" + buyer.getString("i_ui_identifier")));
        String old = buyer.getString("token");
        js(web, "setToken");
        // The renewed token must reach both the buyer record and the page before the order is
        // posted with it.
        await(() -> !buyer.getString("token").equals(old) && shadowOf(web).getLastLoadedUrl().contains(buyer.getString("token")));

        // The page submits the order with the address and the renewed session.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("userid", buyer.getString("i_ui_identifier"));
        form.put("token", buyer.getString("token"));
        form.put("goodstr", goodstr);
        form.put("i_ra_identifier", "3");
        form.put("nvc_receive_person", "王五");
        form.put("nvc_receive_tel", "13900001111");
        form.put("strFullAddress", "河南省郑州市中原路1号");
        JSONObject reply = postAsPage("/APPOrder/SubmitOrders", form);
        // The reply's msg is the assertion message, so a failed submit shows the backend's reason.
        assertTrue(reply.getString("msg"), reply.getBooleanValue("success"));
        // data holds the new order numbers; the first one finds the stored order. Traced: 4 bought
        // at 500 gives 2000.0, stock falls from 20 to 16, and the cart line's i_state becomes 1.
        JSONObject order = backend.store.find("order", "nvc_orderNmber", reply.getJSONArray("data").getString(0));
        assertEquals(buyer.getIntValue("i_ui_identifier"), order.getIntValue("i_client_id"));
        assertEquals(4.0, order.getDoubleValue("d_buy_count"), 0);
        assertEquals(2000.0, order.getDoubleValue("d_tradeAmount"), 0);
        assertEquals(16.0, g.getDoubleValue("d_stockAmount"), 0);
        assertEquals(1, line.getIntValue("i_state"));

        // On the order page backToPre only finishes the screen.
        js(web, "backToPre");
        assertTrue(a.isFinishing());
    }

    @Test
    public void contractIntentionPageGetsSessionAndAddressesAndGoesHome() throws Exception {
        JSONObject g = goods(user(2), "镁碳砖", 800, 5);
        JSONObject buyer = user(1);
        buyer.put("i_is_contract", -1);
        logIn(buyer);
        // This goodstr uses stockId and a puerchaseId of "0", with no stored purchase row behind
        // it.
        String goodstr = "[{\"count\":\"2\",\"goodsid\":\"7\",\"stockId\":\"" + g.getString("i_gs_identifier") + "\",\"puerchaseId\":\"0\"}]";
        CreateOrderWillActivity a = Robolectric.buildActivity(CreateOrderWillActivity.class,
                new Intent().putExtra("jingjia", "0").putExtra("goodstr", goodstr)).setup().get();
        WebView web = a.findViewById(R.id.createOrderWillWebView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(BaseConstants.weburl + "/details/SubmitContract.html?goodstr=" + goodstr
                + "&userid=" + buyer.getString("i_ui_identifier")));

        js(web, "login");
        Intent login = next(a);
        assertEquals(LoginActivity.class.getName(), className(login));
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:getToken(\"" + buyer.getString("i_ui_identifier")));
        // A page's own script does not change the WebView's address as it does under the test.
        web.loadUrl(BaseConstants.weburl + "/details/SubmitContract.html?goodstr=" + goodstr);
        String old = buyer.getString("token");
        js(web, "setToken");
        await(() -> !buyer.getString("token").equals(old) && shadowOf(web).getLastLoadedUrl().contains(buyer.getString("token")));

        js(web, "chooseAdress");
        Intent choose = next(a);
        assertEquals(ShippingAddressActivity.class.getName(), className(choose));
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("ShippingAddress", address()));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:getModifyAdress(\"3\""));
        js(web, "AddNewAdress");
        Intent add = next(a);
        assertEquals(AddShippingAddressActivity.class.getName(), className(add));
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("ShippingAddress", address()));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:getModifyAdress(\"3\""));

        // Unlike the order page, backToPre here starts MainActivity with flag 3, the flag the
        // order-list and trading-centre tests pass to MainActivity.
        js(web, "backToPre");
        Intent home = next(a);
        assertEquals(MainActivity.class.getName(), className(home));
        assertEquals(3, home.getIntExtra("flag", 0));
    }

    /**
     * Adds an order row straight to the table rather than through insert, so no identifier key is
     * assigned here; dt_add_time decides list order, which the order test expects newest first.
     */
    private static JSONObject order(JSONObject buyer, JSONObject g, int state, String time, double count) {
        JSONObject o = new JSONObject();
        o.put("i_client_id", buyer.getIntValue("i_ui_identifier"));
        o.put("i_supplier_id", g.getIntValue("i_supplier_id"));
        o.put("i_goods_stock_id", g.getIntValue("i_gs_identifier"));
        o.put("i_order_state", state);
        o.put("dt_add_time", time);
        o.put("d_buy_count", count);
        o.put("nvc_receive_person", "王五");
        backend.store.table("order").add(o);
        return o;
    }

    @Test
    public void myOrdersByStateFromTheMeTabWithCountsAndDetail() {
        JSONObject seller = user(2);
        JSONObject g = goods(seller, "高铝矾土", 3200, 10);
        JSONObject buyer = logIn(user(1));
        // States 1, 2, 2 and 5 give the counts checked below: tv_num1 1, tv_num2 2, tv_num5 1, and
        // tv_num3 hidden because no order has state 3.
        order(buyer, g, 1, "2026-08-01 10:00:00", 1);
        order(buyer, g, 2, "2026-08-02 10:00:00", 2);
        JSONObject newest = order(buyer, g, 2, "2026-08-03 10:00:00", 3);
        order(buyer, g, 5, "2026-07-01 10:00:00", 4);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("flag", 3));
        await(() -> "2".equals(text(main, R.id.tv_num2)) && main.findViewById(R.id.tv_num2).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.tv_num1));
        assertEquals(View.GONE, main.findViewById(R.id.tv_num3).getVisibility());
        assertEquals("1", text(main, R.id.tv_num5));

        // tv_daifahuo opens OrderActivity with orderStatus 2, which lists the two state-2 orders
        // with the latest dt_add_time first.
        click(main, R.id.tv_daifahuo);
        Intent open = next(main);
        assertEquals(2, open.getIntExtra("orderStatus", 0));
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, open).setup().get();
        PullToRefreshListView list = orders.findViewById(R.id.listView);
        await(() -> rows(list) == 2);
        View first = row(list, 0);
        assertEquals("订单号：" + newest.getString("nvc_orderNmber"), ((TextView) first.findViewById(R.id.tv_order_number)).getText().toString());
        assertEquals("供货方：" + seller.getString("nvc_company_name"), ((TextView) first.findViewById(R.id.tv_company_to)).getText().toString());

        first.findViewById(R.id.tv_check_order).performClick();
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, next(orders)).setup().get();
        await(() -> "待发货".equals(text(detail, R.id.tv_order_state)));
        assertEquals("高铝矾土", text(detail, R.id.tv_goods_name));
        // The amount is count times listing price: 3 × 3200 = 9600.0.
        assertEquals("金额：9600.0元", text(detail, R.id.tv_jine));

        // Switching to rd_jiaoyichenggong reloads the same list view with another state's orders,
        // here a single row.
        click(orders, R.id.rd_jiaoyichenggong);
        await(() -> rows(list) == 1);
    }

    private static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // Counts data rows only, subtracting the header and footer views the pull-to-refresh list
        // adds to its adapter's count.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The trading centre's page of the given state (1 待定价 ... 4 停售). */
    private static PullToRefreshListView page(TradingCenterActivity t, Class<? extends Fragment> kind) {
        // Returns the list of the first attached fragment of that class; when none is attached the
        // test fails with an AssertionError naming the class.
        for (Fragment f : t.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError(kind);
    }

    private static int badge(Activity a, int id) {
        return ((BadgeRadioButton) a.findViewById(id)).getBadgeNumber();
    }

    @Test
    public void tradingCentreListsTheSuppliersStockByState() {
        JSONObject seller = logIn(user(2));
        // Price 0, stock 0 and i_stock_state 4 each send one listing to a different page, and the
        // fifth belongs to another supplier and must not count, so every badge reads 1.
        goods(seller, "待定价砖", 0, 10);
        goods(seller, "在售砖", 600, 10);
        goods(seller, "售空砖", 600, 0);
        goods(seller, "停售砖", 600, 10).put("i_stock_state", 4);
        goods(user(2), "别家砖", 0, 10);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("flag", 3));
        // Idling lets the section opened by flag 3 settle before tv_jiaoyizhongxinTop opens its
        // popup, whose me_xianhuo entry starts TradingCenterActivity.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.tv_jiaoyizhongxinTop);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.me_xianhuo).performClick();
        TradingCenterActivity t = Robolectric.buildActivity(TradingCenterActivity.class, next(main)).setup().get();
        await(() -> badge(t, R.id.rd_daidingjia) == 1 && badge(t, R.id.rd_zaishou) == 1 && badge(t, R.id.rd_shoukong) == 1
                && badge(t, R.id.rd_tingshou) == 1);

        Class<?>[] kinds = {TradingCenterDaidingjiaFragment.class, TradingCenterZaishouFragment.class,
                TradingCenterShoukongFragment.class, TradingCenterTingshouFragment.class};
        String[] names = {"待定价砖", "在售砖", "售空砖", "停售砖"};
        // kinds and names line up index by index, one listing per page.
        for (int i = 0; i < 4; i++) {
            @SuppressWarnings("unchecked")
            PullToRefreshListView list = page(t, (Class<? extends Fragment>) kinds[i]);
            await(() -> rows(list) == 1);
            assertEquals(names[i], ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        }
        // An unpriced row's tv_dingjia opens PricingActivity with that row's TradingCenter bean;
        // on an on-sale row tv_dingjia is gone and tv_edit opens EdittextProductActivity.
        View unpriced = row(page(t, TradingCenterDaidingjiaFragment.class), 0);
        unpriced.findViewById(R.id.tv_dingjia).performClick();
        Intent pricing = next(t);
        assertEquals(PricingActivity.class.getName(), className(pricing));
        assertEquals("待定价砖", ((TradingCenter) pricing.getSerializableExtra("TradingCenter")).getNvc_goods_name());
        View onSale = row(page(t, TradingCenterZaishouFragment.class), 0);
        assertEquals(View.GONE, onSale.findViewById(R.id.tv_dingjia).getVisibility());
        onSale.findViewById(R.id.tv_edit).performClick();
        assertEquals(EdittextProductActivity.class.getName(), className(next(t)));
    }

    /** Chooses an entry of the pricing form's one-of pickers, as a person does there. */
    private static void choose(PricingActivity p, int field, String name) {
        // Clicks the field, checks that the picker Intent offers name in its "strings" list, and
        // returns name under "name" as the picker's result without building the picker activity.
        click(p, field);
        Intent pick = next(p);
        assertTrue(pick.getStringArrayListExtra("strings").contains(name));
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", name));
    }

    @Test
    public void pricingPutsTheItemOnSaleAndRefreshesTheCounts() {
        JSONObject seller = logIn(user(2));
        JSONObject g = goods(seller, "高铝矾土", 0, 10);
        goods(seller, "棕刚玉", 0, 8);
        TradingCenterActivity t = Robolectric.setupActivity(TradingCenterActivity.class);
        PullToRefreshListView unpriced = page(t, TradingCenterDaidingjiaFragment.class);
        await(() -> rows(unpriced) == 2 && badge(t, R.id.rd_daidingjia) == 2);
        // Row 1 holds the first-inserted listing, so the later one is expected at the top of the
        // unpriced page.
        row(unpriced, 1).findViewById(R.id.tv_dingjia).performClick();
        PricingActivity p = Robolectric.buildActivity(PricingActivity.class, next(t)).setup().get();
        assertEquals("高铝矾土", text(p, R.id.tv_product_name));

        click(p, R.id.tv_peisongfangshi);
        SelectOneStringActivity select = Robolectric.buildActivity(SelectOneStringActivity.class, next(p)).setup().get();
        // Finishing SelectOneStringActivity without a pick still returns its result Intent, which
        // the form shows as 包到 and later saves as i_distribution_id 2.
        click(select, R.id.tv_finish);
        shadowOf(p).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("包到", text(p, R.id.tv_peisongfangshi));
        type(p, R.id.et_danjia, "3150");
        choose(p, R.id.tv_time, "30天");
        // Four typed characters leave 150 − 4 = 146 of the note's limit.
        typeOn(p, R.id.et_explain, "款到发货");
        assertEquals("剩余146个字符", text(p, R.id.tv_shengyu));
        // Pricing saves the unit price, the 30-day choice as i_valid_date 30 and the distribution
        // id, then closes the form.
        click(p, R.id.tv_dingjia);
        await(p::isFinishing);
        assertEquals(3150.0, g.getDoubleValue("d_price"), 0);
        assertEquals(30, g.getIntValue("i_valid_date"));
        assertEquals(2, g.getIntValue("i_distribution_id"));

        // The open trading centre refreshes: the unpriced badge drops from 2 to 1 and the on-sale
        // badge rises to 1.
        await(() -> badge(t, R.id.rd_daidingjia) == 1 && badge(t, R.id.rd_zaishou) == 1);
        PullToRefreshListView onSale = page(t, TradingCenterZaishouFragment.class);
        await(() -> rows(onSale) == 1 && rows(unpriced) == 1);
        assertEquals("高铝矾土", ((TextView) row(onSale, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void pricingFormChecksEachField() {
        JSONObject seller = logIn(user(2));
        JSONObject g = goods(seller, "电熔镁砂", 0, 10);
        PricingActivity p = Robolectric.buildActivity(PricingActivity.class,
                new Intent().putExtra("TradingCenter", tradingCenter(g))).setup().get();
        // Each confirm toasts at the first unmet field, in this order: delivery method, unit
        // price, validity time.
        click(p, R.id.tv_dingjia);
        assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
        choose(p, R.id.tv_peisongfangshi, "自提");
        click(p, R.id.tv_dingjia);
        assertEquals("请输入单价", ShadowToast.getTextOfLatestToast());
        type(p, R.id.et_danjia, "0");
        click(p, R.id.tv_dingjia);
        assertEquals("请选择有效时间", ShadowToast.getTextOfLatestToast());
        choose(p, R.id.tv_time, "7天");
        click(p, R.id.tv_dingjia);
        // A price of 0 passes the presence check but is refused later; this toast is awaited, the
        // form stays open and nothing is saved.
        await(() -> "单价必须大于0".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(p.isFinishing());
        assertEquals(0.0, g.getDoubleValue("d_price"), 0);

        // 160 characters typed against the 150 limit leave 150 in the field and 0 remaining.
        typeOn(p, R.id.et_explain, new String(new char[160]).replace('\0', '价'));
        assertEquals(150, text(p, R.id.et_explain).length());
        assertEquals("剩余0个字符", text(p, R.id.tv_shengyu));
    }

    @Test
    public void stockDetailsSaveAnInspectionReportOrPhotos() throws Exception {
        JSONObject seller = logIn(user(2));
        JSONObject g = goods(seller, "高铝矾土", 3200, 10);
        // Two quality records for the seller, one with i_state 2 and one with 1, of which the
        // report list is expected to show only one.
        JSONObject done = new JSONObject();
        done.put("i_user_id", seller.getIntValue("i_ui_identifier"));
        done.put("nvc_taskNo", "JC2026001");
        done.put("nvc_sampleName", "高铝矾土样品");
        done.put("i_state", 2);
        backend.store.insert("quality", "i_qc_identifier", done);
        JSONObject pending = (JSONObject) done.clone();
        pending.put("i_state", 1);
        backend.store.insert("quality", "i_qc_identifier", pending);
        Intent open = new Intent().putExtra("TradingCenter", tradingCenter(g));

        EdittextProductActivity e = Robolectric.buildActivity(EdittextProductActivity.class, open).setup().get();
        ListView reports = e.findViewById(R.id.myListView);
        await(() -> "高铝矾土".equals(text(e, R.id.tv_product_name)) && reports.getAdapter().getCount() == 1);
        // tv_shangchuan labels the current mode: it starts on the completed-report list, and a
        // click switches to photo upload, as the label change shows.
        assertEquals("已完成检测单", text(e, R.id.tv_shangchuan));
        click(e, R.id.tv_weituojiance);
        Intent entrust = next(e);
        assertEquals(JianCeActivity.class.getName(), className(entrust));
        // tv_weituojiance opens JianCeActivity with type 5, the last section in
        // inspectionPagesLoadEachSectionWithTheSession.
        assertEquals(5, entrust.getIntExtra("type", 0));
        // Picking the report then saving stores the details text and the report's task number on
        // the listing.
        reports.performItemClick(reports.getAdapter().getView(0, null, reports), 0, 0);
        type(e, R.id.et_details, "耐火度高");
        click(e, R.id.tv_queding);
        await(e::isFinishing);
        assertEquals("耐火度高", g.getString("nvc_goods_content"));
        assertEquals("JC2026001", g.getString("nvc_quality_report"));

        // A second screen on the same listing loads the saved details back.
        EdittextProductActivity photos = Robolectric.buildActivity(EdittextProductActivity.class, open).setup().get();
        await(() -> "耐火度高".equals(text(photos, R.id.et_details)));
        click(photos, R.id.tv_shangchuan);
        assertEquals("上传附件", text(photos, R.id.tv_shangchuan));
        GridView grid = photos.findViewById(R.id.myGridView);
        // The grid's last cell starts an ACTION_GET_CONTENT picker.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent picker = next(photos);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File one = File.createTempFile("report", ".jpg");
        File two = File.createTempFile("report", ".jpg");
        Files.write(one.toPath(), new byte[]{1, 2, 3});
        Files.write(two.toPath(), new byte[]{4, 5});
        // Both ClipData items are taken, after which the grid holds 3 cells.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(one));
        clip.addItem(new ClipData.Item(Uri.fromFile(two)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(photos).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals(3, grid.getAdapter().getCount());
        typeOn(photos, R.id.et_details, new String(new char[160]).replace('\0', '好'));
        assertEquals("剩余0个字符", text(photos, R.id.tv_shengyu));
        click(photos, R.id.tv_queding);
        await(photos::isFinishing);
        // Saving in photo mode sets i_quality_type 2 and stores the two uploads comma-separated in
        // nvc_quality_report; the 160 typed characters were cut to 150.
        assertEquals(150, g.getString("nvc_goods_content").length());
        assertEquals(2, g.getIntValue("i_quality_type"));
        assertEquals(2, g.getString("nvc_quality_report").split(",").length);
    }

    @Test
    public void inspectionPagesLoadEachSectionWithTheSession() {
        JSONObject u = logIn(user(2));
        String[] sections = {"infoRegister", "searchSample", "printGiveOut", "historicalRecord", "newSample"};
        String[] titles = {"委托登记", "信息查询", "打印发放", "历史记录", "新建委托单"};
        // type runs 1 to 5 and indexes both arrays at type − 1, so each section path and title is
        // checked with the logged-in user's id as ynlId.
        for (int type = 1; type <= 5; type++) {
            JianCeActivity j = Robolectric.buildActivity(JianCeActivity.class, new Intent().putExtra("type", type)).setup().get();
            // This screen uses the com.tencent.smtt.sdk WebView rather than
            // android.webkit.WebView, so its URL is read with getUrl instead of through a shadow.
            String url = ((com.tencent.smtt.sdk.WebView) j.findViewById(R.id.webView)).getUrl();
            assertTrue(url, url.startsWith(BaseConstants.JianCeWebUrl + "/#/" + sections[type - 1] + "?type=ynl&ynlId="
                    + u.getString("i_ui_identifier")));
            assertEquals(titles[type - 1], text(j, R.id.tv_title));
        }
    }
}
