/*
 * Robolectric tests that drive the Me-tab screens (feedback, integrity score, messages, customers,
 * about and version log) against the in-memory store of a shared test backend. Each test seeds
 * rows through backend.store and opens its screen with fromMe. That helper switches MainActivity
 * to the tab, taps an entry and builds the started screen from the intent it captured. The test
 * then polls with await until the asynchronous lists fill, and checks views, toasts, dialogs and
 * store rows. fresh runs before every test, and the static orders counter keeps order numbers
 * distinct across all tests of one class load.
 */
package com.seltenix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseConstants;
import com.seltenix.stub.Backend;
import com.seltenix.utils.Voice.MMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static com.seltenix.TestBackend.await;
import static com.seltenix.TestBackend.touch;
import static com.seltenix.TestBackend.click;
import static com.seltenix.TestBackend.type;
import static com.seltenix.TestBackend.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Runs before every test so each one starts from whatever state TestBackend.fresh establishes,
     * not from rows a previous test seeded.
     */
    @Before
    public void fresh() {
        TestBackend.fresh();
    }

    /**
     * One instance serves every test; its store is both what the screens read and what the
     * assertions inspect.
     */
    private static final Backend backend = TestBackend.get();
    /**
     * Never reset, so order numbers keep growing across tests: the first call to order yields
     * DD500001, the next DD500002.
     */
    private static int orders;

    /** Opens the Me tab of the main screen and taps one of its entries; answers the screen it starts. */
    private static <T extends Activity> T fromMe(int entry, Class<T> screen) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The tests rely on extra flag 3 to bring up the tab holding the entries; the isShown
        // check below fails if it does not.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("flag", 3));
        // Runs work posted to the main looper so the tab change has taken effect before the
        // entry's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(entry).isShown());
        click(main, entry);
        // Building from the captured intent passes along any extras the tap put on it; setup takes
        // the screen through create, start and resume.
        return Robolectric.buildActivity(screen, opened(main, screen)).setup().get();
    }

    private static Intent opened(Activity from, Class<?> screen) {
        // Takes the next intent off the shadow's queue, so successive calls see successive
        // launches; the class-name check fails early when the tap opened some other screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The app's own adapter of a list, without the header and footer views a list adds. */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A wrapping HeaderViewListAdapter counts header and footer rows too, so counts and
        // positions here refer to data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Releases a pull on a pull-to-refresh list, as the list reports a finished drag. */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView list, boolean up) throws Exception {
        // The private listener is read by reflection and called directly instead of simulating a
        // drag gesture; if the screen registered none, the field is null and the call below throws
        // NullPointerException.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }

    private static JSONObject order(JSONObject client, JSONObject supplier, String goods, int failState) {
        JSONObject o = new JSONObject();
        // The counter is incremented before use, so numbers start at DD500001 and never repeat
        // within a class load.
        o.put("nvc_orderNmber", "DD" + (500000 + ++orders));
        // Client and supplier ids are copied from the i_ui_identifier of the given user rows.
        o.put("i_client_id", client.getIntValue("i_ui_identifier"));
        o.put("i_supplier_id", supplier.getIntValue("i_ui_identifier"));
        o.put("nvc_goods_name", goods);
        o.put("dt_add_time", "2026-09-01 10:00:00");
        // Zero or a negative value stores no failure fields; a positive state also stores a fixed
        // failure time, which the dispute list later shows.
        if (failState > 0) {
            o.put("i_fail_state", failState);
            o.put("dt_fail_time", "2026-09-02 10:00:00");
        }
        // Rows go into the "order" table keyed by i_or_identifier, where the screens under test
        // read them.
        backend.store.insert("order", "i_or_identifier", o);
        return o;
    }

    @Test
    public void feedbackShowsTheRepliesAndSendsText() {
        JSONObject u = TestBackend.logIn(user(1));
        JSONObject earlier = new JSONObject();
        earlier.put("i_ui_identifier", u.getIntValue("i_ui_identifier"));
        earlier.put("nvc_feedback_content", "搜索太慢");
        earlier.put("dt_add_time", "2026-09-01 10:00:00");
        earlier.put("nvc_reply_content", "已优化，谢谢反馈");
        backend.store.insert("feedback", "i_fb_identifier", earlier);

        FeedBackActivity a = fromMe(R.id.tv_yijianfankui, FeedBackActivity.class);
        ListView list = a.findViewById(R.id.yijianlist);
        // With one stored feedback the list is expected to hold three rows, the question at
        // position 1 and its reply at position 2.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("搜索太慢", text(list.getAdapter().getView(1, null, list), R.id.content));
        assertEquals("已优化，谢谢反馈", text(list.getAdapter().getView(2, null, list), R.id.content));

        type(a, R.id.wenzi, "希望增加夜间模式");
        click(a, R.id.fasong);
        // Sending adds one row, taking the count from 3 to 4, and the new text appears last.
        await(() -> list.getAdapter().getCount() == 4);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加夜间模式", text(list.getAdapter().getView(3, null, list), R.id.content));
        // The store must now hold the seeded feedback plus the one just sent.
        assertEquals(2, backend.store.where("feedback", "i_ui_identifier", u.getString("i_ui_identifier")).size());
    }

    @Test
    public void feedbackVoiceNoteIsRecordedReplayedSentAndPlayed() throws Exception {
        JSONObject u = TestBackend.logIn(user(2));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FeedBackActivity a = fromMe(R.id.tv_yijianfankui, FeedBackActivity.class);
        ListView list = a.findViewById(R.id.yijianlist);
        // With no stored feedback the list holds a single row; the extra note below is inserted
        // only after this point so it first appears on the reload after sending.
        await(() -> list.getAdapter().getCount() == 1);
        JSONObject earlier = new JSONObject();  // a voice note sent from elsewhere, listed after this one is sent
        earlier.put("i_ui_identifier", u.getIntValue("i_ui_identifier"));
        earlier.put("nvc_audio_src", "/Upload/earlier.mp3");
        earlier.put("i_voice_length", 3);
        backend.store.insert("feedback", "i_fb_identifier", earlier);

        click(a, R.id.yuyin);
        View hold = a.findViewById(R.id.anzhushuohua);
        assertTrue(hold.isShown());
        touch(hold, MotionEvent.ACTION_DOWN);
        // held until the screen has counted two seconds of recording
        Field seconds = FeedBackActivity.class.getDeclaredField("result");
        // The private field "result" is read by reflection; the test treats it as the count of
        // recorded seconds.
        seconds.setAccessible(true);
        // Polls until two seconds have been counted, so the note passes the minimum-length check
        // seen in the next test.
        await(() -> seconds.getInt(a) >= 2);
        touch(hold, MotionEvent.ACTION_UP);

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        String recorded = new File(Environment.getExternalStorageDirectory(), "myvoice/voice.mp3").getAbsolutePath();
        // Registers the recorded file with ShadowMediaPlayer as 500 ms long with no preparation
        // delay, so replaying it can prepare and complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded), new ShadowMediaPlayer.MediaInfo(500, 0));
        View replay = confirm.findViewById(R.id.imageView1);
        replay.performClick();
        // The replay control is disabled while playing; idling 600 ms runs past the 500 ms
        // duration, so completion re-enables it.
        assertFalse(replay.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(replay.isClickable());

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three rows: the initial row plus the sent note and the note inserted earlier.
        await(() -> list.getAdapter().getCount() == 3);
        JSONObject sent = backend.store.where("feedback", "i_ui_identifier", u.getString("i_ui_identifier")).get(1);
        assertTrue(sent.getIntValue("i_voice_length") >= 2);
        assertTrue(sent.getString("nvc_audio_src").startsWith("/Upload/"));

        String url = BaseConstants.CommonURL + sent.getString("nvc_audio_src");
        // The sent note's URL is the common base plus its stored /Upload/ path, registered as 2000
        // ms long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // the earlier note plays first; tapping the new one stops it and shows only the new one playing
        String earlierUrl = BaseConstants.CommonURL + "/Upload/earlier.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(earlierUrl), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View first = list.getAdapter().getView(1, null, list);
        first.findViewById(R.id.yu_bg).performClick();
        assertTrue(first.findViewById(R.id.yuyin).isSelected());
        View item = list.getAdapter().getView(2, null, list);
        // The length label is the stored seconds followed by a double quote, e.g. 3 gives 3".
        assertEquals(sent.getIntValue("i_voice_length") + "\"", text(item, R.id.yuyin_length));
        item.findViewById(R.id.yu_bg).performClick();
        assertTrue(item.findViewById(R.id.yuyin).isSelected());
        assertFalse(first.findViewById(R.id.yuyin).isSelected());
        // The shared player instance must end up on the new note's URL, not the earlier one.
        assertEquals(DataSource.toDataSource(url), shadowOf(MMediaPlayer.getInstace()).getDataSource());
    }

    @Test
    public void feedbackNeedsTextAndALongEnoughVoiceNote() {
        TestBackend.logIn(user(1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FeedBackActivity a = Robolectric.setupActivity(FeedBackActivity.class);
        // Whitespace-only text counts as empty and is refused with a toast.
        type(a, R.id.wenzi, "  ");
        click(a, R.id.fasong);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        click(a, R.id.yuyin);
        View hold = a.findViewById(R.id.anzhushuohua);
        touch(hold, MotionEvent.ACTION_DOWN);
        // Releasing at once gives a recording under the minimum, so only the warning toast appears
        // and no confirm dialog is created.
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals("说话时间太短！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void integrityScoreCountsOpenTheEvaluationsAndFailedOrders() {
        JSONObject supplier = TestBackend.logIn(user(2));
        JSONObject buyer = user(1);
        // Three orders for one buyer: a completed one that gets a rating, one with failure state 2
        // and one with failure state 3.
        JSONObject sold = order(buyer, supplier, "高铝砖", 0);
        order(buyer, supplier, "镁碳砖", 2);
        JSONObject disputed = order(buyer, supplier, "浇注料", 3);
        JSONObject rating = new JSONObject();
        rating.put("nvc_orderNmber", sold.getString("nvc_orderNmber"));
        rating.put("supplier_goods", 5);
        rating.put("d_client_to_supplier_service", 4);
        rating.put("d_logistic_to_supplier", 3);
        rating.put("nvc_client_content", "质量很好");
        rating.put("dt_add_time", "2026-09-05 10:00:00");
        backend.store.insert("evaluation", "i_ev_identifier", rating);

        TrustRankActivity a = fromMe(R.id.tv_chengxinzhishuBottom, TrustRankActivity.class);
        // Waits for the first counter to read "1" as the sign that the asynchronous load has
        // filled the screen.
        await(() -> "1".equals(text(a, R.id.tv_number1)));
        assertEquals("诚信指数4.0分", text(a, R.id.tv_chengxinzhishu));
        assertEquals("5.0", text(a, R.id.tv_fenshu3));
        assertEquals("1", text(a, R.id.tv_number2));
        assertEquals("0", text(a, R.id.tv_number3));
        assertEquals("1", text(a, R.id.tv_number4));
        assertTrue(a.findViewById(R.id.gonghuo).isShown());
        assertFalse(a.findViewById(R.id.caigou).isShown());

        click(a, R.id.ll_jiaoyipingjia);
        TradingEvaluationActivity ev = Robolectric.buildActivity(TradingEvaluationActivity.class,
                opened(a, TradingEvaluationActivity.class)).setup().get();
        ListView evList = ((PullToRefreshListView) ev.findViewById(R.id.listView)).getRefreshableView();
        await(() -> rows(evList).getCount() == 1);
        View row = rows(evList).getView(0, null, evList);
        assertEquals(sold.getString("nvc_orderNmber"), text(row, R.id.tv_order_number));
        // On this list the row's tv_supplier view holds the buyer's company name, the other party
        // of the rated order.
        assertEquals(buyer.getString("nvc_company_name"), text(row, R.id.tv_supplier));
        assertEquals("4分", text(row, R.id.tv_supplier_pingfen));
        assertEquals("质量很好", text(row, R.id.tv_pingjia1));

        // Clicks on the integrity screen again after the evaluation screen was built, so opened
        // reads the next intent that screen started.
        click(a, R.id.ll_pingtaijieru);
        Intent toDisputes = opened(a, PingtaijieruActivity.class);
        // The test requires extra leftmenu 3 on this launch.
        assertEquals(3, toDisputes.getIntExtra("leftmenu", 0));
        PingtaijieruActivity p = Robolectric.buildActivity(PingtaijieruActivity.class, toDisputes).setup().get();
        ListView pList = ((PullToRefreshListView) p.findViewById(R.id.listView)).getRefreshableView();
        await(() -> rows(pList).getCount() == 1);
        row = rows(pList).getView(0, null, pList);
        assertEquals(disputed.getString("nvc_orderNmber"), text(row, R.id.tv_order_number));
        // The shown time is the failure time the order helper stores.
        assertEquals("2026-09-02 10:00:00", text(row, R.id.tv_jieru_time));
    }

    @Test
    public void messagesArePagedAndRefreshed() throws Exception {
        JSONObject u = TestBackend.logIn(user(1));
        for (int i = 1; i <= 12; i++) {
            JSONObject m = new JSONObject();
            m.put("i_ui_identifier", u.getIntValue("i_ui_identifier"));
            // Dates run from 2026-10-01 to 2026-10-12, so message 12 is the newest.
            m.put("dt_add_time", String.format("2026-10-%02d 09:00:00", i));
            m.put("nvc_message_content", "订单通知" + i);
            backend.store.insert("message", "i_me_identifier", m);
        }
        MessageActivity a = fromMe(R.id.tv_message, MessageActivity.class);
        PullToRefreshListView list = a.findViewById(R.id.listView);
        ListView rows = list.getRefreshableView();
        // The first page holds ten rows with the newest message at the top.
        await(() -> rows(rows).getCount() == 10);
        assertTrue(list.isShown());
        assertEquals("订单通知12", text(rows(rows).getView(0, null, rows), R.id.tv_content));

        pull(list, true);
        // After a pull-up the test expects 14 rows, with message 1, the oldest, at position 11.
        await(() -> rows(rows).getCount() == 14);
        assertEquals("订单通知1", text(rows(rows).getView(11, null, rows), R.id.tv_content));
        pull(list, false);
        // A pull-down reloads from the start, returning the list to ten rows.
        await(() -> rows(rows).getCount() == 10);
    }

    @Test
    public void customersAreListedOpenedAndDeleted() {
        JSONObject supplier = TestBackend.logIn(user(2));
        JSONObject[] others = {user(1), user(1), user(2)};
        for (JSONObject other : others) {
            JSONObject p = new JSONObject();
            p.put("i_owner_id", supplier.getIntValue("i_ui_identifier"));
            p.put("i_ui_identifier", other.getIntValue("i_ui_identifier"));
            backend.store.insert("partner", "i_identifer", p);
        }
        // Only the first partner gets an order, whose goods name its row must show.
        order(others[0], supplier, "棕刚玉", 0);

        CustomerManagementActivity a = fromMe(R.id.tv_kehuguanliBottom, CustomerManagementActivity.class);
        ListView list = a.findViewById(R.id.listView);
        // Three partner rows are stored, but the list is expected to show only two.
        await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(others[0].getString("nvc_company_name"), text(row, R.id.tv_company_name));
        assertEquals("棕刚玉", text(row, R.id.tv_name));
        assertEquals(others[0].getString("phone"), text(row, R.id.tv_phone));

        row.findViewById(R.id.tv_company_name).performClick();
        Intent site = opened(a, WebsiteActivity.class);
        assertEquals(others[0].getIntValue("i_ui_identifier"), site.getIntExtra("i_supplier_id", 0));
        // Opening a customer's site passes its id as i_supplier_id and isCaigou as true.
        assertTrue(site.getBooleanExtra("isCaigou", false));

        // Measuring and laying out the list creates its child views at real positions; without
        // this getChildAt(0) returns null and there is nowhere to swipe.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View shown = list.getChildAt(0);
        // Touches at the vertical middle of the first shown row.
        float y = shown.getTop() + shown.getHeight() / 2f;
        // Dragging from x 400 to x 100 swipes the row left, which reveals its delete button.
        touch(list, MotionEvent.ACTION_DOWN, 400, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        ArrayList<View> delete = new ArrayList<>();
        shown.findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        // This dialog is the support-library AlertDialog, which ShadowAlertDialog does not track,
        // so it is taken from ShadowDialog and cast.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting removes the partner row from the store, not just from the list.
        assertNull(backend.store.find("partner", "i_ui_identifier", others[0].getString("i_ui_identifier")));
    }

    @Test
    public void aboutUsAndTheVersionLog() {
        // Logs out first, so both pages must open without a signed-in user.
        BaseApplication.instance.logout();
        AboutUsActivity about = fromMe(R.id.tv_guanyuwomen, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_title));
        assertEquals(about.getString(R.string.about_us), text(about, R.id.tv_about));
        assertFalse(about.findViewById(R.id.listView).isShown());

        // A second fromMe builds a new MainActivity; the same screen class then shows the version
        // log instead of the about text.
        AboutUsActivity log = fromMe(R.id.tv_banbenjilu, AboutUsActivity.class);
        assertEquals("版本记录", text(log, R.id.tv_title));
        ListView versions = log.findViewById(R.id.listView);
        // Visibility and count are both polled, because the list appears only once the version
        // request returns.
        await(() -> versions.isShown() && versions.getAdapter().getCount() == 1);
        // Expected values come from the stored appVersion row whose i_app_type is 1, and the
        // version is shown with a "V" prefix.
        JSONObject stored = backend.store.find("appVersion", "i_app_type", 1);
        View row = versions.getAdapter().getView(0, null, versions);
        assertEquals("V" + stored.getString("nvc_version"), text(row, R.id.tv_version));
        assertEquals(stored.getString("nvc_version_content"), text(row, R.id.tv_content));
        assertFalse(log.findViewById(R.id.sv_about).isShown());
    }
}
