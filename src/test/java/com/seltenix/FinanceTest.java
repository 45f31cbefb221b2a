/*
 * Robolectric tests that drive the finance screens a user reaches from the me tab, and check both
 * what they show and what the stub backend stores. Each test logs a user in against the shared
 * backend and seeds rows such as sub-accounts, trades, fees and orders. It then opens the finance
 * screen and clicks through its pages, building each activity the screen starts from the intent it
 * recorded. Pickers are answered by running SelectOneStringActivity and handing its result back to
 * the screen that asked. Results are checked on screen text, toasts and rows in the backend store,
 * and `await` waits for each background load to settle.
 */
package com.seltenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseApplication;
import com.seltenix.fragment.AccountJiaoYiFragment;
import com.seltenix.fragment.PiaoFuTongFragment;
import com.seltenix.stub.Backend;
import com.seltenix.widget.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

import static com.seltenix.TestBackend.await;
import static com.seltenix.TestBackend.click;
import static com.seltenix.TestBackend.type;
import static com.seltenix.TestBackend.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finance from MeFragment's 财务管理: accounts, withdrawal, payments, records, guarantee, e-bill account. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {
    /**
     * One backend is shared by every test in the class; its `store` holds the rows that the
     * screens read and change.
     */
    private static final Backend backend = TestBackend.get();

    @Before
    public void loggedOut() {
        // Resets the backend and logs out before each test, so rows seeded by one test never reach
        // the next.
        TestBackend.fresh();
    }

    /** A sub-account the bank keeps for the user, with money in it. */
    private static JSONObject account(JSONObject u, int type, String available, String frozen) {
        // The ids are taken from the user row, so an account belongs to whichever user is passed
        // in, for example `user(2)`.
        JSONObject acc = new JSONObject();
        acc.put("i_user_id", u.getIntValue("i_ui_identifier"));
        acc.put("i_subacc_type", type);
        // The account number is built from the user id and the type, so two types for one user
        // never share a number: user id 5 with type 2 gives "6200502".
        acc.put("subAccNo", "6200" + u.getIntValue("i_ui_identifier") + "0" + type);
        acc.put("KYAMT", new BigDecimal(available));
        acc.put("DJAMT", new BigDecimal(frozen));
        acc.put("dt_createTime", "2026-01-05 10:00:00");
        // Later balance checks read `KYAMT` from the object returned here rather than querying the
        // store again.
        return backend.store.insert("subAccount", "i_identifier", acc);
    }

    private static BigDecimal available(JSONObject acc) {
        return acc.getBigDecimal("KYAMT");
    }

    /** Opens 财务管理 from MeFragment in MainActivity, as a person does; answers the finance screen. */
    private static BankAccountManagementActivity openFinance() {
        // Flag 3 makes MainActivity show the me tab, which holds the finance entry.
        Intent me = new Intent(BaseApplication.instance, MainActivity.class).putExtra("flag", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, me).setup().get();
        // Runs the queued main-thread work so the tab is showing before its entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.tv_zhanghuguanli);
        // The click only records an intent, so the finance screen is built by hand from that
        // intent.
        return Robolectric.buildActivity(BankAccountManagementActivity.class, next(main, BankAccountManagementActivity.class)).setup().get();
    }

    /** The next activity started from a screen, which must be of the given class. */
    private static Intent next(Activity from, Class<?> cls) {
        // Pops the head of the queue of started intents, so each call consumes one screen; a null
        // result fails here with an exception rather than an assertion.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return it;
    }

    /** The page of the finance screen shown by the fragment of the given class. */
    private static View page(BankAccountManagementActivity a, Class<? extends Fragment> cls) {
        // Finds the page by fragment class rather than by position, so it does not depend on the
        // order in which pages were added.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test rather than returning null when the screen never added that page.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Picks entry {@code index} in the SelectOneStringActivity the screen opened for a result. */
    private static void pick(Activity host, int index) {
        // Takes the request that the click just made; it is later sent back with the picker's
        // result, so the screen can match it to its request.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        // The same intent can also sit at the head of the plain queue of started intents; popping
        // it there keeps a later `next` from returning the picker instead of the screen opened
        // after it.
        if (shadowOf(host).peekNextStartedActivity() == request) {
            shadowOf(host).getNextStartedActivity();
        }
        SelectOneStringActivity s = Robolectric.buildActivity(SelectOneStringActivity.class, request).setup().get();
        ((WheelView) s.findViewById(R.id.wheelView)).setCurrentItem(index);
        // Finishing the picker sets its result intent, which is then delivered to the host as
        // RESULT_OK.
        click(s, R.id.tv_finish);
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, shadowOf(s).getResultIntent());
    }

    /** Pulls a list up as a person does to load the next page. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView list) throws Exception {
        // The list keeps its listener in a private field with no getter, so reflection reads it
        // and calls it as a finished pull would.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        // A screen that never set this listener leaves the field null, and the call below then
        // fails with a NullPointerException.
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
    }

    /** The screen's own adapter of a list (the list wraps it with its loading header and footer). */
    private static ListAdapter adapter(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        // Unwraps the header and footer wrapper, so counts and rows cover only the screen's own
        // data.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int rows(PullToRefreshListView list) {
        // Gives -1 until the screen has set an adapter, so a wait on an exact count, even 0, stays
        // false until data has arrived.
        return adapter(list) == null ? -1 : adapter(list).getCount();
    }

    private static View row(PullToRefreshListView list, int position) {
        // Builds a fresh row view with no view to recycle, so it reflects the adapter's data at
        // the moment of the call.
        return adapter(list).getView(position, null, list.getRefreshableView());
    }

    @Test
    public void accountsShowBalancesSwitchToTheGuaranteeAndRequestUnfreezing() {
        // Type 1 is the trade account and type 2 the guarantee account; the first one shown is the
        // trade account.
        JSONObject u = TestBackend.logIn(user(1));
        JSONObject trade = account(u, 1, "1000", "20");
        JSONObject bond = account(u, 2, "0", "300");
        BankAccountManagementActivity a = openFinance();
        View p = page(a, AccountJiaoYiFragment.class);
        // Waits until the trade account's number appears, which shows the accounts have loaded
        // before any figure is read.
        await(() -> text(p, R.id.tv_zhanghu).equals(trade.getString("subAccNo")));
        // Both sums are shown with two decimals, the available 1000 as "1000.00元" and the frozen
        // 20 as "20.00元".
        assertEquals("1000.00元", text(p, R.id.tv_zhanghuyue));
        assertEquals("20.00元", text(p, R.id.tv_keyong));
        assertEquals("出金", text(p, R.id.tv_chujin));

        p.findViewById(R.id.rl_select_account).performClick();
        // Entry 1 in the account picker is the guarantee account, the second account seeded.
        pick(a, 1);
        assertEquals("保证金账户" + bond.getString("subAccNo"), text(p, R.id.tv_top_account));
        assertTrue(p.findViewById(R.id.ll_baozhengjin_total).isShown());
        // The guarantee figure here has one decimal, unlike the two used for the trade account.
        assertEquals("300.0元", text(p, R.id.tv_yue_baozhengjin));

        p.findViewById(R.id.ll_jiedong_bottom).performClick();
        // Confirms the unfreeze request in the dialog; the toast and a single stored request show
        // that it was sent once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "解冻申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.store.where("unfreeze", "i_user_id", u.getIntValue("i_ui_identifier")).size());
    }

    @Test
    public void pickingTheBillAccountOpensItsOwnRecords() {
        JSONObject u = TestBackend.logIn(user(1));
        // The trade account is still the one shown first, even though the bill account is seeded
        // as well.
        JSONObject trade = account(u, 1, "1000", "0");
        JSONObject bill = account(u, 8, "0", "0");
        BankAccountManagementActivity a = openFinance();
        View p = page(a, AccountJiaoYiFragment.class);
        await(() -> text(p, R.id.tv_zhanghu).equals(trade.getString("subAccNo")));
        p.findViewById(R.id.rl_select_account).performClick();
        // Reads the picker's entries before answering, so the bill account's index is looked up by
        // its label rather than fixed.
        java.util.List<String> names = shadowOf(a).peekNextStartedActivityForResult().intent.getStringArrayListExtra("strings");
        pick(a, names.indexOf("票据账户" + bill.getString("subAccNo")));
        // For this account the button label changes, and the button opens that account's records
        // rather than a withdrawal.
        assertEquals("交易明细", text(p, R.id.tv_chujin));
        p.findViewById(R.id.ll_chujin).performClick();
        // The account type reaches the records screen as a string extra, here "8".
        assertEquals("8", next(a, TransactionDetailListActivity.class).getStringExtra("i_subAccType"));
    }

    @Test
    public void withdrawToABoundAccountThenUnbindIt() {
        JSONObject u = TestBackend.logIn(user(1));
        JSONObject trade = account(u, 1, "1000", "0");
        BankAccountManagementActivity a = openFinance();
        View p = page(a, AccountJiaoYiFragment.class);
        // Waits for the balance so the withdrawal click runs after the accounts have loaded.
        await(() -> !text(p, R.id.tv_zhanghuyue).isEmpty());
        p.findViewById(R.id.ll_chujin).performClick();
        // The withdrawal screen is started only after a check that finishes in the background, so
        // the test waits for the intent to appear.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The controller is kept so the screen can be paused and resumed after binding.
        ActivityController<ChuJinActivity> c = Robolectric.buildActivity(ChuJinActivity.class, next(a, ChuJinActivity.class)).setup();
        ChuJinActivity out = c.get();
        // `ll_weibangding` is the state with no bound account; the amount field shows the whole
        // available 1000.
        await(() -> out.findViewById(R.id.ll_weibangding).isShown()
                && "1000.00".equals(((TextView) out.findViewById(R.id.tv_jine)).getText().toString()));

        click(out, R.id.tv_bangding);
        BindingChuJinActivity bind = Robolectric.buildActivity(BindingChuJinActivity.class, next(out, BindingChuJinActivity.class)).setup().get();
        type(bind, R.id.et_zhanghaomingcheng, "华北耐材");
        type(bind, R.id.et_zhanghao, "6222000012345678");
        click(bind, R.id.tv_yinhangbiaoshi);
        // Entry 1 of the bank picker shows the extra branch fields, and submitting without them is
        // refused with a toast.
        pick(bind, 1);
        assertTrue(bind.findViewById(R.id.linearLayout).isShown());
        click(bind, R.id.tv_tijiao);
        await(() -> "请填写开户行名称和开户行联行号".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.et_kaihuhangming, "工商银行北京分行");
        type(bind, R.id.et_kaihuhangyinlianhao, "102100000012");
        click(bind, R.id.tv_tijiao);
        await(bind::isFinishing);

        // Pausing and resuming makes the withdrawal screen load the bound account that was just
        // stored.
        c.pause().resume();
        await(() -> out.findViewById(R.id.ll_bangding).isShown());
        assertEquals("6222000012345678", ((TextView) out.findViewById(R.id.tv_shoukuan_zhanghu)).getText().toString());
        // The all-amount button fills in the full available balance, "1000.00".
        click(out, R.id.tv_quanbuchujin);
        assertEquals("1000.00", ((TextView) out.findViewById(R.id.et_jine)).getText().toString());
        // One cent more than the balance is refused with a toast and nothing is moved.
        type(out, R.id.et_jine, "1000.01");
        click(out, R.id.tv_tijiao);
        await(() -> "可用余额不足".equals(ShadowToast.getTextOfLatestToast()));
        type(out, R.id.et_jine, "400");
        click(out, R.id.tv_tijiao);
        await(out::isFinishing);
        // 1000 minus the 400 withdrawn leaves 600; compareTo ignores scale, so "600" and "600.00"
        // both match.
        assertEquals(0, new BigDecimal("600").compareTo(available(trade)));

        // A new screen built from the same intent sees the bound account stored earlier, so it can
        // offer unbinding.
        ChuJinActivity again = Robolectric.buildActivity(ChuJinActivity.class, out.getIntent()).setup().get();
        await(() -> again.findViewById(R.id.tv_jiebang).isShown());
        click(again, R.id.tv_jiebang);
        await(() -> again.findViewById(R.id.ll_weibangding).isShown());
        // After unbinding, the user has no bound account left in the store.
        assertTrue(backend.store.where("outAccount", "i_user_id", u.getIntValue("i_ui_identifier")).isEmpty());
    }

    @Test
    public void withdrawalWaitsForTheGuaranteeDue() {
        // User 2 is the supplier in these tests; only in that case does withdrawal demand a
        // guarantee.
        JSONObject u = TestBackend.logIn(user(2));
        account(u, 1, "8000", "0");
        BankAccountManagementActivity a = openFinance();
        View p = page(a, AccountJiaoYiFragment.class);
        await(() -> !text(p, R.id.tv_zhanghuyue).isEmpty());
        p.findViewById(R.id.ll_chujin).performClick();
        // With 8000 available but no guarantee paid, the click shows a toast asking for 5000.00,
        // and the assertion that follows shows that no screen opened.
        await(() -> "请先缴纳保证金5000.00元".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void supplierPaysAPrepaidServiceFeeToThePlatform() {
        JSONObject u = TestBackend.logIn(user(2));
        JSONObject trade = account(u, 1, "1000", "0");
        BankAccountManagementActivity a = openFinance();
        View p = page(a, AccountJiaoYiFragment.class);
        await(() -> text(p, R.id.tv_zhanghu).equals(trade.getString("subAccNo")));
        p.findViewById(R.id.ll_zhuangzhang2).performClick();
        ZhuanZhangActivity z = Robolectric.buildActivity(ZhuanZhangActivity.class, next(a, ZhuanZhangActivity.class)).setup().get();
        // The paying account is the trade account's number, passed from the finance screen.
        assertEquals(trade.getString("subAccNo"), ((TextView) z.findViewById(R.id.tv_pay_account)).getText().toString());
        // Waits for the payee name, which is loaded after the screen opens.
        await(() -> ((TextView) z.findViewById(R.id.tv_accept_name)).getText().length() > 0);

        click(z, R.id.rl_typeselect);
        // The supplier is offered 4 payment types; user 1 gets 2 in the next test.
        assertEquals(4, shadowOf(z).peekNextStartedActivityForResult().intent.getStringArrayListExtra("strings").size());
        pick(z, 2);
        assertEquals("预付服务费", ((TextView) z.findViewById(R.id.tv_zhuanzhang_type)).getText().toString());
        // Choosing the prepaid service fee fills in the platform's receiving account in the
        // background, so the test waits for it.
        await(() -> "311000000000000901".equals(((TextView) z.findViewById(R.id.tv_accept_account)).getText().toString()));
        click(z, R.id.tv_submit);
        // An empty amount is refused at once with a toast, without a call to the backend.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(z, R.id.et_price, "200");
        click(z, R.id.tv_submit);
        await(z::isFinishing);
        assertEquals("预付服务费支付成功", ShadowToast.getTextOfLatestToast());
        // Paying 200 out of 1000 leaves 800.
        assertEquals(0, new BigDecimal("800").compareTo(available(trade)));
    }

    @Test
    public void aPaymentChangesTheBalanceAndShowsInTheRecords() {
        JSONObject u = TestBackend.logIn(user(1));
        account(u, 1, "1000", "0");
        BankAccountManagementActivity a = openFinance();
        View p = page(a, AccountJiaoYiFragment.class);
        await(() -> !text(p, R.id.tv_zhanghuyue).isEmpty());
        p.findViewById(R.id.ll_zhuangzhang2).performClick();
        ZhuanZhangActivity z = Robolectric.buildActivity(ZhuanZhangActivity.class, next(a, ZhuanZhangActivity.class)).setup().get();
        click(z, R.id.rl_typeselect);
        // User 1 is offered only 2 payment types.
        assertEquals(2, shadowOf(z).peekNextStartedActivityForResult().intent.getStringArrayListExtra("strings").size());
        pick(z, 1);
        type(z, R.id.et_price, "150");
        click(z, R.id.tv_submit);
        await(z::isFinishing);

        // Opening the finance screen again reloads the balance, 1000 minus 150, that is 850.00.
        BankAccountManagementActivity again = openFinance();
        View q = page(again, AccountJiaoYiFragment.class);
        await(() -> text(q, R.id.tv_zhanghuyue).equals("850.00元"));
        q.findViewById(R.id.ll_jiaoyimingxi).performClick();
        TransactionDetailListActivity t = Robolectric.buildActivity(TransactionDetailListActivity.class,
                next(again, TransactionDetailListActivity.class)).setup().get();
        PullToRefreshListView list = t.findViewById(R.id.listView);
        // The single payment is the only trade row for this user.
        await(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("信息费", text(row, R.id.tv_type));
        // The record shows the amount negative and with one decimal, and the balance after the
        // payment as "850.0".
        assertEquals("-150.0元", text(row, R.id.tv_jiaoyijine));
        assertEquals("850.0", text(row, R.id.tv_zhanghuyue));

        q.findViewById(R.id.ll_fuwufei).performClick();
        FuWuFeiActivity f = Robolectric.buildActivity(FuWuFeiActivity.class, next(again, FuWuFeiActivity.class)).setup().get();
        // The same 150 payment counts toward the service fee total.
        await(() -> ((TextView) f.findViewById(R.id.tv_total)).getText().toString().equals("150.00元"));
    }

    @Test
    public void transactionAndServiceFeeRecordsPageAndFilter() throws Exception {
        JSONObject u = TestBackend.logIn(user(2));
        int me = u.getIntValue("i_ui_identifier");
        account(u, 1, "0", "0");
        // Seeds 12 trades and 12 service charges, one per day in order, so row 12 is the newest.
        for (int i = 1; i <= 12; i++) {
            JSONObject t = new JSONObject();
            t.put("i_user_id", me);
            t.put("i_subAccType", 1);
            // `i % 2 + 1` alternates 2 and 1: odd i gives 2 and even i gives 1, six of each.
            t.put("i_payType", i % 2 + 1);
            t.put("TranTypeName", "入账" + i);
            t.put("dt_add_time", String.format("2026-03-%02d 09:00:00", i));
            backend.store.insert("trade", "i_identifier", t);
            JSONObject c = new JSONObject();
            c.put("i_user_id", me);
            // The first 3 charges are type 3 and the other 9 type 1, each of 10.00.
            c.put("i_SerCharge_type", i <= 3 ? 3 : 1);
            c.put("d_tradeAmount", "10.00");
            c.put("nvc_orderNmber", "FW" + i);
            c.put("dt_add_time", String.format("2026-03-%02d 09:00:00", i));
            backend.store.insert("serviceCharge", "i_identifier", c);
        }
        JSONObject bond = new JSONObject();
        bond.put("i_user_id", me);
        bond.put("i_subAccType", 2);
        bond.put("TranTypeName", "缴纳保证金");
        // A trade on the guarantee account, type 2; the records list shows 12 rows, so this one is
        // left out.
        backend.store.insert("trade", "i_identifier", bond);
        BankAccountManagementActivity a = openFinance();
        View p = page(a, AccountJiaoYiFragment.class);
        await(() -> !text(p, R.id.tv_zhanghuyue).isEmpty());

        p.findViewById(R.id.ll_jiaoyimingxi).performClick();
        TransactionDetailListActivity t = Robolectric.buildActivity(TransactionDetailListActivity.class,
                next(a, TransactionDetailListActivity.class)).setup().get();
        PullToRefreshListView list = t.findViewById(R.id.listView);
        // The first page holds 10 rows, newest first, so its top row is trade 12.
        await(() -> rows(list) == 10);
        assertEquals("入账12", text(row(list, 0), R.id.tv_type));
        pullUp(list);
        // Pulling up loads the last 2 of the 12.
        await(() -> rows(list) == 12);

        p.findViewById(R.id.ll_dingdanliushui).performClick();
        TransactionDetailListActivity orders = Robolectric.buildActivity(TransactionDetailListActivity.class,
                next(a, TransactionDetailListActivity.class)).setup().get();
        PullToRefreshListView paid = orders.findViewById(R.id.listView);
        // The order flow list shows 6 of the 12 trades, one of the two alternating pay types.
        await(() -> rows(paid) == 6);

        p.findViewById(R.id.ll_fuwufei).performClick();
        FuWuFeiActivity f = Robolectric.buildActivity(FuWuFeiActivity.class, next(a, FuWuFeiActivity.class)).setup().get();
        PullToRefreshListView fees = f.findViewById(R.id.lv_fuwufei);
        await(() -> rows(fees) == 10);
        // The total is 12 × 10.00 = 120.00, and the second figure 3 × 10.00 = 30.00, the sum of
        // the three type-3 charges.
        assertEquals("120.00元", ((TextView) f.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("30.00元", ((TextView) f.findViewById(R.id.tv_keyong)).getText().toString());
        pullUp(fees);
        await(() -> rows(fees) == 12);
        click(f, R.id.rl_typeselect);
        // Entry 3 of the type picker filters the list down to the three type-3 charges.
        pick(f, 3);
        await(() -> rows(fees) == 3);
        assertEquals("先下预付", ((TextView) f.findViewById(R.id.tv_type)).getText().toString());
    }

    @Test
    public void tradeFairFeesAndOrderRecordsPageAndOpenTheOrder() throws Exception {
        JSONObject buyer = user(1);
        JSONObject u = TestBackend.logIn(user(2));
        account(u, 1, "2500", "0");
        // Thirteen rounds, but only the first 11 fees are stored, so the fee list ends at 11 rows.
        for (int i = 1; i <= 13; i++) {
            JSONObject fee = new JSONObject();
            fee.put("i_user_id", u.getIntValue("i_ui_identifier"));
            fee.put("d_money", "100");
            fee.put("nvc_client_name", "客户" + i);
            fee.put("nvc_odd_number", "QT" + i);
            fee.put("dt_add_time", String.format("2026-04-%02d 10:00:00", i));
            if (i <= 11) {
                backend.store.insert("arrangeFee", "i_identifier", fee);
            }
            JSONObject o = new JSONObject();
            // The order number is "DD9", the supplier id, then the round number padded to two
            // digits, for example "DD9" + id + "12" for round 12.
            o.put("nvc_orderNmber", "DD9" + u.getIntValue("i_ui_identifier") + String.format("%02d", i));
            o.put("i_client_id", buyer.getIntValue("i_ui_identifier"));
            o.put("i_supplier_id", u.getIntValue("i_ui_identifier"));
            // Order 13 gets state 1 and the others get 2 + i % 4, from 2 to 5; the list shows 12
            // rows, so the state-1 order is left out.
            o.put("i_order_state", i == 13 ? 1 : 2 + i % 4);
            o.put("d_price", 100);
            o.put("d_buy_count", i);
            o.put("dt_add_time", String.format("2026-04-%02d 10:00:00", i));
            // Orders are appended to the table directly rather than through `insert`.
            backend.store.table("order").add(o);
        }
        BankAccountManagementActivity a = openFinance();
        View p = page(a, AccountJiaoYiFragment.class);
        await(() -> !text(p, R.id.tv_zhanghuyue).isEmpty());

        p.findViewById(R.id.ll_jiaoyiqiatan).performClick();
        JiaoYiQiaTanActivity fair = Robolectric.buildActivity(JiaoYiQiaTanActivity.class, next(a, JiaoYiQiaTanActivity.class)).setup().get();
        PullToRefreshListView fees = fair.findViewById(R.id.lv_fuwufei);
        await(() -> rows(fees) == 10);
        // The total is 11 fees × 100 = 1100.00.
        assertEquals("1100.00元", ((TextView) fair.findViewById(R.id.tv_keyong)).getText().toString());
        pullUp(fees);
        await(() -> rows(fees) == 11);

        p.findViewById(R.id.ll_dingdanjilu).performClick();
        OrderListActivity o = Robolectric.buildActivity(OrderListActivity.class, next(a, OrderListActivity.class)).setup().get();
        PullToRefreshListView list = o.findViewById(R.id.listView);
        await(() -> rows(list) == 10);
        // The figure at the top of the order list equals the trade account's available 2500.
        assertEquals("2500.00", ((TextView) o.findViewById(R.id.tv_jine)).getText().toString());
        View first = row(list, 0);
        String number = "DD9" + u.getIntValue("i_ui_identifier") + "12";
        // The newest order shown is number 12, since order 13 is left out.
        assertEquals(number, text(first, R.id.tv_order_number));
        assertEquals("接单", text(first, R.id.tv_type));
        assertEquals(buyer.getString("nvc_company_name"), text(first, R.id.tv_company_name));
        pullUp(list);
        await(() -> rows(list) == 12);
        // The row built before the pull still carries its click handler, which opens the order's
        // details with its number.
        first.findViewById(R.id.tv_check_order).performClick();
        assertEquals(number, next(o, OrderDetailsActivity.class).getStringExtra("nvc_orderNmber"));
    }

    @Test
    public void payTheGuaranteeFromTheGuaranteeAccountPage() {
        JSONObject u = TestBackend.logIn(user(2));
        JSONObject trade = account(u, 1, "6000", "0");
        BankAccountManagementActivity a = openFinance();
        View p = page(a, AccountJiaoYiFragment.class);
        await(() -> !text(p, R.id.tv_zhanghuyue).isEmpty());
        p.findViewById(R.id.rl_select_account).performClick();
        // Entry 1 selects the guarantee account page, which shows the 5000.00 still owed.
        pick(a, 1);
        assertEquals("5000.00元", text(p, R.id.tv_daijiao_baozhengjin));
        p.findViewById(R.id.ll_jiaobaozhengjin).performClick();
        JiaoBaoZhangJinActivity j = Robolectric.buildActivity(JiaoBaoZhangJinActivity.class, next(a, JiaoBaoZhangJinActivity.class)).setup().get();
        await(() -> ((TextView) j.findViewById(R.id.tv_shoukuan_zhanghu)).getText().length() > 0
                && ((TextView) j.findViewById(R.id.tv_fukuan_zhanghu)).getText().toString().equals(trade.getString("subAccNo")));
        // The payment screen shows the trade account's available 6000 with one decimal.
        assertEquals("6000.0", ((TextView) j.findViewById(R.id.tv_jine)).getText().toString());
        type(j, R.id.et_jine, "5000");
        click(j, R.id.tv_tijiao);
        await(j::isFinishing);
        assertEquals("保证金缴纳成功", ShadowToast.getTextOfLatestToast());
        // Paying the 5000 guarantee out of 6000 leaves 1000.
        assertEquals(0, new BigDecimal("1000").compareTo(available(trade)));

        p.findViewById(R.id.rl_select_account).performClick();
        // Back on the trade account, the withdrawal now opens its screen, where the unpaid
        // guarantee stopped it in the test above.
        pick(a, 0);
        p.findViewById(R.id.ll_chujin).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        next(a, ChuJinActivity.class);
    }

    @Test
    public void eBillAccountBindListBillsAndUnbind() {
        TestBackend.logIn(user(1));
        // The finance screen is built directly rather than through the me tab; the controller is
        // kept for the pause and resume after binding.
        ActivityController<BankAccountManagementActivity> c = Robolectric.buildActivity(BankAccountManagementActivity.class).setup();
        BankAccountManagementActivity a = c.get();
        View p = page(a, PiaoFuTongFragment.class);
        // `ll_unbind` is the state with no bound e-bill account.
        await(() -> p.findViewById(R.id.ll_unbind).isShown());

        p.findViewById(R.id.tv_unbindTv).performClick();
        PiaoFuTongBindAccountActivity bind = Robolectric.buildActivity(PiaoFuTongBindAccountActivity.class,
                next(a, PiaoFuTongBindAccountActivity.class)).setup().get();
        click(bind, R.id.tv_submit);
        // Submitting with empty fields is refused with a toast.
        await(() -> "请填写完整的账户信息".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.et_code, "91110000123456789X");
        type(bind, R.id.et_companyname, "华北耐材");
        type(bind, R.id.et_account, "8110701012345678901");
        type(bind, R.id.et_account_name, "华北耐材有限公司");
        click(bind, R.id.tv_submit);
        await(bind::isFinishing);

        // Pausing and resuming makes the page reload the account just bound.
        c.pause().resume();
        await(() -> p.findViewById(R.id.ll_top).isShown());
        assertEquals("8110701012345678901", text(p, R.id.tv_kaihuyinhang));
        assertEquals("是", text(p, R.id.tv_zhongxin));

        p.findViewById(R.id.ll_jiaoyimingxi).performClick();
        PiaoFuTongTradeDetailActivity bills = Robolectric.buildActivity(PiaoFuTongTradeDetailActivity.class,
                next(a, PiaoFuTongTradeDetailActivity.class)).setup().get();
        PullToRefreshListView list = bills.findViewById(R.id.listView);
        // The wait covers both the row count and the first row's two state labels, since the rows
        // may be filled in after the adapter is set.
        await(() -> rows(list) == 2 && text(row(list, 0), R.id.tv_piaoju_pay_state).equals("未付款")
                && text(row(list, 0), R.id.tv_piaoju_state).equals("已承兑"));

        p.findViewById(R.id.tv_unbind).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> p.findViewById(R.id.ll_unbind).isShown());
        // After unbinding, the page is back to its unbound state and the account details are
        // hidden.
        assertFalse(p.findViewById(R.id.ll_top).isShown());
    }
}
