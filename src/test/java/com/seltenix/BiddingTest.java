/*
 * Walks the bidding and joint-purchase screens end to end in Robolectric. Data that other screens
 * or web pages would create is put in place first, by posting the same forms over HTTP to the test
 * backend (bidding, quote, joint) or by inserting rows into backend.store (listing, contact);
 * logIn switches the session between the buyer user(1) and the supplier user(2) between these
 * steps. Each test then opens screens from the intents the previous screen started, drives them
 * with clicks, typing, the wheel pickers and the date dialog, and checks texts, rows, started
 * intents, toasts and stored records.
 */
package com.seltenix;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zhouwei.library.CustomPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.JingJiaM;
import com.seltenix.entity.Product;
import com.seltenix.entity.ShippingAddress;
import com.seltenix.stub.Backend;
import com.seltenix.widget.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import static com.seltenix.TestBackend.await;
import static com.seltenix.TestBackend.click;
import static com.seltenix.TestBackend.linksToOtherSitesOpenOutside;
import static com.seltenix.TestBackend.logIn;
import static com.seltenix.TestBackend.type;
import static com.seltenix.TestBackend.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bidding purchases (竞价) and joint purchases (联合采购), from where the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    private static final Backend backend = TestBackend.get();

    @Before
    public void loggedOut() {
        TestBackend.fresh();
        // Reset besides fresh(), so each test starts with account kind 0 until it logs someone in.
        BaseApplication.i_usertype = 0;
    }

    // ---- helpers: what other screens or pages do, through the stand-in ----

    /** Fetches a page or posts a form (key, value, ...) to the stand-in; answers the text. */
    private static String http(String url, String... form) throws Exception {
        // A path starting with / is resolved against the CommonURL system property; full URLs,
        // such as those a WebView loaded, are used as they are.
        HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("/") ? System.getProperty("CommonURL") + url : url).openConnection();
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                // form holds key, value pairs, so it must have even length; values are URL-encoded
                // as UTF-8, keys are not. Example: ("a", "b c") gives a=b+c.
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            // Writing a body makes the request a POST; with no form it stays a GET.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read answers -1 at the end of the body, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String day(int fromToday) {
        // LocalDate.toString gives the year-month-day form, the same text the stored
        // dt_deadline_time is compared with.
        return LocalDate.now().plusDays(fromToday).toString();
    }

    /** A buyer's bidding as the publish form posts it. */
    static JSONObject bidding(JSONObject buyer, String name, int deadline) throws Exception {
        JSONObject goods = new JSONObject();
        goods.put("nvc_goods_name", name);
        goods.put("d_count", "20");
        goods.put("nvc_physics_value", "体积密度2.8");
        goods.put("nvc_chemistry_value", "Al2O3≥75");
        // goodsList is a JSON array of one goods object; the first entry of the reply's data array
        // is what callers keep, reading i_bo_identifier and i_client_id from it.
        String reply = http("/APPManage_user/biddingSave", "userid", buyer.getString("i_ui_identifier"), "token", buyer.getString("token"),
                "i_bo_identifier", "0", "goodsList", "[" + goods + "]", "dt_deadline_time", day(deadline),
                "nvc_person", "张三", "nvc_phone", "13900000000", "i_is_tax_rate", "1");
        return JSON.parseObject(reply).getJSONArray("data").getJSONObject(0);
    }

    /** A supplier's quote as the detail page posts it. */
    private static void quote(JSONObject supplier, JSONObject bidding) throws Exception {
        // Price 3000 and count 5 are what later checks look for on the detail page and in the
        // supplier's list.
        http("/APPManage_user/biddingQuote_Save", "userid", supplier.getString("i_ui_identifier"), "token", supplier.getString("token"),
                "i_bo_identifier", bidding.getString("i_bo_identifier"), "d_quote_price", "3000", "d_quote_count", "5");
    }

    /** A spot listing of the supplier's (spot listings are published elsewhere). */
    private static JSONObject listing(JSONObject supplier, String name) {
        JSONObject g = new JSONObject();
        g.put("i_supplier_id", supplier.getString("i_ui_identifier"));
        g.put("nvc_supplier_name", supplier.getString("nvc_company_name"));
        g.put("nvc_goods_name", name);
        // Class 4 matches the id the product picker results in these tests hand back.
        g.put("i_small_class_id", "4");
        g.put("d_price", "2600");
        g.put("d_stockAmount", "100");
        g.put("nvc_physics_value", "耐压强度60");
        g.put("nvc_chemistry_value", "Al<sub>2</sub>O<sub>3</sub>≥75");
        // The inserted record, with its new i_gs_identifier, is returned for joint and unionGood
        // to read.
        return backend.store.insert("goods", "i_gs_identifier", g);
    }

    /** The product of a joint purchase as the add-product page hands it to the app. */
    private static String unionGood(JSONObject listing, String count) {
        JSONObject o = new JSONObject();
        // The listing's i_gs_identifier travels as i_ug_identifier; count becomes d_buy_endcount,
        // which list rows show as 联购数量.
        o.put("i_ug_identifier", listing.getString("i_gs_identifier"));
        o.put("nvc_goods_name", listing.getString("nvc_goods_name"));
        o.put("i_small_class_id", listing.getString("i_small_class_id"));
        o.put("nvc_physics_value", listing.getString("nvc_physics_value"));
        o.put("nvc_chemistry_value", listing.getString("nvc_chemistry_value"));
        o.put("d_buy_endcount", count);
        o.put("d_price", "2500");
        o.put("i_distribution_id", "2");
        o.put("province", "河南郑州");
        o.put("area_fullName", "河南郑州");
        return o.toJSONString();
    }

    /** A supplier's joint purchase as the publish form posts it. */
    private static JSONObject joint(JSONObject supplier, JSONObject listing, int deadline) throws Exception {
        // Answers the first entry of the reply's data array, read later for i_jpm_identifier,
        // i_supplier_id and i_gs_identifier.
        String reply = http("/APPManage_user/JointProcurementSave_Save", "i_user_id", supplier.getString("i_ui_identifier"),
                "token", supplier.getString("token"), "goodsList", "[" + unionGood(listing, "50") + "]",
                "dt_deadline_time", day(deadline), "nvc_contact_person", "李四", "nvc_contact_tel", "13700000000", "i_is_anonymous", "-1");
        return JSON.parseObject(reply).getJSONArray("data").getJSONObject(0);
    }

    private static void contact(JSONObject u, String name, String phone) {
        JSONObject c = new JSONObject();
        c.put("i_user_id", u.getString("i_ui_identifier"));
        c.put("nvc_name", name);
        c.put("nvc_phone", phone);
        // Publish screens fill tv_contactPerson and tv_contactPhone from this user's contact rows.
        backend.store.insert("contact", "i_cp_identifier", c);
    }

    /** Runs what the bridge posted to the main thread. */
    private static void idle() {
        // Bridge methods are called on the test thread and post their work to the main looper;
        // idle runs it before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails here when the screen started something else, instead of building the wrong
        // activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The bound row view of a pull-to-refresh list's item (its header comes first). */
    private static View row(Activity a, int id, int item) {
        ListView lv = list(a, id);
        // Positions count the pull-to-refresh header, so item 0 sits at getHeaderViewsCount(); a
        // null convertView makes the adapter bind a fresh row.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + item, null, lv);
    }

    private static String rowText(Activity a, int id, int item, int viewId) {
        return ((TextView) row(a, id, item).findViewById(viewId)).getText().toString();
    }

    private static int rows(Activity a, int id) {
        ListView lv = list(a, id);
        // The wrapped adapter's count leaves out header and footer rows; before the first load
        // there is no adapter and the count is 0.
        return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Clicks a pull-to-refresh list's item as a tap on its row does. */
    private static void clickRow(Activity a, int id, int item) {
        ListView lv = list(a, id);
        int position = lv.getHeaderViewsCount() + item;
        // The position also serves as the row id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** The content of the pop-up a screen shows in its field mCustomPopWindow. */
    private static View popup(Activity a) throws Exception {
        // getDeclaredField looks only in the activity's own class, so the field must be declared
        // there and not in a superclass.
        Field f = a.getClass().getDeclaredField("mCustomPopWindow");
        f.setAccessible(true);
        return ((CustomPopWindow) f.get(a)).getPopupWindow().getContentView();
    }

    @SuppressWarnings("unchecked")
    private static void pullUp(Activity a, int id) throws Exception {
        // Calls the pull-up listener directly, as finishing a pull-up gesture would, to load the
        // next page.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshListView v = a.findViewById(id);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v)).onPullUpToRefresh(v);
    }

    /** Opens the picker screen the caller started, picks its wheel item and hands the result back. */
    private static void pick(Activity caller, Class<? extends Activity> picker, int item) {
        // Order matters: the request is taken from the caller's queue, the wheel is set, tv_finish
        // sets the picker's result, and receiveResult delivers it to the caller under the same
        // request.
        Intent request = next(caller);
        Activity p = open(picker, request);
        ((WheelView) p.findViewById(R.id.wheelView)).setCurrentItem(item);
        click(p, R.id.tv_finish);
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(p).getResultIntent());
    }

    /** Picks 全部 in the product picker the screen opens from ll_diqu; the screen clears its search box. */
    private static void pickAllProducts(Activity a) {
        click(a, R.id.ll_diqu);
        Intent request = next(a);
        SelectProductActivity picker = open(SelectProductActivity.class, request);
        click(picker, R.id.tv_all);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("", text(a, R.id.et_search_content));
    }

    /** Picks a day in the date dialog the screen opens from the view. */
    private static void pickDay(Activity a, int id, LocalDate d) {
        click(a, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, LocalDate months from 1.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the button click posted before the caller goes on.
        idle();
    }

    private static String loaded(Activity a, int webViewId) {
        // Also records javascript: URLs, which is how the tests see calls into the page.
        return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
    }

    // ---- bidding purchases ----

    @Test
    public void browseBiddingsFromTheHomeShortcut() throws Exception {
        JSONObject buyer = logIn(user(1));
        bidding(buyer, "硅砖", 5); // one the search leaves out, so that its answer differs from the first list's
        // Eleven more plus 翻页砖镁碳 make 12 matches for the search, more than one page of 10 rows.
        for (int i = 0; i < 11; i++) {
            bidding(buyer, "翻页砖" + i, 10 + i);
        }
        // Due in 3 days, the nearest deadline, and added last; it heads both the tab and the
        // search list.
        bidding(buyer, "翻页砖镁碳", 3);
        // Browsing runs logged out.
        BaseApplication.instance.logout();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.rb_jingjia);
        idle();
        View tab = null;
        // Takes the view of the JingJiaFragment the bottom tab attached.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof com.seltenix.fragment.JingJiaFragment ? f.getView() : tab;
        }
        PullToRefreshListView tabList = tab.findViewById(R.id.listView);
        await(() -> tabList.getVisibility() == View.VISIBLE && tabList.getRefreshableView().getAdapter().getCount() > 0);
        View tabRow = tabList.getRefreshableView().getAdapter().getView(tabList.getRefreshableView().getHeaderViewsCount(), null, tabList);
        assertEquals("翻页砖镁碳", ((TextView) tabRow.findViewById(R.id.tv_name)).getText().toString());
        // The row's own tv_buy button opens the detail page, not only a tap on the row.
        tabRow.findViewById(R.id.tv_buy).performClick();
        assertEquals(JingJiaDetailWebActivity.class.getName(), next(main).getComponent().getClassName());

        click(main, R.id.rb_home);
        click(main, R.id.tv_jingjia);
        JingJiaSortActivity a = open(JingJiaSortActivity.class, next(main));
        await(() -> !text(a, R.id.tv_number).isEmpty());
        type(a, R.id.et_search_content, "翻页砖");
        click(a, R.id.img_search);
        await(() -> "12".equals(text(a, R.id.tv_number)));
        // Twelve matches but ten rows: the list pages by ten, and pullUp fetches the other two.
        assertEquals(10, rows(a, R.id.listView));
        assertEquals("翻页砖镁碳", rowText(a, R.id.listView, 0, R.id.tv_name));
        pullUp(a, R.id.listView);
        await(() -> rows(a, R.id.listView) == 12);

        click(a, R.id.ll_chanpin);
        // With the wheel on item 3, 翻页砖10, due in 20 days and the furthest deadline, comes first.
        pick(a, SelectJingJiaSortActivity.class, 3);
        await(() -> "翻页砖10".equals(rowText(a, R.id.listView, 0, R.id.tv_name)));

        type(a, R.id.et_search_content, "镁碳");
        click(a, R.id.img_search);
        // Only 翻页砖镁碳 matches 镁碳.
        await(() -> "1".equals(text(a, R.id.tv_number)));

        pickAllProducts(a);
        // Once the search box is cleared the count covers all biddings, 硅砖 among them, so it is at
        // least 12.
        await(() -> Integer.parseInt(text(a, R.id.tv_number)) >= 12);

        JingJiaM first = (JingJiaM) list(a, R.id.listView).getItemAtPosition(list(a, R.id.listView).getHeaderViewsCount());
        clickRow(a, R.id.listView, 0);
        Intent detail = next(a);
        assertEquals(JingJiaDetailWebActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped bidding's i_bo_identifier and beFrom 0.
        assertEquals(first.getI_bo_identifier(), detail.getStringExtra("i_bo_identifier"));
        assertEquals("0", detail.getStringExtra("beFrom"));
    }

    @Test
    public void biddingDetailPageCarriesTheSessionAndItsBridge() throws Exception {
        JSONObject buyer = logIn(user(1));
        // logIn switches the session: the buyer publishes, the supplier quotes, and the buyer is
        // logged in again for the detail page.
        JSONObject bidding = bidding(buyer, "详情砖", 5);
        JSONObject supplier = logIn(user(2));
        quote(supplier, bidding);
        logIn(buyer);

        // The extras a caller passes: beFrom, the bidding id and, as i_room_user_id, the bidding's
        // i_client_id.
        Intent intent = new Intent().setClassName(BaseApplication.instance, JingJiaDetailWebActivity.class.getName())
                .putExtra("beFrom", "0").putExtra("i_bo_identifier", bidding.getString("i_bo_identifier"))
                .putExtra("i_room_user_id", bidding.getString("i_client_id"));
        JingJiaDetailWebActivity a = open(JingJiaDetailWebActivity.class, intent);
        String url = loaded(a, R.id.webView3);
        // The page URL carries the bidding id and the session token, so the page acts for the
        // buyer.
        assertTrue(url, url.contains("biddingDetail.html?i_bo_identifier=" + bidding.getString("i_bo_identifier")));
        assertTrue(url, url.contains("&token=" + buyer.getString("token")));
        linksToOtherSitesOpenOutside(a, a.findViewById(R.id.webView3));
        String page = http(url);
        assertTrue(page.contains(supplier.getString("nvc_company_name") + "：3000")); // the quote, for the buyer to pick
        assertTrue(page.contains("选择收货地址"));
        // For the buyer the native button reads 选购.
        assertEquals("选购", text(a, R.id.baojiaBtn));

        // The page talks to the screen through the object registered as ynl.
        JingJiaDetailWebActivity.jsHd bridge = (JingJiaDetailWebActivity.jsHd) shadowOf((WebView) a.findViewById(R.id.webView3))
                .getJavascriptInterface("ynl");
        bridge.chooseAdress();
        idle();
        Intent choose = next(a);
        assertEquals(ShippingAddressActivity.class.getName(), choose.getComponent().getClassName());
        assertTrue(choose.getBooleanExtra("isSelect", false));
        ShippingAddress address = new ShippingAddress();
        address.setI_ra_identifier(7);
        address.setNvc_receive_person("王五");
        // The picked address comes back through onActivityResult and is passed into the page as a
        // returnAdress(...) call.
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("ShippingAddress", address));
        assertTrue(loaded(a, R.id.webView3).startsWith("javascript:returnAdress("));
        assertTrue(loaded(a, R.id.webView3).contains("王五"));

        click(a, R.id.baojiaBtn);
        // The native button only forwards the click to the page's baojiaBtnClick.
        assertEquals("javascript:baojiaBtnClick()", loaded(a, R.id.webView3));

        // With a stale token, setToken has to renew it before handing it to the page's getToken,
        // hence the await.
        BaseApplication.token = "stale";
        bridge.setToken();
        await(() -> loaded(a, R.id.webView3).startsWith("javascript:getToken("));
        assertTrue(loaded(a, R.id.webView3).contains(buyer.getString("token")));

        // login opens LoginActivity and backToPre finishes the screen.
        bridge.login();
        idle();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        bridge.backToPre();
        await(a::isFinishing);
    }

    @Test
    public void publishThenEditABidding() throws Exception {
        JSONObject buyer = logIn(user(1));
        contact(buyer, "赵六", "13600000000");
        JingJiaMineActivity mine = Robolectric.setupActivity(JingJiaMineActivity.class);
        click(mine, R.id.tv_share);
        JingJiaPublishActivity a = open(JingJiaPublishActivity.class, next(mine));
        // The contact inserted above fills in the form.
        await(() -> "赵六".equals(text(a, R.id.tv_contactPerson)));
        assertEquals("13600000000", text(a, R.id.tv_contactPhone));

        click(a, R.id.add_product);
        Intent add = next(a);
        assertEquals(JingJiaAddProdcutWebActivity.class.getName(), add.getComponent().getClassName());
        JingJiaM product = new JingJiaM();
        product.setNvc_goods_name("发布砖");
        product.setD_count("30");
        product.setNvc_physics_value("体积密度2.9");
        product.setNvc_chemistry_value("MgO≥90");
        // The add-product page hands its JingJiaM back as the serializable extra jingjia.
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("jingjia", product));
        assertEquals(View.VISIBLE, a.findViewById(R.id.product_list).getVisibility());
        assertEquals("发布砖", rowText(a, R.id.product_list, 0, R.id.tv_name));
        pickDay(a, R.id.tv_jiezhiriqi, LocalDate.now().plusDays(7));
        click(a, R.id.tv_share);
        await(a::isFinishing);
        // The assertions after the edit read this same record object again.
        JSONObject stored = backend.store.find("bidding", "nvc_goods_name", "发布砖");
        assertEquals(day(7), stored.getString("dt_deadline_time"));
        assertEquals("赵六", stored.getString("nvc_person"));
        // Left unchanged, i_is_tax_rate is 1; clicking cb_fou on the edit screen turns it to 0.
        assertEquals("1", stored.getString("i_is_tax_rate"));

        Intent listed = next(a);
        // fabu 1 on the intent to JingJiaMineActivity marks it as opened right after publishing.
        assertEquals("1", listed.getStringExtra("fabu"));
        JingJiaMineActivity mine2 = open(JingJiaMineActivity.class, listed);
        await(() -> rows(mine2, R.id.listView) == 1);
        assertEquals("编辑", rowText(mine2, R.id.listView, 0, R.id.tv_bianji));
        row(mine2, R.id.listView, 0).findViewById(R.id.tv_bianji).performClick();
        Intent edit = next(mine2);
        // edit 1 opens the publish screen filled from the bidding, with the add-product row
        // tianjiachanpin hidden.
        assertEquals("1", edit.getStringExtra("edit"));
        JingJiaPublishActivity e = open(JingJiaPublishActivity.class, edit);
        await(() -> day(7).equals(text(e, R.id.tv_jiezhiriqi)));
        assertEquals(View.GONE, e.findViewById(R.id.tianjiachanpin).getVisibility());
        click(e, R.id.cb_fou);
        pickDay(e, R.id.tv_jiezhiriqi, LocalDate.now().plusDays(9));
        click(e, R.id.tv_share);
        await(e::isFinishing);
        assertEquals(day(9), stored.getString("dt_deadline_time"));
        assertEquals("0", stored.getString("i_is_tax_rate"));
    }

    @Test
    public void publishFormsCheckTheDeadlineFirst() {
        logIn(user(1));
        JingJiaPublishActivity a = Robolectric.setupActivity(JingJiaPublishActivity.class);
        click(a, R.id.tv_share);
        // With nothing filled in, the first prompt is the deadline one.
        assertEquals("请选择截止日期", ShadowToast.getTextOfLatestToast());

        logIn(user(2));
        LianHePublishActivity l = Robolectric.setupActivity(LianHePublishActivity.class);
        click(l, R.id.tv_share);
        assertEquals("请选择截止日期", ShadowToast.getTextOfLatestToast());
        pickDay(l, R.id.tv_jiezhiriqi, LocalDate.now().plusDays(3));
        click(l, R.id.tv_share);
        // With the deadline set, the joint form asks for a contact next.
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addProductPageHandsTheProductBack() throws Exception {
        logIn(user(1));
        Intent intent = new Intent().setClassName(BaseApplication.instance, JingJiaAddProdcutWebActivity.class.getName());
        JingJiaAddProdcutWebActivity a = open(JingJiaAddProdcutWebActivity.class, intent);
        String page = http(System.getProperty("CommonURL") + "/webapp/details/BiddingAddProduct.html");
        // The page the screen shows calls ynl.addBiddingProduct to hand its product over.
        assertTrue(page.contains("ynl.addBiddingProduct"));

        // An inner jsHd is made directly, without the web view, to call its methods.
        JingJiaAddProdcutWebActivity.jsHd bridge = a.new jsHd();
        bridge.products();
        idle();
        Intent classes = next(a);
        assertEquals(SelectProductActivity.class.getName(), classes.getComponent().getClassName());
        shadowOf(a).receiveResult(classes, Activity.RESULT_OK, new Intent().putExtra("name", "高铝砖").putExtra("id", "4"));

        // The product JSON becomes the JingJiaM result; the screen finishes with RESULT_OK.
        bridge.addBiddingProduct("{\"nvc_goods_name\":\"高铝砖\",\"i_small_class_id\":\"4\",\"d_count\":\"12\"}");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JingJiaM product = (JingJiaM) shadowOf(a).getResultIntent().getSerializableExtra("jingjia");
        assertEquals("高铝砖", product.getNvc_goods_name());
        assertEquals("12", product.getD_count());
    }

    @Test
    public void myBiddingsAsBuyerCloseDeleteAndFilter() throws Exception {
        JSONObject buyer = logIn(user(1));
        // Looked up in the store so that nvc_state can be read after closing.
        JSONObject quoted = backend.store.find("bidding", "i_bo_identifier", bidding(buyer, "关闭砖", 4).getString("i_bo_identifier"));
        bidding(buyer, "删除砖", 6);
        quote(logIn(user(2)), quoted);
        logIn(buyer);

        JingJiaMineActivity a = Robolectric.setupActivity(JingJiaMineActivity.class);
        await(() -> rows(a, R.id.listView) == 2);
        assertEquals("删除砖", rowText(a, R.id.listView, 0, R.id.tv_name));
        // tv_dingjia closes the quoted bidding in row 1 and deletes the one in row 0.
        assertEquals("关闭", rowText(a, R.id.listView, 1, R.id.tv_dingjia));
        row(a, R.id.listView, 1).findViewById(R.id.tv_dingjia).performClick();
        await(() -> "关闭成功".equals(ShadowToast.getTextOfLatestToast()));
        // Closing sets the stored state to 已截止, and the button then reads 查看.
        assertEquals("已截止", quoted.getString("nvc_state"));
        await(() -> "查看".equals(rowText(a, R.id.listView, 1, R.id.tv_dingjia)));

        row(a, R.id.listView, 0).findViewById(R.id.tv_dingjia).performClick();
        await(() -> rows(a, R.id.listView) == 1);
        assertNull(backend.store.find("bidding", "nvc_goods_name", "删除砖"));

        click(a, R.id.ll_diqu);
        pick(a, SelectJingJiaZhuangTaiActivity.class, 1);
        // State item 1 leaves nothing, and the empty view ll_no_data shows.
        await(() -> "0".equals(text(a, R.id.tv_number)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void myQuotationsAsSupplierOpenTheOfferPage() throws Exception {
        JSONObject bidding = bidding(logIn(user(1)), "报价砖", 8);
        JSONObject supplier = logIn(user(2));
        // Logged in as the supplier, the list holds the one quoted bidding.
        quote(supplier, bidding);

        JingJiaMineActivity a = Robolectric.setupActivity(JingJiaMineActivity.class);
        await(() -> rows(a, R.id.listView) == 1);
        // Quantity 5 comes from the quote; the price column shows the bidding's state.
        assertEquals("5吨", rowText(a, R.id.listView, 0, R.id.tv_stockAmount));
        assertEquals("竞价中", rowText(a, R.id.listView, 0, R.id.tv_price));
        row(a, R.id.listView, 0).findViewById(R.id.tv_dingjia).performClick();
        BaoJiaDetailWebActivity offer = open(BaoJiaDetailWebActivity.class, next(a));
        WebView web = offer.findViewById(R.id.webView2);
        assertNotNull(shadowOf(web).getJavascriptInterface("ynl"));
        String url = shadowOf(web).getLastLoadedUrl();
        // The offer page is opened for this quote's i_qo_identifier from the biddingQuote store.
        assertTrue(url, url.contains("biddingOffer.html") && url.contains("&i_qo_identifier="
                + backend.store.find("biddingQuote", "i_bo_identifier", bidding.getString("i_bo_identifier")).getString("i_qo_identifier")));
        String page = http(url);
        // The page shows the quoted price 3000 in its form.
        assertTrue(page.contains("value=\"3000\"") && page.contains("提交报价"));
        linksToOtherSitesOpenOutside(offer, web);

        ((BaoJiaDetailWebActivity.jsHd) shadowOf(web).getJavascriptInterface("ynl")).chooseAdress();
        idle();
        Intent choose = next(offer);
        assertEquals(ShippingAddressActivity.class.getName(), choose.getComponent().getClassName());
        ShippingAddress address = new ShippingAddress();
        address.setNvc_receive_person("王五");
        shadowOf(offer).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("ShippingAddress", address));
        assertTrue(loaded(offer, R.id.webView2).startsWith("javascript:returnAdress(") && loaded(offer, R.id.webView2).contains("王五"));
    }

    // ---- joint purchases ----

    @Test
    public void browseJointPurchasesFromTheHomeShortcut() throws Exception {
        JSONObject supplier = logIn(user(2));
        joint(supplier, listing(supplier, "硅砖"), 5); // one the search leaves out, so that its answer differs from the first list's
        // Eleven plus 浏览联购刚玉 make 12 matches; 硅砖 stays out.
        for (int i = 0; i < 11; i++) {
            joint(supplier, listing(supplier, "浏览联购" + i), 10 + i);
        }
        joint(supplier, listing(supplier, "浏览联购刚玉"), 2);
        BaseApplication.instance.logout();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.tv_lianhe);
        HomeLianHeActivity a = open(HomeLianHeActivity.class, next(main));
        await(() -> !text(a, R.id.tv_number).isEmpty());
        type(a, R.id.et_search_content, "浏览联购");
        click(a, R.id.img_search);
        await(() -> "12".equals(text(a, R.id.tv_number)));
        assertEquals(10, rows(a, R.id.listView));
        // Ten rows a page; pullUp loads the other two.
        pullUp(a, R.id.listView);
        await(() -> rows(a, R.id.listView) == 12);

        click(a, R.id.ll_chanpin);
        pick(a, SelectJingJiaSortActivity.class, 2);
        await(() -> "浏览联购刚玉".equals(rowText(a, R.id.listView, 0, R.id.tv_name))
                && "浏览联购0".equals(rowText(a, R.id.listView, 1, R.id.tv_name))); // by deadline, not by time added
        // The list row shows d_buy_endcount 50 in tv_physics_value.
        assertEquals("联购数量：50吨", rowText(a, R.id.listView, 0, R.id.tv_physics_value));

        click(a, R.id.ll_diqu);
        Intent productPicker = next(a);
        assertEquals(SelectProductActivity.class.getName(), productPicker.getComponent().getClassName());
        // A product picker result by name narrows the list to the one joint purchase.
        shadowOf(a).receiveResult(productPicker, Activity.RESULT_OK, new Intent().putExtra("name", "浏览联购刚玉").putExtra("id", "4"));
        await(() -> "1".equals(text(a, R.id.tv_number)));
        pickAllProducts(a);
        // All 13 joint purchases again, 硅砖 included.
        await(() -> "13".equals(text(a, R.id.tv_number)));

        clickRow(a, R.id.listView, 0);
        Intent detail = next(a);
        assertEquals(LianHeDetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONObject stored = backend.store.find("joint", "nvc_goods_name", "浏览联购刚玉");
        assertEquals(stored.getString("i_jpm_identifier"), detail.getStringExtra("i_jpm_identifier"));
        // The detail intent carries the joint purchase id and a Product with its listing's id.
        assertEquals(stored.getIntValue("i_gs_identifier"), ((Product) detail.getSerializableExtra("Product")).getI_gs_identifier());
    }

    @Test
    public void jointPurchaseDetailAddsToCartAndBuys() throws Exception {
        JSONObject supplier = logIn(user(2));
        JSONObject joint = joint(supplier, listing(supplier, "详情联购砖"), 6);
        JSONObject buyer = logIn(user(1));
        // Product is built by converting the stored joint record with fastjson.
        Intent intent = new Intent().setClassName(BaseApplication.instance, LianHeDetailActivity.class.getName())
                .putExtra("beFrom", "0").putExtra("i_jpm_identifier", joint.getString("i_jpm_identifier"))
                .putExtra("i_room_user_id", joint.getString("i_supplier_id"))
                .putExtra("Product", JSON.parseObject(joint.toJSONString(), Product.class));
        LianHeDetailActivity a = open(LianHeDetailActivity.class, intent);
        WebView web = a.findViewById(R.id.webView2);
        String list = http(shadowOf(web).getLastLoadedUrl());
        linksToOtherSitesOpenOutside(a, web);
        // Takes the first UnionGoodsDetail.html link from the list page: skipping 6 characters
        // drops href=", and &amp; is turned back into &.
        String href = list.substring(list.indexOf("href=\"UnionGoodsDetail.html") + 6);
        String detailUrl = System.getProperty("CommonURL") + "/webapp/purchase/" + href.substring(0, href.indexOf('"')).replace("&amp;", "&");
        assertTrue(http(detailUrl).contains("联系电话"));
        assertEquals(View.GONE, a.findViewById(R.id.linearLayout).getVisibility());
        // The buy bar linearLayout shows only once the detail page reports it has finished
        // loading.
        shadowOf(web).getWebViewClient().onPageFinished(web, detailUrl);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayout).getVisibility());

        click(a, R.id.tv_add);
        await(() -> "已加入采购单".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = backend.store.find("purchase", "i_client_id", buyer.getString("i_ui_identifier"));
        assertEquals(joint.getString("i_gs_identifier"), order.getString("i_goods_stock_id"));
        // Adding to the order list stores a purchase row for the listing's goods with
        // i_purchase_type 2.
        assertEquals("2", order.getString("i_purchase_type"));

        click(a, R.id.tv_buy);
        Intent buy = next(a);
        assertEquals(AddShopActivity.class.getName(), buy.getComponent().getClassName());
        // Buying opens AddShopActivity with type lianhe.
        assertEquals("lianhe", buy.getStringExtra("type"));

        ((LianHeDetailActivity.jsHd) shadowOf(web).getJavascriptInterface("ynl")).chooseAdress();
        idle();
        assertEquals(ShippingAddressActivity.class.getName(), next(a).getComponent().getClassName());

        logIn(supplier);
        click(a, R.id.tv_buy);
        // The supplier may not buy; once logged out, adding sends the user to LoginActivity.
        assertEquals("您的当前身份没有权限进行此操作", ShadowToast.getTextOfLatestToast());
        BaseApplication.instance.logout();
        click(a, R.id.tv_add);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void publishAJointPurchaseFromMine() throws Exception {
        JSONObject supplier = logIn(user(2));
        contact(supplier, "钱七", "13500000000");
        JSONObject listing = listing(supplier, "发布联购砖");
        MineLianHeActivity mine = Robolectric.setupActivity(MineLianHeActivity.class);
        click(mine, R.id.tv_share);
        LianHePublishActivity empty = open(LianHePublishActivity.class, next(mine));
        click(empty, R.id.add_product);
        LianHeAddProductActivity add = open(LianHeAddProductActivity.class, next(empty));
        // The add-product page lists the supplier's listing.
        assertTrue(http(shadowOf((WebView) add.findViewById(R.id.webView3)).getLastLoadedUrl()).contains("发布联购砖"));
        linksToOtherSitesOpenOutside(add, add.findViewById(R.id.webView3));
        LianHeAddProductActivity.jsHd bridge = (LianHeAddProductActivity.jsHd) shadowOf((WebView) add.findViewById(R.id.webView3))
                .getJavascriptInterface("ynl");
        // UnionGood hands over the product with count 40 and finishes the page; its next intent
        // opens the publish form.
        bridge.UnionGood(unionGood(listing, "40"));
        await(add::isFinishing);

        // The controller is kept so the screen can be paused and resumed.
        ActivityController<LianHePublishActivity> publish = Robolectric.buildActivity(LianHePublishActivity.class, next(add)).setup();
        LianHePublishActivity a = publish.get();
        await(() -> "钱七".equals(text(a, R.id.tv_contactPerson)));
        assertEquals("联购数量：40吨", rowText(a, R.id.product_list, 0, R.id.tv_stockAmount));
        // picking a contact and a phone leaves and comes back to the screen twice
        click(a, R.id.tv_contactPerson);
        pick(a, SelectOneStringActivity.class, 0);
        // Coming back must keep the picked contact.
        publish.pause().resume();
        click(a, R.id.tv_contactPhone);
        pick(a, SelectOneStringActivity.class, 0);
        publish.pause().resume();
        assertEquals("13500000000", text(a, R.id.tv_contactPhone));
        click(a, R.id.cb_fou);
        pickDay(a, R.id.tv_jiezhiriqi, LocalDate.now().plusDays(12));
        click(a, R.id.tv_share);
        // The button is disabled at once, before the answer arrives.
        assertFalse(a.findViewById(R.id.tv_share).isEnabled());  // no second publish while the first is sent
        await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // One stored record shows a single publish went through.
        assertEquals(1, backend.store.where("joint", "nvc_goods_name", "发布联购砖").size());
        JSONObject stored = backend.store.find("joint", "nvc_goods_name", "发布联购砖");
        assertEquals("40", stored.getString("d_buy_endcount"));
        assertEquals("-1", stored.getString("i_is_anonymous"));
        assertEquals("钱七", stored.getString("nvc_contact_person"));
        assertEquals(day(12), stored.getString("dt_deadline_time"));
        Intent listed = next(a);
        assertEquals(MineLianHeActivity.class.getName(), listed.getComponent().getClassName());
        assertEquals("1", listed.getStringExtra("fabu"));
    }

    @Test
    public void myJointPurchasesFilterEditAndDelete() throws Exception {
        JSONObject supplier = logIn(user(2));
        JSONObject kept = backend.store.find("joint", "i_jpm_identifier",
                joint(supplier, listing(supplier, "编辑联购砖"), 5).getString("i_jpm_identifier"));
        joint(supplier, listing(supplier, "删除联购砖"), 9);
        // Only this record gets an area, so the place filter 淄博 matches it alone.
        kept.put("area_fullName", "山东淄博");

        MineLianHeActivity a = Robolectric.setupActivity(MineLianHeActivity.class);
        await(() -> rows(a, R.id.listView) == 2);
        assertEquals("联购中", rowText(a, R.id.listView, 0, R.id.tv_price));

        click(a, R.id.ll_diqu);
        pick(a, SelectJingJiaZhuangTaiActivity.class, 2);
        // State item 2 leaves no rows; item 1 shows both again.
        await(() -> "0".equals(text(a, R.id.tv_number)));
        click(a, R.id.ll_diqu);
        pick(a, SelectJingJiaZhuangTaiActivity.class, 1);
        await(() -> "2".equals(text(a, R.id.tv_number)));

        click(a, R.id.ll_chanpin);
        // The filter opens as a CustomPopWindow, reached through the screen's field.
        View filter = popup(a);
        ((TextView) filter.findViewById(R.id.et_place)).setText("淄博");
        filter.findViewById(R.id.tv_confirm).performClick();
        await(() -> "1".equals(text(a, R.id.tv_number)));
        assertEquals("编辑联购砖", rowText(a, R.id.listView, 0, R.id.tv_name));

        row(a, R.id.listView, 0).findViewById(R.id.tv_bianji).performClick();
        View edit = popup(a);
        ListView lines = edit.findViewById(R.id.lv_bianji);
        ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.et_count1)).setText("80");
        edit.findViewById(R.id.tv_confirm).performClick();
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored record's d_buy_endcount changes to 80.
        assertEquals("80", kept.getString("d_buy_endcount"));

        // tv_dingjia deletes the joint purchase.
        row(a, R.id.listView, 0).findViewById(R.id.tv_dingjia).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.store.find("joint", "nvc_goods_name", "编辑联购砖"));
    }
}
