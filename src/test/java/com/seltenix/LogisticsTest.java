/*
 * Robolectric tests that drive the logistics, inventory, contract and storage-fee screens against
 * the Backend returned by TestBackend.get(). Each test logs a user in where it needs one, then
 * opens each activity from the intent the previous screen started, so the whole chain of
 * navigation is checked. The web page's side is played by calling methods of the WebView's "ynl"
 * JavaScript interface through reflection. Results go back to the opening screen by receiveResult.
 * The tests then check the last URL the WebView loaded, including javascript: callbacks into the
 * page, and read the backend store to confirm what each form saved.
 */
package com.seltenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseConstants;
import com.seltenix.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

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
public class LogisticsTest {
    /**
     * Runs before every test, so whatever TestBackend.fresh() resets is already reset when each
     * test begins.
     */
    @Before
    public void fresh() {
        TestBackend.fresh();
    }

    /**
     * Static and shared by all tests in the class; its store is queried after a form is submitted
     * to check the rows it wrote.
     */
    private static final Backend backend = TestBackend.get();

    /** The page calls a method of the app's "ynl" bridge. */
    private static void page(WebView web, String method) throws Exception {
        // Returns the object the activity registered under the name "ynl", which is the same
        // object the page's script would call.
        Object bridge = shadowOf(web).getJavascriptInterface("ynl");
        // getDeclaredMethod is given no parameter types, so only no-argument bridge methods can be
        // called this way; any other name throws NoSuchMethodException and fails the test.
        Method m = bridge.getClass().getDeclaredMethod(method);
        // Lets the call go through even when the bridge method is not public.
        m.setAccessible(true);
        m.invoke(bridge);
        // Runs whatever the bridge method posted to the main thread, such as starting an activity
        // or loading a javascript: URL, before the caller inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the WebView was last asked to load: a page, or a javascript: call on the page. */
    private static String loaded(WebView web) {
        // Only the most recent load is kept, so each assertion has to come right after the action
        // that caused the load.
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Builds the query in the order userid, phone, token from the current BaseApplication fields;
     * tests compare whole URLs, so the order must match the order the screens append them.
     */
    private static String session() {
        return "userid=" + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone + "&token=" + BaseApplication.token;
    }

    /** The page asks for a fresh token: the app logs in again and hands the new session to the page. */
    private static void reLogIn(WebView web) throws Exception {
        // setToken makes the app log in again in the background, so the test must wait rather than
        // assert at once.
        page(web, "setToken");
        // await polls until the page has been sent a getToken call, which happens only after the
        // new login has completed.
        await(() -> loaded(web).startsWith("javascript:getToken("));
        // Reads the token the backend stored for the current user, so the check below proves the
        // app took the new token and not a stale one.
        String token = backend.store.find("user", "i_ui_identifier", BaseApplication.i_ui_identifier).getString("token");
        assertEquals(token, BaseApplication.token);
        // The token is passed to the page as a quoted string argument.
        assertTrue(loaded(web).contains("\"" + token + "\""));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // Takes the activity class from the intent's component name and builds it with that same
        // intent, so its extras reach onCreate; setup() carries it through to the resumed state.
        // The cast is unchecked, so a caller that expects the wrong type gets a ClassCastException
        // at the assignment.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The Me tab of the main screen, for a logged-in supplier. */
    private static MainActivity meTab() {
        // Logs in user(2) before the activity is created, so MainActivity starts with a session.
        logIn(user(2));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Sends the "flag" extra of 3 through onNewIntent to pick the tab; the backToPre check in
        // the first test expects the same value.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("flag", 3));
        // Lets the tab switch posted to the main thread finish before the caller clicks on it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Picks the first province, city and district in SelectAddressActivity for the form. */
    private static void pickRegion(Activity form) throws Exception {
        // The form starts the region picker for a result; the request is taken from the shadow and
        // the picker is opened from its intent.
        click(form, R.id.ll_address);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity select = open(pick.intent);
        // Finishing without moving the wheels takes the first entry of each wheel.
        click(select, R.id.tv_finish);
        assertTrue(select.isFinishing());
        // Hands the picker's own result code and data to the form, just as the framework would on
        // return.
        shadowOf(form).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The label shows the province, city and district names joined with no separator.
        assertEquals("北京市北京市东城区", ((TextView) form.findViewById(R.id.tv_dizhi)).getText().toString());
    }

    @Test
    public void logisticsServiceFromTheHomeShortcut() throws Exception {
        // Starting logged out makes the page URL below carry no query at all.
        BaseApplication.instance.logout();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.tv_wuliu);
        // The shortcut starts HomeWuLiuActivity, which loads the service page into its WebView at
        // once.
        HomeWuLiuActivity a = open(shadowOf(main).getNextStartedActivity());
        WebView web = a.findViewById(R.id.webView);
        assertEquals(BaseConstants.weburl + "/logistics/logisticsService.html", loaded(web));

        page(web, "login");
        // The login bridge call starts LoginActivity for a result, not as a plain start.
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The session is set directly with logIn instead of driving LoginActivity, and the result
        // is then faked as RESULT_OK.
        JSONObject u = logIn(user(2));
        // No result data is needed: on RESULT_OK the activity reloads the page with the session
        // from BaseApplication.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        // This screen appends userid, token, phone in that order, unlike session(), so the URL is
        // written out here.
        assertEquals(BaseConstants.weburl + "/logistics/logisticsService.html?userid=" + u.getIntValue("i_ui_identifier")
                + "&token=" + u.getString("token") + "&phone=" + u.getString("phone"), loaded(web));
        reLogIn(web);

        page(web, "add_zhuanghuo_address");
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        // The loading-address form is opened from the intent the bridge call started.
        WuLiuAddZhuangHuoAddressActivity form = open(add.intent);
        pickRegion(form);
        type(form, R.id.et_details_address, "长安街1号");
        click(form, R.id.tv_logout);
        // Saving goes through the backend, so the test waits for the form to finish.
        await(form::isFinishing);
        shadowOf(a).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The callback passes province, city, district and street as four quoted strings; its
        // spacing is asserted exactly.
        assertEquals("javascript:back_zhuanghuo_address(\"北京市\", \"北京市\", \"东城区\",\"长安街1号\" )", loaded(web));

        page(web, "add_xiehuo_address");
        assertEquals(WuLiuAddXieHuoAddressActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        page(web, "backToPre");
        // backToPre here starts MainActivity rather than only finishing this screen.
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Flag 3 brings the main screen back on the same tab meTab uses.
        assertEquals(3, back.getIntExtra("flag", 0));
        // CLEAR_TOP removes the activities above the existing MainActivity, so back does not
        // return to this page.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void unloadingAddressIsSavedAndHandedBack() throws Exception {
        JSONObject u = logIn(user(2));
        WuLiuAddXieHuoAddressActivity form = open(new Intent(RuntimeEnvironment.getApplication(), WuLiuAddXieHuoAddressActivity.class)
                .putExtra("name", "YunDanGuanLiWebActivity"));
        type(form, R.id.et_companyname, "张三");
        type(form, R.id.et_companyphone, "13900001111");
        pickRegion(form);
        type(form, R.id.et_details_address, "东四路8号");
        click(form, R.id.tv_logout);
        // The save is asynchronous, so the form is only checked once it has finished.
        await(form::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is what makes the opening screen pass the address on to the page.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Intent back = shadowOf(form).getResultIntent();
        // The region names come back as separate extras, so the opener can build the callback from
        // them.
        assertEquals("北京市", back.getStringExtra("sheng"));
        assertEquals("北京市", back.getStringExtra("shi"));
        assertEquals("东城区", back.getStringExtra("qu"));
        assertEquals("东四路8号", back.getStringExtra("nvc_address"));
        // Only rows of this user count, and exactly one must exist, so a second save in the same
        // flow would fail here.
        List<JSONObject> saved = backend.store.where("inquireAddress", "i_user_id", u.getIntValue("i_ui_identifier"));
        assertEquals(1, saved.size());
        JSONObject s = saved.get(0);
        // Type "1" is stored for this form; the region ids are those that go with the first picked
        // entries.
        assertEquals("1", s.getString("type"));
        assertEquals("110000 110100 110101", s.getString("nvc_province_id") + " " + s.getString("nvc_city_id") + " " + s.getString("nvc_area_id"));
        // Contact name, phone and street are stored exactly as typed.
        assertEquals("张三 13900001111 东四路8号", s.getString("nvc_person") + " " + s.getString("nvc_tel") + " " + s.getString("nvc_address"));
    }

    @Test
    public void loadingAddressNeedsARegion() throws Exception {
        JSONObject u = logIn(user(2));
        WuLiuAddZhuangHuoAddressActivity form = open(new Intent(RuntimeEnvironment.getApplication(), WuLiuAddZhuangHuoAddressActivity.class)
                .putExtra("name", "HomeWuLiuActivity"));
        type(form, R.id.et_details_address, "长安街1号");
        // With no region picked the click fails validation at once, so no await is needed.
        click(form, R.id.tv_logout);
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        // The form stays open, so the user can still pick a region.
        assertFalse(form.isFinishing());
        // Nothing reaches the store when validation fails.
        assertTrue(backend.store.where("inquireAddress", "i_user_id", u.getIntValue("i_ui_identifier")).isEmpty());
    }

    @Test
    public void supplyAndWaybillPagesFromTheMeLogisticsEntry() throws Exception {
        MainActivity main = meTab();
        // Each row pairs the expected title with the page name used in the URL, matched by index
        // with the popup entries below.
        String[][] screens = {{"货源信息", "supplyGoodsInfo"}, {"运单管理", "waybillManager"}};
        int[] entries = {R.id.me_xianhuo, R.id.me_lianhe};
        for (int i = 0; i < entries.length; i++) {
            // The popup is opened again on every pass, and the latest popup window is used,
            // because the previous pass already tapped an entry.
            click(main, R.id.tv_wuliuguanli);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entries[i]).performClick();
            Activity a = open(shadowOf(main).getNextStartedActivity());
            WebView web = a.findViewById(R.id.webView);
            // The session query is appended the same way for both pages, so session() can build
            // the expected URL.
            String url = BaseConstants.weburl + "/logistics/" + screens[i][1] + ".html?" + session();
            assertEquals(screens[i][0], ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(url, loaded(web));

            page(web, "add_xiehuo_address");
            ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(WuLiuAddXieHuoAddressActivity.class.getName(), add.intent.getComponent().getClassName());
            // The form is told which screen opened it by that screen's simple class name.
            assertEquals(a.getClass().getSimpleName(), add.intent.getStringExtra("name"));
            // The form's result is faked with region extras, so only this screen's handling of the
            // result is tested here.
            shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("sheng", "河北省")
                    .putExtra("shi", "石家庄市").putExtra("qu", "长安区").putExtra("nvc_address", "中山路2号"));
            assertEquals("javascript:back_xiehuo_address(\"河北省\", \"石家庄市\", \"长安区\",\"中山路2号\" )", loaded(web));

            // Back from the log-in the page is loaded again with the session.
            page(web, "login");
            ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
            // The user is already logged in, so the reload after login yields exactly the URL the
            // page first had.
            assertEquals(url, loaded(web));

            reLogIn(web);
        }
    }

    @Test
    public void inventoryPageFollowsThePagesAndTakesAVehicle() throws Exception {
        MainActivity main = meTab();
        click(main, R.id.tv_kucunguanliTop);
        WarehouseManagementActivity a = open(shadowOf(main).getNextStartedActivity());
        WebView web = a.findViewById(R.id.webView);
        String base = BaseConstants.weburl + "/WarehouseManagement/";
        // The inventory page adds apiTableIndex=0 before the session and i_usertype=2 after it.
        assertEquals(base + "commodityRepertory.html?apiTableIndex=0&" + session() + "&i_usertype=2", loaded(web));
        linksToOtherSitesOpenOutside(a, web);

        // The client's onPageFinished is called by hand below so the activity reacts as if each
        // page had finished loading.
        WebViewClient client = shadowOf(web).getWebViewClient();
        TextView title = a.findViewById(R.id.tv_title);
        TextView button = a.findViewById(R.id.tv_share);
        // Each row holds a page, the text the top-right button must show on it, and the javascript
        // call a tap must send.
        String[][] pages = {{"StockInThird.html", "提交", "javascript:submitStockIn()"}, {"ChooseGoods.html", "确定", "javascript:chooseProduct()"}};
        for (String[] p : pages) {
            web.loadUrl(base + p[0]);
            client.onPageFinished(web, base + p[0]);
            // The screen title is copied from the WebView's title when a page finishes.
            assertEquals(web.getTitle(), title.getText().toString());
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(p[1], button.getText().toString());
            button.performClick();
            // The tap turns into a javascript: load on the same WebView, so loaded() reads it
            // back.
            assertEquals(p[2], loaded(web));
        }
        web.loadUrl(base + "commodityRepertory.html");
        client.onPageFinished(web, base + "commodityRepertory.html");
        // On the listing page the button is hidden, so it only shows on the pages in the table
        // above.
        assertEquals(View.GONE, button.getVisibility());

        page(web, "setVehicleInfo");
        ShadowActivity.IntentForResult car = shadowOf(a).getNextStartedActivityForResult();
        // setVehicleInfo starts AddCarActivity for a result.
        assertEquals(AddCarActivity.class.getName(), car.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(car.intent, Activity.RESULT_OK, new Intent().putExtra("chepai", "冀A12345")
                .putExtra("gongsi", "顺达物流").putExtra("chezhu", "李四").putExtra("dianhua", "13900002222"));
        // Only four of the vehicle's fields reach the page: plate, company, owner and phone, in
        // that order.
        assertEquals("javascript:getVehicleInfo(\"冀A12345\", \"顺达物流\", \"李四\",\"13900002222\" )", loaded(web));
    }

    @Test
    public void vehicleIsSavedAndHandedBack() throws Exception {
        JSONObject u = logIn(user(2));
        AddCarActivity a = open(new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class));
        // values, fields and keys are parallel by index; for example index 2, "30", is typed into
        // et_zaizhong and must come back as vehicleload.
        String[] values = {"冀A12345", "顺达物流", "30", "13", "李四", "XSZ001", "13900002222", "夜间卸货"};
        int[] fields = {R.id.et_chepaihao, R.id.et_gongsi, R.id.et_zaizhong, R.id.et_chechang, R.id.et_chezhu,
                R.id.et_xingshizheng, R.id.et_lianxifangshi, R.id.et_beizhu};
        for (int i = 0; i < fields.length; i++) {
            type(a, fields[i], values[i]);
        }
        // tv_share is the save button on this screen.
        click(a, R.id.tv_share);
        await(a::isFinishing);

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent back = shadowOf(a).getResultIntent();
        // The result carries the same four fields the inventory page receives.
        assertEquals("冀A12345 顺达物流 李四 13900002222", back.getStringExtra("chepai") + " " + back.getStringExtra("gongsi")
                + " " + back.getStringExtra("chezhu") + " " + back.getStringExtra("dianhua"));
        // Exactly one car row must exist for this user after a single save.
        List<JSONObject> cars = backend.store.where("car", "i_user_id", u.getIntValue("i_ui_identifier"));
        assertEquals(1, cars.size());
        String[] keys = {"vehiclenumber", "vehiclecompany", "vehicleload", "vehiclelength", "vehicleowner",
                "vehicledrivinglicence", "vehiclemobile", "vehicleremarks"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], cars.get(0).getString(keys[i]));
        }
    }

    @Test
    public void vehicleNeedsAPlateNumberFirst() throws Exception {
        JSONObject u = logIn(user(2));
        AddCarActivity a = open(new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class));
        // Only the load is filled in, so the plate check is the first one to fail.
        type(a, R.id.et_zaizhong, "30");
        click(a, R.id.tv_share);
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A rejected form writes no car row.
        assertTrue(backend.store.where("car", "i_user_id", u.getIntValue("i_ui_identifier")).isEmpty());
    }

    @Test
    public void contractPageWithTheSessionAndItsBridge() throws Exception {
        MainActivity main = meTab();
        click(main, R.id.tv_hetongguanli);
        contractActivity a = open(shadowOf(main).getNextStartedActivity());
        WebView web = a.findViewById(R.id.contractWebView);
        // This screen uses testWebUrl and the order userid, phone, i_usertype, token, so session()
        // does not fit and the URL is spelt out.
        assertEquals(BaseConstants.testWebUrl + "/details/ContractManagement.html?userid=" + BaseApplication.i_ui_identifier
                + "&phone=" + BaseApplication.phone + "&i_usertype=2&token=" + BaseApplication.token, loaded(web));
        linksToOtherSitesOpenOutside(a, web);

        reLogIn(web);
        page(web, "backToPre");
        // Unlike the logistics service page, backToPre here just finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void storageFeeRecordsArePagedWithTheFeeLeft() throws Exception {
        JSONObject u = logIn(user(2));
        // Twelve rows for the logged-in user: the first is +1000, the other eleven are -50 each,
        // so the balance is 1000 - 11 × 50 = 450.
        for (int day = 1; day <= 12; day++) {
            JSONObject fee = new JSONObject();
            fee.put("i_user_id", u.getIntValue("i_ui_identifier"));
            fee.put("d_tradeAmount", day == 1 ? "1000" : "-50");
            fee.put("nvc_client_name", day == 1 ? "充值" : "卸货费");
            fee.put("nvc_company_name_from", "一号仓库");
            // %02d pads the day to two digits, so the stored times compare correctly as strings.
            fee.put("dt_add_time", String.format("2026-08-%02d 10:00:00", day));
            backend.store.insert("unloadingFee", "i_uf_identifier", fee);
        }
        // This row belongs to another user(2) account; the totals of 450 and 12 rows below hold
        // only if it stays out of this user's list.
        JSONObject other = new JSONObject();
        other.put("i_user_id", user(2).getIntValue("i_ui_identifier"));
        other.put("d_tradeAmount", "300");
        backend.store.insert("unloadingFee", "i_uf_identifier", other);

        CangChuFuWuActivity a = Robolectric.setupActivity(CangChuFuWuActivity.class);
        PullToRefreshListView list = a.findViewById(R.id.lv_fuwufei);
        ListView rows = list.getRefreshableView();
        // The balance label appears once the fees have loaded, so waiting on it also waits for the
        // first page.
        await(() -> "450元".equals(((TextView) a.findViewById(R.id.tv_keyong)).getText().toString()));
        // Header and footer views of the pull-to-refresh list are subtracted, leaving 10 data rows
        // on the first page.
        assertEquals(10, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // Position 0 of the ListView is a header, so the first data row sits at
        // getHeaderViewsCount().
        View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("-50元", ((TextView) first.findViewById(R.id.tv_jine)).getText().toString());
        assertEquals("卸货费", ((TextView) first.findViewById(R.id.tv_pay_type)).getText().toString());
        // Newest first: the last inserted row, day 12, heads the list.
        assertEquals("2026-08-12 10:00:00", ((TextView) first.findViewById(R.id.tv_order_number)).getText().toString());

        // The pull-up listener is private in PullToRefreshBase, so it is read by reflection and
        // called directly to load the next page.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list)).onPullUpToRefresh(list);
        // The second page adds the two remaining rows, for 12 in all.
        await(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 12);
        ListAdapter adapter = rows.getAdapter();
        // Index 11 after the headers is the oldest row, the 1000 top-up.
        View last = adapter.getView(rows.getHeaderViewsCount() + 11, null, rows);
        assertEquals("1000元", ((TextView) last.findViewById(R.id.tv_jine)).getText().toString());
    }
}
