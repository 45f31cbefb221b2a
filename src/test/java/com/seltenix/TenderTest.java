/*
 * Drives the tender screens in Robolectric against the shared stub backend: browsing and search,
 * the web detail page and its bridge, sign-up, bidding, publishing, and a buyer's and a supplier's
 * own tender lists. Fixtures insert records straight into backend.store in the shape the tender
 * jobs leave, so each test sets state without going through other screens. Screen helpers move
 * between activities by consuming the intents an activity started and building the matching next
 * activity with that intent. Reflection reaches the pull-to-refresh listener and the pages'
 * JavaScript bridge objects. Tests then assert on row text, toasts, dialogs and the records the
 * backend holds after a submit.
 */
package com.seltenix;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseConstants;
import com.seltenix.entity.ShippingAddress;
import com.seltenix.fragment.DaiTouBiaoFragment;
import com.seltenix.fragment.YiZhongBiaoFragment;
import com.seltenix.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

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
public class TenderTest {
    /**
     * Shared stub for all tests; fixtures write to its store and assertions read back from it.
     */
    private static final Backend backend = TestBackend.get();

    @Before
    public void loggedOut() {
        // Resets the backend before each test, and i_usertype is reset because it is static and
        // would otherwise carry over from a test that logged in.
        TestBackend.fresh();
        BaseApplication.i_usertype = 0;
    }

    // ---- records as the tender jobs leave them ----

    static JSONObject tender(JSONObject buyer, String title, int phase) {
        // The phase is stored as a string in iTenderType; the tests use 1 for the sign-up stage
        // and 2 for the bidding stage, and the deadline and opening dates lie far ahead.
        JSONObject t = new JSONObject();
        t.put("iUserId", buyer.getString("i_ui_identifier"));
        t.put("nvcCompanyName", buyer.getString("nvc_company_name"));
        t.put("nvcTenderTitle", title);
        t.put("nvcTenderContent", "采购耐火砖");
        t.put("dtDeadlineTime", "2099-01-01");
        t.put("dtOpeningTime", "2099-01-02");
        t.put("iReviewType", "1");
        t.put("nvcFile", "");
        t.put("iTenderType", String.valueOf(phase));
        t.put("dtAddTime", "2026-01-01 09:00:00");
        // Callers later put iWinnerBid on the returned object and read backend-made changes from
        // it, so the tests treat it as the stored record.
        return backend.store.insert("tender", "iTIdentifier", t);
    }

    private static JSONObject signUp(JSONObject t, JSONObject supplier, int approved) {
        // approved goes into iReviewState as an int; the tests pass 1 for an approved sign-up and
        // 0 for one waiting for review.
        JSONObject s = new JSONObject();
        s.put("iTIdentifier", t.getString("iTIdentifier"));
        s.put("iSupplierId", supplier.getString("i_ui_identifier"));
        s.put("nvcCompanyName", supplier.getString("nvc_company_name"));
        s.put("nvcContactName", supplier.getString("nvc_name"));
        s.put("nvcContactPhone", supplier.getString("phone"));
        s.put("nvcReviewContent", "资质齐全");
        s.put("nvcFile", "");
        s.put("iReviewState", approved);
        s.put("dtAddTime", "2026-01-02 09:00:00");
        return backend.store.insert("tenderSign", "iTrIdentifier", s);
    }

    private static JSONObject bid(JSONObject sign) {
        // One goods line of 20 at 800, under the same small-class name that the row and detail
        // assertions look for.
        JSONObject goods = new JSONObject();
        goods.put("iSmallclassId", "1");
        goods.put("nvcSmallClassName", "高铝矾土");
        goods.put("dCount", "20");
        goods.put("dPrice", "800");
        JSONObject b = new JSONObject();
        // Copying these four keys from the sign-up ties the bid to its tender, sign-up and
        // supplier.
        for (String k : new String[]{"iTIdentifier", "iTrIdentifier", "iSupplierId", "nvcCompanyName"}) {
            b.put(k, sign.getString(k));
        }
        b.put("goodslist", new JSONArray(Arrays.<Object>asList(goods)));
        b.put("nvcFile", "");
        b.put("dtAddTime", "2026-01-03 09:00:00");
        return backend.store.insert("tenderBid", "iTbIdentifier", b);
    }

