/*
 * Robolectric tests of MainActivity's tabs and of the update check it runs at start, against the
 * shared stub backend. Tests seed rows in the backend store, log in as a buyer, user 1, or a
 * supplier, user 2, and then build MainActivity and switch tabs. Lists are read through their
 * adapters and clicks are checked by the intents they record. Pull-to-refresh is triggered by
 * calling the listener that the screen registered. The message and update tests go further and
 * check the bytes stored by an upload, and the file written by a download.
 */
package com.seltenix;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseConstants;
import com.seltenix.fragment.CustomerServicesFragment;
import com.seltenix.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static com.seltenix.TestBackend.await;
import static com.seltenix.TestBackend.logIn;
import static com.seltenix.TestBackend.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs: home, me and customer service, and the silent update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * One backend is shared by every test in the class, and also with the helpers borrowed from
     * TenderTest and BiddingTest.
     */
    private static final Backend backend = TestBackend.get();

    @Before
    public void loggedOut() {
        // Resets the backend and logs out before each test.
        TestBackend.fresh();
    }

    private static String nextStarted(MainActivity main) {
        // Pops the next started intent, so each call consumes it; null means the click started
        // nothing.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static MainActivity openTab(int flag) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Switches tabs through `onNewIntent` with a flag, then runs the queued main-thread work
        // so the tab is showing before it is read.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("flag", flag));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void buyerHomeListsTheNewestGoods() {
        JSONObject supplier = user(2);
        // Three goods priced 100, 200 and 300; the last one inserted is the newest.
        for (int i = 1; i <= 3; i++) {
            JSONObject g = new JSONObject();
            g.put("nvc_goods_name", "高铝砖" + i);
            g.put("d_price", 100 * i);
            g.put("d_stockAmount", 10);
            g.put("nvc_physics_value", "耐火度 1790℃");
            g.put("nvc_chemistry_value", "Al<sub>2</sub>O<sub>3</sub> 75%");
            g.put("nvc_logisticer_area", "郑州");
            g.put("i_supplier_id", supplier.getIntValue("i_ui_identifier"));
            g.put("nvc_supplier_name", supplier.getString("nvc_company_name"));
            backend.store.insert("goods", "i_gs_identifier", g);
        }
        logIn(user(1));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.listView);
        // The list is filled in the background, so the test waits for rows before reading them.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name);
        // The newest goods come first.
        assertEquals("高铝砖3", first.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_shop).getVisibility());
        main.findViewById(R.id.tv_more2).performClick();
        assertEquals(ExchangesActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void supplierHomeListsPurchasersAndTendersRefreshesAndShowsTheSecondSearchBar() throws Exception {
        JSONObject buyer = logIn(user(1));
        // The buyer posts one tender and one bidding, which the supplier's home then lists.
        JSONObject first = TenderTest.tender(buyer, "镁碳砖招标", 1);
        JSONObject bidding = BiddingTest.bidding(buyer, "镁砖", 5);
        logIn(user(2));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.listView);
        // The supplier's home opens on the purchasers tab with 3 rows.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("采购商", ((TextView) main.findViewById(R.id.tv_type)).getText().toString());
        main.findViewById(R.id.tv_more2).performClick();
        assertEquals(PurchaserActivity.class.getName(), nextStarted(main));

        main.findViewById(R.id.tv_type3).performClick();
        // The tenders tab lists the single tender, and its more link opens the tender list.
        await(() -> list.getAdapter().getCount() == 1);
        main.findViewById(R.id.tv_more2).performClick();
        assertEquals(HomeZhaoBiaoActivity.class.getName(), nextStarted(main));
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name);
        assertEquals("镁碳砖招标", title.getText().toString());

        // The current adapter is kept, so the wait can tell when the refresh has set a new one.
        Object shown = list.getAdapter();
        pullToRefresh(main);
        // The loading text appears as soon as the refresh starts, before its data comes back.
        assertEquals("正在载入...", ((TextView) main.findViewById(R.id.tv_text)).getText().toString());
        await(() -> list.getAdapter() != shown && list.getAdapter().getCount() == 1);

        assertEquals(View.GONE, main.findViewById(R.id.ll_search2).getVisibility());
        // Scrolling one pixel past the first search bar shows the second one.
        main.findViewById(R.id.myScrollView).scrollTo(0, main.findViewById(R.id.ll_search).getTop() + 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_search2).getVisibility());

        // the refresh on the bidding tab lists the biddings again, and a row opens its bidding
        main.findViewById(R.id.tv_type2).performClick();
        // Switching tabs reloads the list in the background, so the test waits for the bidding's
        // name.
        await(() -> "镁砖".equals(firstName(list)));
        Object biddings = list.getAdapter();
        pullToRefresh(main);
        await(() -> list.getAdapter() != biddings);
        assertEquals("镁砖", firstName(list));
        list.performItemClick(null, 0, 0);
        // The clicked row passes its bidding's id to the screen it opens.
        assertEquals(bidding.getString("i_bo_identifier"), shadowOf(main).getNextStartedActivity().getStringExtra("i_bo_identifier"));

        // a tender row past the purchasers' count opens its tender
        for (int i = 0; i < 3; i++) {
            TenderTest.tender(buyer, "硅砖招标" + i, 1);
        }
        main.findViewById(R.id.tv_type3).performClick();
        // With 4 tenders listed newest first, row 3 is the oldest, the one posted at the start.
        await(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(null, 3, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhaoBiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getString("iTIdentifier"), detail.getStringExtra("i_t_identifier"));

        // a refresh that fails still ends the spinner
        ImageView spinner = main.findViewById(R.id.img_gif);
        // Lets the spinner of the earlier refresh finish before this one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(spinner.getAnimation());
        // With a token the backend does not know, the refresh fails.
        BaseApplication.token = "stale";  // the session was replaced by a log-in elsewhere
        pullToRefresh(main);
        // The spinner starts with the refresh and is still stopped after the failure.
        assertNotNull(spinner.getAnimation());
        await(() -> spinner.getAnimation() == null);
    }

    private static String firstName(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    private static void pullToRefresh(MainActivity main) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field, so reflection reads it and
        // calls it as a finished pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_refresh))).onRefresh();
    }

    @Test
    public void meEntriesAskForLoginAndShowOrderCounts() {
        // Logged out, the me tab sends entries to the login screen and shows the login label
        // instead of a company name.
        MainActivity main = openTab(3);
        main.findViewById(R.id.tv_zhanghuguanli).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        assertEquals("登录", ((TextView) main.findViewById(R.id.tv_company)).getText().toString());

        JSONObject buyer = logIn(user(1));
        JSONObject order = new JSONObject();
        order.put("i_client_id", buyer.getIntValue("i_ui_identifier"));
        order.put("i_order_state", 2);
        // An order in state 2 where the buyer is the client, which the me tab counts.
        backend.store.insert("order", "i_order_identifier", order);
        // Reopens the tab so it reloads with the user logged in.
        main = openTab(3);
        TextView badge = main.findViewById(R.id.tv_num2);
        await(() -> badge.getVisibility() == View.VISIBLE);
        // The second badge counts the one order and the first stays hidden.
        assertEquals("1", badge.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_num1).getVisibility());
        assertEquals(buyer.getString("nvc_company_name"), ((TextView) main.findViewById(R.id.tv_company)).getText().toString());

        main.findViewById(R.id.tv_company_info).performClick();
        assertEquals(CompanyInformationActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.tv_banbenjilu).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        // This entry opens its screen in mode 2.
        assertEquals(2, about.getIntExtra("i_info_mode", 0));
        main.findViewById(R.id.tv_kehudianhua).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
        // the share copies the app icon to storage, so it needs write access first
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.tv_fenxiangruanjian).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customerServicePostsAMessage() throws Exception {
        JSONObject u = logIn(user(1));
        MainActivity main = openTab(2);
        TestBackend.type(main, R.id.et_content, "需要高铝砖报价");
        main.findViewById(R.id.tv_fabu).performClick();
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = backend.store.find("requirement", "nvc_contact_content", "需要高铝砖报价");
        assertEquals(u.getIntValue("i_ui_identifier"), stored.getIntValue("i_user_id"));

        // a voice message: held past a second, then sent as an upload that can be fetched back
        View hold = main.findViewById(R.id.tv_luyin);
        TestBackend.touch(hold, MotionEvent.ACTION_DOWN);
        // The fragment counts recording time in a private int field named `result`, read here by
        // reflection.
        Field seconds = CustomerServicesFragment.class.getDeclaredField("result");
        seconds.setAccessible(true);
        Object fragment = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CustomerServicesFragment).findFirst().get();
        // Holds the button until the count reaches 2, which ends the hold after more than a
        // second.
        await(() -> seconds.getInt(fragment) >= 2);
        TestBackend.touch(hold, MotionEvent.ACTION_UP);
        assertTrue(main.findViewById(R.id.rl_yuyin).isShown());
        File voice = new File(Environment.getExternalStorageDirectory(), "myvoice/voice.mp3");
        // Writes fixed bytes to the recording's path, so the upload can be compared byte for byte.
        Files.write(voice.toPath(), new byte[]{7, 8, 9});
        // Clears the text so the second post carries only the voice message.
        TestBackend.type(main, R.id.et_content, "");
        main.findViewById(R.id.tv_fabu).performClick();
        // The second stored message is the voice one.
        await(() -> backend.store.table("requirement").size() == 2);
        String audio = backend.store.table("requirement").get(1).getString("nvc_audio_src");
        // The stored path is relative, so it is joined to the server address to fetch the upload
        // back.
        try (InputStream in = new URL(BaseConstants.CommonURL + audio).openStream()) {
            assertArrayEquals(new byte[]{7, 8, 9}, in.readAllBytes());
        }
    }

    @Test
    public void newerVersionIsDownloadedSilently() throws Exception {
        // The 3-byte file the update points to, served from the backend's uploads.
        Files.write(new File(backend.uploads, "seltenix-8.apk").toPath(), new byte[]{1, 2, 3});
        JSONObject v = new JSONObject();
        v.put("i_app_type", 1);
        // One more than the app's own version code, so the check treats it as newer.
        v.put("i_version", BaseApplication.versionCode + 1);
        v.put("nvc_version", "1.1");
        v.put("nvc_app_url", "/Upload/seltenix-8.apk");
        // The row is put at the head of the table.
        backend.store.table("appVersion").add(0, v);
        try {
            Robolectric.setupActivity(MainActivity.class);
            File apk = new File(BaseConstants.SAVE_APK_PATH, "seltenix-8.apk");
            // The download runs in the background; the test waits until the saved file holds all 3
            // bytes.
            await(() -> apk.length() == 3);
        } finally {
            // Removed in `finally`, so the newer version does not outlast this test even when it
            // fails.
            backend.store.table("appVersion").remove(v);
        }
    }
}