    private static JSONObject contact(JSONObject u, String name, String phone) {
        // i_user_id links the contact to the user whose contact list the sign-up and bid screens
        // load.
        JSONObject c = new JSONObject();
        c.put("i_user_id", u.getString("i_ui_identifier"));
        c.put("nvc_name", name);
        c.put("nvc_phone", phone);
        return backend.store.insert("contact", "i_cp_identifier", c);
    }

    // ---- screens ----

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Consumes started intents until one names cls, so extra starts such as a login screen are
        // skipped and lost; the assertion fails only when none matches.
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !cls.getName().equals(next.getComponent().getClassName()));
        assertTrue("started " + cls.getSimpleName(), next != null);
        // Built with the started intent so the new screen receives its extras, as it would after a
        // real start.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static Intent started(Activity from, Class<?> cls) {
        // Unlike open, only the very next started intent counts, so this also checks the order of
        // starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Adapter rows(PullToRefreshListView list) {
        // The pull-to-refresh ListView wraps its adapter because of its header; unwrapping gives
        // data rows only, so counts and positions leave the header out.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static View row(PullToRefreshListView list, int i) {
        // Builds a new view for position i from the adapter rather than the on-screen one, so its
        // click listeners are the ones the adapter binds.
        return rows(list).getView(i, null, list.getRefreshableView());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps row i as a person does; the list's pull-to-refresh header comes first. */
    private static void tap(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // The click position includes the header rows, while the id passed is the data index i.
        lv.performItemClick(row(list, i), i + lv.getHeaderViewsCount(), i);
    }

    /** The pull gesture's end: the list's refresh listener. */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView list, boolean up) throws Exception {
        // The listener sits in a private field, so reflection calls it directly; up stands for
        // load-more and down for refresh in these tests.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }

    /** Runs what the screen posted to the main looper. */
    private static void idle() {
        // Runs only what is already due on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the web page's bridge (the object the screen added as "ynl"). */
    private static void bridge(Object ynl, String method, Object... args) throws Exception {
        // Every declared method with that name is invoked with the same arguments, and a name that
        // matches nothing does nothing.
        for (Method m : ynl.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(ynl, args);
            }
        }
    }

    /** Picks n images in the system picker the screen opened for its grid's add tile. */
    private static void pickImages(Activity a, int n) throws Exception {
        // Position 0 is taken as the add tile; tapping it must open the system picker before a
        // result can be returned.
        android.widget.GridView grid = a.findViewById(R.id.myGridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ClipData clip = null;
        // Each temp file gets three bytes whose last byte is i, so the files differ; the first
        // file makes the ClipData and the rest are added as items.
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("photo", ".jpg");
            Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
            if (clip == null) {
                clip = ClipData.newRawUri("", Uri.fromFile(f));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(f)));
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Hands the picked files back as the picker's result, as the system would on return.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
    }

    private static void pickDate(Activity a, int id, Calendar day) {
        click(a, id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based like the picker's month, so the value passes straight
        // through.
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static AlertDialog confirm(String message) {
        // Fails unless the latest dialog's message matches exactly, and returns the dialog so a
        // caller can press one of its buttons.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    private static PullToRefreshListView listOf(Fragment f) {
        // The fragment's view must already exist, so the fragment has to have been created and
        // shown.
        return f.getView().findViewById(R.id.listView);
    }

    private static <T extends Fragment> T fragment(android.support.v7.app.AppCompatActivity a, Class<T> cls) {
        // Returns the first fragment of that type the activity's support manager holds.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    // ---- browse ----

    @Test
    public void browseSearchPageAndTheRowButtonByState() throws Exception {
        JSONObject buyer = user(1);
        JSONObject supplier = user(2);
        JSONObject other = user(2);
        // A nanoTime key makes the search match only this test's tenders.
        String key = "K" + System.nanoTime();
        tender(buyer, "硅砖招标", 1); // one the search leaves out, so that its answer differs from the first list's
        // Nine stage-1 tenders plus the bidding and awarded ones make 11 matches: a first page of
        // 10 and the 11th after a load-more.
        for (int i = 0; i < 9; i++) {
            tender(buyer, "耐火砖招标" + key + "-" + i, 1);
        }
        JSONObject bidding = tender(buyer, "镁碳砖招标" + key, 2);
        signUp(bidding, supplier, 1);
        JSONObject awarded = tender(buyer, "浇注料招标" + key, 2);
        // Marks the tender as awarded by putting the other supplier's bid id on the stored record.
        awarded.put("iWinnerBid", bid(signUp(awarded, other, 1)).getString("iTbIdentifier"));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.tv_zhaobiao);
        HomeZhaoBiaoActivity home = open(main, HomeZhaoBiaoActivity.class);
        PullToRefreshListView list = home.findViewById(R.id.listView);
        // Waits for the unfiltered first load before searching, so the later count comes from the
        // search.
        await(() -> rows(list).getCount() > 0);

        type(home, R.id.et_search_content, key);
        click(home, R.id.img_search);
        await(() -> "11".equals(((TextView) home.findViewById(R.id.tv_number)).getText().toString()));
        assertEquals(10, rows(list).getCount());
        pull(list, true);
        await(() -> rows(list).getCount() == 11);

        // Row 0 is the awarded tender, which was inserted last, so the list is expected newest
        // first.
        View first = row(list, 0);
        assertEquals("浇注料招标" + key, text(first, R.id.tv_name));
        assertEquals("查看中标结果", text(first, R.id.tv_buy));
        // With nobody logged in, the row button sends the user to log in instead of acting.
        first.findViewById(R.id.tv_buy).performClick();
        started(home, LoginActivity.class);
        tap(list, 0);
        assertEquals(awarded.getString("iTIdentifier"), started(home, ZhaoBiaoDetailActivity.class).getStringExtra("i_t_identifier"));

        // After login a new search reloads the first page, and row 1, where the supplier has an
        // approved sign-up, offers to bid.
        logIn(supplier);
        click(home, R.id.img_search);
        await(() -> rows(list).getCount() == 10 && "投标".equals(text(row(list, 1), R.id.tv_buy)));
        // The awarded row's button shows the winner's company in a dialog rather than starting a
        // screen.
        row(list, 0).findViewById(R.id.tv_buy).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirm("中标公司:" + other.getString("nvc_company_name"));
        row(list, 1).findViewById(R.id.tv_buy).performClick();
        assertEquals(bidding.getString("iTIdentifier"), started(home, TouBiaoActivity.class).getStringExtra("i_t_identifier"));
        // Row 2 is a stage-1 tender with no sign-up from this supplier, so it offers sign-up.
        assertEquals("报名", text(row(list, 2), R.id.tv_buy));
        row(list, 2).findViewById(R.id.tv_buy).performClick();
        started(home, ZhaoBiaoBaoMingActivity.class);
    }

    // ---- detail page ----

    @Test
    public void detailPageCarriesTheSessionAndItsBridgeOpensTheSteps() throws Exception {
        JSONObject supplier = user(2);
        JSONObject t = tender(user(1), "耐火砖招标", 1);
        // beFrom and i_room_user_id are passed as the screens that open this page pass them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhaoBiaoDetailActivity.class)
                .putExtra("beFrom", "0").putExtra("i_t_identifier", t.getString("iTIdentifier"))
                .putExtra("i_room_user_id", t.getString("iUserId"));
        ZhaoBiaoDetailActivity a = Robolectric.buildActivity(ZhaoBiaoDetailActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.webView2);
        // The guest URL carries the tender id, and a login screen is started at once.
        String guestPage = shadowOf(web).getLastLoadedUrl();
        assertTrue(guestPage.startsWith(BaseConstants.testWebUrl + "/purchase/TenderDetail.html?i_t_identifier="
                + t.getString("iTIdentifier")));
        Intent login = started(a, LoginActivity.class);

        logIn(supplier);
        // Returning OK from login makes the screen reload the page, now with the session token.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&token=" + supplier.getString("token")));
        linksToOtherSitesOpenOutside(a, web);

        Object ynl = shadowOf(web).getJavascriptInterface("ynl");
        // submitTebder is the bridge method's name; 1 opens the sign-up screen and 2 the bid
        // screen.
        bridge(ynl, "submitTebder", "1");
        // The bridge's work is run by idling the main looper, so starts are checked only after
        // idling.
        idle();
        assertEquals(t.getString("iTIdentifier"), started(a, ZhaoBiaoBaoMingActivity.class).getStringExtra("i_t_identifier"));
        bridge(ynl, "submitTebder", "2");
        idle();
        started(a, TouBiaoActivity.class);

        bridge(ynl, "chooseAdress");
        idle();
        Intent choose = started(a, ShippingAddressActivity.class);
        ShippingAddress address = new ShippingAddress();
        address.setNvc_receive_person("张三");
        // The chosen address goes back to the page as a javascript: URL calling returnAdress with
        // it as a JSON string.
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("ShippingAddress", address));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:returnAdress(\"{"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("张三"));
    }

    // ---- sign up ----

    @Test
    public void signUpWithAChosenContactDescriptionAndSixPhotos() throws Exception {
        JSONObject supplier = logIn(user(2));
        contact(supplier, "李四", "13911110001");
        JSONObject chosen = contact(supplier, "王五", "13911110002");
        JSONObject t = tender(user(1), "耐火砖招标", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhaoBiaoBaoMingActivity.class)
                .putExtra("i_t_identifier", t.getString("iTIdentifier")).putExtra("i_tr_identifier", "null");
        ZhaoBiaoBaoMingActivity a = Robolectric.buildActivity(ZhaoBiaoBaoMingActivity.class, intent).setup().get();
        // The first contact is filled in by default once the user's contacts load.
        await(() -> "李四".equals(((TextView) a.findViewById(R.id.tv_contactPerson)).getText().toString()));

        click(a, R.id.tv_contactPerson);
        Intent select = started(a, SelectOneStringActivity.class);
        // The picker lists contact names in the order they were inserted.
        assertEquals(Arrays.asList("李四", "王五"), select.getStringArrayListExtra("strings"));
        shadowOf(a).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("name", "王五"));
        // Choosing a name fills in that contact's phone.
        assertEquals("13911110002", ((TextView) a.findViewById(R.id.tv_contactPhone)).getText().toString());

        EditText details = a.findViewById(R.id.et_details);
        // 501 characters go over the 500 limit: the screen shows a toast, cuts the text to 500 and
        // reports 0 left; the 10-character text then leaves 500 - 10 = 490.
        char[] long501 = new char[501];
        Arrays.fill(long501, '字');
        details.getText().append(new String(long501));
        assertEquals("你输入的字数已经超过了限制", ShadowToast.getTextOfLatestToast());
        assertEquals(500, details.getText().length());
        assertEquals("剩余0个字符", ((TextView) a.findViewById(R.id.tv_shengyu)).getText().toString());
        details.getText().clear();
        details.getText().append("资质齐全，可按期供货");
        assertEquals("剩余490个字符", ((TextView) a.findViewById(R.id.tv_shengyu)).getText().toString());

        // Seven images are picked but the grid shows six entries, and six files are stored.
        pickImages(a, 7);
        android.widget.GridView grid = a.findViewById(R.id.myGridView);
        assertEquals(6, grid.getAdapter().getCount());

        click(a, R.id.tv_queding);
        await(a::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        JSONObject sign = backend.store.where("tenderSign", "iTIdentifier", t.getString("iTIdentifier")).get(0);
        assertEquals(chosen.getString("i_cp_identifier"), sign.getString("iContactId"));
        assertEquals("资质齐全，可按期供货", sign.getString("nvcReviewContent"));
        // The stored file field holds the uploaded names separated by '|', one per photo.
        assertEquals(6, sign.getString("nvcFile").split("\\|").length);
    }

    @Test
    public void signUpNeedsADescription() {
        // a supplier registered through the app, whose first contact is the person who registered
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        // Registers a supplier through the app so the contact comes from registration rather than
        // a fixture.
        AccountEntryTest.register(reg, R.id.rb_gonghuo, "newsupplier", "李四", "13911110001");
        await(reg::isFinishing);
        // Logs in through the app with the new account's password and waits for the login screen
        // to close.
        await(AccountEntryTest.logIn(backend.store.find("user", "nvc_user_name", "newsupplier"), "newsecret")::isFinishing);
        JSONObject t = tender(user(1), "耐火砖招标", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhaoBiaoBaoMingActivity.class)
                .putExtra("i_t_identifier", t.getString("iTIdentifier")).putExtra("i_tr_identifier", "null");
        ZhaoBiaoBaoMingActivity a = Robolectric.buildActivity(ZhaoBiaoBaoMingActivity.class, intent).setup().get();
        await(() -> "李四".equals(((TextView) a.findViewById(R.id.tv_contactPerson)).getText().toString()));
        click(a, R.id.tv_queding);
        // The contact is filled but the description is empty, so submitting stops with a toast and
        // stores nothing.
        assertEquals("请填写详细说明", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(backend.store.where("tenderSign", "iTIdentifier", t.getString("iTIdentifier")).isEmpty());
    }

    @Test
    public void signUpWithoutAContactAsksForOne() {
        logIn(user(2));
        JSONObject t = tender(user(1), "耐火砖招标", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhaoBiaoBaoMingActivity.class)
                .putExtra("i_t_identifier", t.getString("iTIdentifier")).putExtra("i_tr_identifier", "null");
        ZhaoBiaoBaoMingActivity a = Robolectric.buildActivity(ZhaoBiaoBaoMingActivity.class, intent).setup().get();
        // This user has no contacts, so a description alone is not enough.
        type(a, R.id.et_details, "资质齐全");
        click(a, R.id.tv_queding);
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    // ---- bid ----

    @Test
    public void bidWithAProductFromTheProductPageAndAnAttachment() throws Exception {
        JSONObject supplier = logIn(user(2));
        contact(supplier, "李四", "13911110001");
        JSONObject t = tender(user(1), "耐火砖招标", 2);
        JSONObject sign = signUp(t, supplier, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouBiaoActivity.class)
                .putExtra("i_t_identifier", t.getString("iTIdentifier")).putExtra("i_tr_identifier", sign.getString("iTrIdentifier"));
        TouBiaoActivity a = Robolectric.buildActivity(TouBiaoActivity.class, intent).setup().get();
        await(() -> "李四".equals(((TextView) a.findViewById(R.id.tv_contactPerson)).getText().toString()));

        click(a, R.id.add_product);
        Intent add = started(a, JingJiaAddProdcutWebActivity.class);
        JingJiaAddProdcutWebActivity page = Robolectric.buildActivity(JingJiaAddProdcutWebActivity.class, add).setup().get();
        // jsHd is a non-static inner class, so its constructor takes the enclosing page as its
        // argument.
        Class<?> js = Class.forName(JingJiaAddProdcutWebActivity.class.getName() + "$jsHd");
        java.lang.reflect.Constructor<?> c = js.getDeclaredConstructor(JingJiaAddProdcutWebActivity.class);
        c.setAccessible(true);
        // The product JSON goes in as the page would send it; the page then finishes with a
        // result.
        bridge(c.newInstance(page), "addBiddingProduct", "{\"nvc_goods_name\":\"高铝矾土\",\"smallClass\":\"1\",\"middleClass\":\"1\","
                + "\"bigClass\":\"1\",\"d_count\":\"50\",\"d_price\":\"760\",\"i_packing\":\"吨袋\",\"i_packing_unit\":\"吨\","
                + "\"nvc_province\":\"河南\",\"nvc_city\":\"郑州\",\"i_distribution_id\":\"2\"}");
        assertTrue(page.isFinishing());
        // The page's result is handed to the bid screen by hand so the new product appears in its
        // list.
        shadowOf(a).receiveResult(add, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("高铝矾土", text(row(a.findViewById(R.id.product_list), 0), R.id.tv_name));

        type(a, R.id.et_details, "含税价，30天内交货");
        pickImages(a, 1);
        click(a, R.id.tv_share);
        await(a::isFinishing);
        assertEquals("投标成功", ShadowToast.getTextOfLatestToast());
        // The bid is found through its sign-up; description and file count show what the screen
        // sent.
        JSONObject bid = backend.store.find("tenderBid", "iTrIdentifier", sign.getString("iTrIdentifier"));
        JSONObject goods = bid.getJSONArray("goodslist").getJSONObject(0);
        assertEquals("高铝矾土", goods.getString("nvcSmallClassName"));
        assertEquals("50", goods.getString("dCount"));
        assertEquals("含税价，30天内交货", bid.getString("description"));
        assertEquals(1, bid.getString("nvcFile").split("\\|").length);
    }

    // ---- publish ----

    private static ZhaoBiaoPublishActivity publishFromMyTenders(JSONObject buyer) {
        // Logs in first so the my-tenders screen loads this buyer's tenders.
        logIn(buyer);
        ZhaoBiaoCaiGouActivity mine = Robolectric.setupActivity(ZhaoBiaoCaiGouActivity.class);
        click(mine, R.id.tv_share);
        return open(mine, ZhaoBiaoPublishActivity.class);
    }

    @Test
    public void publishWithPickedDatesNoReviewAndAPhoto() throws Exception {
        JSONObject buyer = user(1);
        ZhaoBiaoPublishActivity a = publishFromMyTenders(buyer);
        type(a, R.id.ed_biaoti, "2027年耐火材料年度招标");
        type(a, R.id.et_details, "采购高铝砖500吨");
        // Deadline seven days ahead and opening ten days ahead, so the opening comes after the
        // deadline.
        Calendar deadline = Calendar.getInstance();
        deadline.add(Calendar.DAY_OF_MONTH, 7);
        Calendar opening = Calendar.getInstance();
        opening.add(Calendar.DAY_OF_MONTH, 10);
        // tv_daohuoshijian sets the deadline and tv_jiezhiriqi the opening date, as the stored
        // fields show.
        pickDate(a, R.id.tv_daohuoshijian, deadline);
        pickDate(a, R.id.tv_jiezhiriqi, opening);
        // Choosing no clears the yes box, and the stored review type becomes "2".
        click(a, R.id.cb_fou);
        assertFalse(((android.widget.CheckBox) a.findViewById(R.id.cb_yes)).isChecked());
        pickImages(a, 1);

        click(a, R.id.tv_share);
        await(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Dates are stored as yyyy-MM-dd, so the picked days are formatted the same way for
        // comparison.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        JSONObject t = backend.store.where("tender", "iUserId", buyer.getString("i_ui_identifier")).get(0);
        assertEquals("2027年耐火材料年度招标", t.getString("nvcTenderTitle"));
        assertEquals(day.format(deadline.getTime()), t.getString("dtDeadlineTime"));
        assertEquals(day.format(opening.getTime()), t.getString("dtOpeningTime"));
        assertEquals("2", t.getString("iReviewType"));
        assertEquals(1, t.getString("nvcFile").split("\\|").length);
    }

    @Test
    public void publishChecksDatesDescriptionThenTitle() {
        JSONObject buyer = user(1);
        ZhaoBiaoPublishActivity a = publishFromMyTenders(buyer);
        // Each submit reports only the first thing missing, in this order: deadline, opening date,
        // description, title.
        click(a, R.id.tv_share);
        assertEquals("请选择截止时间", ShadowToast.getTextOfLatestToast());
        pickDate(a, R.id.tv_daohuoshijian, Calendar.getInstance());
        click(a, R.id.tv_share);
        assertEquals("请选择开标时间", ShadowToast.getTextOfLatestToast());
        pickDate(a, R.id.tv_jiezhiriqi, Calendar.getInstance());
        click(a, R.id.tv_share);
        assertEquals("请添加详情描述", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_details, "采购高铝砖");
        click(a, R.id.tv_share);
        assertEquals("请添加招标标题", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // No tender was stored for this buyer after any of the blocked submits.
        assertTrue(backend.store.where("tender", "iUserId", buyer.getString("i_ui_identifier")).isEmpty());
    }

    // ---- my tenders as a buyer ----

    private static ZhaoBiaoCaiGouActivity myTenders(JSONObject buyer) {
        logIn(buyer);
        // flag 3 opens the me tab, whose buttons exist only once that fragment's view is inflated,
        // hence the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", 3)).setup().get();
        await(() -> main.findViewById(R.id.tv_zhaobiaoBottom) != null);
        click(main, R.id.tv_zhaobiaoBottom);
        return open(main, ZhaoBiaoCaiGouActivity.class);
    }

    @Test
    public void buyerReviewsSignUpsThenEndsTheReview() {
        JSONObject buyer = user(1);
        JSONObject t = tender(buyer, "耐火砖招标", 1);
        // Two sign-ups waiting for review make one tender row that counts 2.
        JSONObject first = signUp(t, user(2), 0);
        signUp(t, user(2), 0);
        ZhaoBiaoCaiGouActivity mine = myTenders(buyer);
        PullToRefreshListView list = mine.findViewById(R.id.listView);
        await(() -> rows(list).getCount() == 1);
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_number)).getText().toString());
        View r = row(list, 0);
        assertEquals("待审核", text(r, R.id.tv_state));
        assertEquals("报名/投标数量：2", text(r, R.id.tv_count));

        r.findViewById(R.id.tv_shenhe).performClick();
        ZhaoBiaoShenHeActivity review = open(mine, ZhaoBiaoShenHeActivity.class);
        PullToRefreshListView signs = review.findViewById(R.id.listView);
        await(() -> rows(signs).getCount() == 2);
        // Confirming with no sign-up selected only gives a toast.
        click(review, R.id.tv_queding);
        assertEquals("请选择要审核的内容", ShadowToast.getTextOfLatestToast());
        tap(signs, 1);
        assertEquals(t.getString("iTIdentifier"), started(review, ZhaoBiaoDetailActivity.class).getStringExtra("i_t_identifier"));
        View s = row(signs, 0);
        // Row 0 is the first sign-up; its page URL carries the tender, that sign-up and the
        // buyer's id.
        s.findViewById(R.id.tv_dingjia).performClick();
        ShenHeDetailActivity signPage = open(review, ShenHeDetailActivity.class);
        assertTrue(shadowOf((WebView) signPage.findViewById(R.id.webView2)).getLastLoadedUrl().contains(
                "/purchase/TenderCheckApllyDetail.html?i_t_identifier=" + t.getString("iTIdentifier")
                        + "&i_tr_identifier=" + first.getString("iTrIdentifier") + "&userid=" + buyer.getString("i_ui_identifier")));
        linksToOtherSitesOpenOutside(signPage, signPage.findViewById(R.id.webView2));
        // Selecting row 0 and confirming approves only that sign-up, which the stored record then
        // shows as state 1.
        s.findViewById(R.id.cb_yes).performClick();
        click(review, R.id.tv_queding);
        await(review::isFinishing);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, first.getIntValue("iReviewState"));

        // Back on my tenders, the same row's button ends the review; after confirming, the tender
        // is bidding and both buttons are relabelled.
        row(list, 0).findViewById(R.id.tv_dingjia).performClick();
        confirm("是否结束审核?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "投标中".equals(text(row(list, 0), R.id.tv_state)));
        assertEquals("审核已结束，开始投标", ShadowToast.getTextOfLatestToast());
        assertEquals("查看投标", text(row(list, 0), R.id.tv_shenhe));
        assertEquals("投标结束", text(row(list, 0), R.id.tv_dingjia));
    }

    @Test
    public void myTendersLoadMoreWithALapsedSessionAddsNothingAndAsksForThatPageAgain() throws Exception {
        JSONObject buyer = user(1);
        // Eleven tenders give a full first page of 10 and one left for load-more.
        for (int i = 0; i < 11; i++) {
            tender(buyer, "耐火砖招标" + i, 1);
        }
        ZhaoBiaoCaiGouActivity mine = myTenders(buyer);
        PullToRefreshListView list = mine.findViewById(R.id.listView);
        await(() -> rows(list).getCount() == 10);
        Field page = ZhaoBiaoCaiGouActivity.class.getDeclaredField("page");
        page.setAccessible(true);
        String token = BaseApplication.token;
        // A stale token makes the load-more fail.
        BaseApplication.token = "stale";  // the session was replaced by a log-in elsewhere
        pull(list, true);
        // After the failed load the page field reads 1 and no rows are added, so the next pull
        // asks for the same page.
        await(() -> page.getInt(mine) == 1);
        assertEquals(10, rows(list).getCount());
        BaseApplication.token = token;
        pull(list, true);
        await(() -> rows(list).getCount() == 11);
    }

    @Test
    public void bidsLoadMoreBringsThisTendersNextBids() throws Exception {
        JSONObject buyer = user(1);
        JSONObject t = tender(buyer, "耐火砖招标", 2);
        // Eleven approved sign-ups, each with one bid, give a page of 10 and an 11th to load.
        for (int i = 0; i < 11; i++) {
            bid(signUp(t, user(2), 1));
        }
        logIn(buyer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhaoBiaoChaKanTouBiaoActivity.class)
                .putExtra("i_t_identifier", t.getString("iTIdentifier"));
        ZhaoBiaoChaKanTouBiaoActivity bids = Robolectric.buildActivity(ZhaoBiaoChaKanTouBiaoActivity.class, intent).setup().get();
        PullToRefreshListView quotes = bids.findViewById(R.id.listView);
        await(() -> rows(quotes).getCount() == 10);
        pull(quotes, true);
        await(() -> rows(quotes).getCount() == 11);
        assertEquals("11", ((TextView) bids.findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void buyerViewsBidsNamesTheWinnerEndsBiddingAndPicksTheContractParty() throws Exception {
        JSONObject buyer = user(1);
        JSONObject supplier = user(2);
        JSONObject t = tender(buyer, "耐火砖招标", 2);
        JSONObject b = bid(signUp(t, supplier, 1));
        ZhaoBiaoCaiGouActivity mine = myTenders(buyer);
        PullToRefreshListView list = mine.findViewById(R.id.listView);
        await(() -> rows(list).getCount() == 1);

        // For a tender in the bidding stage this row button opens the list of bids.
        row(list, 0).findViewById(R.id.tv_shenhe).performClick();
        ZhaoBiaoChaKanTouBiaoActivity bids = open(mine, ZhaoBiaoChaKanTouBiaoActivity.class);
        PullToRefreshListView quotes = bids.findViewById(R.id.listView);
        await(() -> rows(quotes).getCount() == 1);
        View q = row(quotes, 0);
        assertEquals("高铝矾土", text(q, R.id.tv_name));
        tap(quotes, 0);
        assertEquals(t.getString("iTIdentifier"), started(bids, ZhaoBiaoDetailActivity.class).getStringExtra("i_t_identifier"));
        // The bid's own page is keyed by the bid id.
        q.findViewById(R.id.tv_bianji).performClick();
        ChaKanTouBiaoDetailActivity bidPage = open(bids, ChaKanTouBiaoDetailActivity.class);
        assertTrue(shadowOf((WebView) bidPage.findViewById(R.id.webView2)).getLastLoadedUrl().contains(
                "/purchase/TenderCheckTenderDetail.html?i_tb_identifier=" + b.getString("iTbIdentifier")));
        linksToOtherSitesOpenOutside(bidPage, bidPage.findViewById(R.id.webView2));
        assertEquals("中标", text(q, R.id.tv_dingjia));
        q.findViewById(R.id.tv_dingjia).performClick();
        // Confirming the award writes the bid id to iWinnerBid and closes the bids screen.
        confirm("是否确认中标?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(bids::isFinishing);
        assertEquals("中标成功", ShadowToast.getTextOfLatestToast());
        assertEquals(b.getString("iTbIdentifier"), t.getString("iWinnerBid"));

        row(list, 0).findViewById(R.id.tv_dingjia).performClick();
        confirm("是否结束投标?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "投标已结束".equals(ShadowToast.getTextOfLatestToast()));
        // After bidding ends the list is pulled down to refresh so the row shows the contract
        // step.
        pull(list, false);
        await(() -> "提交合同".equals(text(row(list, 0), R.id.tv_dingjia)));
        row(list, 0).findViewById(R.id.tv_dingjia).performClick();
        await(() -> {
            // peek leaves the intent in place, so started can still consume and check it next.
            Intent next = shadowOf(mine).peekNextStartedActivity();
            return next != null && SelectOneStringActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The contract party list offers only the winning supplier's company.
        assertEquals(new ArrayList<>(Arrays.asList(supplier.getString("nvc_company_name"))),
                started(mine, SelectOneStringActivity.class).getStringArrayListExtra("strings"));
    }

    // ---- my tenders as a supplier ----

    @Test
    public void supplierTabsLoadWhenShownAndTheirRowsOpenTheSteps() {
        // Logged in as the supplier: one tender where they are approved and have not bid, one they
        // have won.
        JSONObject supplier = logIn(user(2));
        JSONObject buyer = user(1);
        JSONObject open = tender(buyer, "待投标的招标", 2);
        signUp(open, supplier, 1);
        JSONObject won = tender(buyer, "已中标的招标", 2);
        won.put("iWinnerBid", bid(signUp(won, supplier, 1)).getString("iTbIdentifier"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", 3)).setup().get();
        await(() -> main.findViewById(R.id.tv_jiaoyizhongxinTop) != null);
        click(main, R.id.tv_jiaoyizhongxinTop);
        // The top button opens a popup whose entry leads to the supplier's tender tabs.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.me_zhaobiao).performClick();
        GongHuoZhaoBiaoActivity tabs = open(main, GongHuoZhaoBiaoActivity.class);

        PullToRefreshListView toBid = listOf(fragment(tabs, DaiTouBiaoFragment.class));
        await(() -> rows(toBid).getCount() == 1);
        View r = row(toBid, 0);
        assertEquals("待投标的招标", text(r, R.id.tv_name));
        tap(toBid, 0);
        assertEquals(open.getString("iTIdentifier"), started(tabs, ZhaoBiaoDetailActivity.class).getStringExtra("i_t_identifier"));
        r.findViewById(R.id.tv_dingjia).performClick();
        // From the to-bid tab, tapping the row opens the detail page and its button opens the bid
        // screen for that tender.
        assertEquals(open.getString("iTIdentifier"), started(tabs, TouBiaoActivity.class).getStringExtra("i_t_identifier"));

        ((ViewPager) tabs.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Switching to the third tab and idling lets its fragment load only now it is shown.
        idle();
        PullToRefreshListView wins = listOf(fragment(tabs, YiZhongBiaoFragment.class));
        await(() -> rows(wins).getCount() == 1);
        row(wins, 0).findViewById(R.id.tv_dingjia).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The won row's button shows the winner dialog naming this supplier's company.
        confirm("中标公司:" + supplier.getString("nvc_company_name"));
    }
}
