/*
 * Drives the company account screens end to end under Robolectric, using the backend that
 * TestBackend provides. Each test logs in a user of a given type, sets up a screen, types and
 * clicks, and then follows each started intent by building the next activity from that same
 * intent. When a screen opens a picker for a result, the picker is run on its own and its result
 * is fed back to the caller with answer. What the screens saved is then checked twice: directly in
 * backend.store, and by opening a fresh screen or pausing and resuming the list. The private
 * helpers at the bottom fake finger drags on wheel views, pick a class in the tabbed product grid,
 * and press the buttons of swipe-list menus.
 */
package com.seltenix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseConstants;
import com.seltenix.entity.POE;
import com.seltenix.entity.ShippingAddress;
import com.seltenix.fragment.ProductClassificationFragment;
import com.seltenix.stub.Backend;
import com.seltenix.widget.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import static com.seltenix.TestBackend.await;
import static com.seltenix.TestBackend.click;
import static com.seltenix.TestBackend.type;
import static com.seltenix.TestBackend.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company account reached from MeFragment's 公司信息 entry (CompanyInformationActivity). */
@RunWith(RobolectricTestRunner.class)
public class CompanyAccountTest {
    /**
     * A single backend is shared by every test; tests read backend.store to see what the screens
     * actually wrote.
     */
    private static final Backend backend = TestBackend.get();

    /**
     * Runs before every test, so each starts from the state TestBackend.fresh() sets up; tests
     * that need a session log in themselves.
     */
    @Before
    public void loggedOut() {
        TestBackend.fresh();
    }

    /**
     * A user of type 2 gets the long-term supply entry and no shipping address row, while type 1
     * gets product requirements and addresses; both logging out and deleting the account go
     * through a confirmation dialog.
     */
    @Test
    public void menuOpensEntriesByUserTypeLogsOutAndDeletesTheAccount() {
        TestBackend.logIn(user(2));
        CompanyInformationActivity menu = Robolectric.setupActivity(CompanyInformationActivity.class);
        assertEquals("长期供应", text(menu, R.id.tv_chanpinxuqiu));
        assertFalse(menu.findViewById(R.id.tv_shouhuodizhi).isShown());
        opens(menu, R.id.tv_chanpinxuqiu, POEActivity.class);
        opens(menu, R.id.tv_jibenxinxi, BasicInformationActivity.class);
        opens(menu, R.id.tv_lianxifangshi, ContactActivity.class);
        opens(menu, R.id.tv_xiugaimima, ChangePasswordActivity.class);
        // Clicking log out alone changes nothing, because isLogin is still true until the dialog's
        // positive button is pressed.
        click(menu, R.id.tv_logout);
        assertTrue(BaseApplication.isLogin);
        confirm();
        assertFalse(BaseApplication.isLogin);
        assertTrue(menu.isFinishing());

        // The returned user JSON is kept so its identifier can be looked up in the store after the
        // account is deleted.
        JSONObject buyer = TestBackend.logIn(user(1));
        menu = Robolectric.setupActivity(CompanyInformationActivity.class);
        assertEquals("产品需求", text(menu, R.id.tv_chanpinxuqiu));
        opens(menu, R.id.tv_chanpinxuqiu, ProductRequirementsActivity.class);
        opens(menu, R.id.tv_shouhuodizhi, ShippingAddressActivity.class);
        click(menu, R.id.tv_zhuxiao);
        confirm();
        // The toast appears only after the backend has answered, so the test awaits it instead of
        // asserting it at once.
        await(() -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()));
        // find returns null once the user row is gone, which shows the deletion reached the store
        // and not just the session.
        assertNull(backend.store.find("user", "i_ui_identifier", buyer.getString("i_ui_identifier")));
        assertFalse(BaseApplication.isLogin);
        assertTrue(menu.isFinishing());
    }

    /**
     * Saves the basic information, then reopens the screen twice to check that every field is read
     * back from the backend, including a region that the second save did not touch.
     */
    @Test
    public void basicInformationIsChangedSavedAndShownAgain() {
        TestBackend.logIn(user(1));
        CompanyInformationActivity menu = Robolectric.setupActivity(CompanyInformationActivity.class);
        click(menu, R.id.tv_jibenxinxi);
        BasicInformationActivity a = next(menu, BasicInformationActivity.class);
        // The company name comes from the login session, and the field fills asynchronously, so
        // the test waits for it before editing.
        String name = BaseApplication.nvc_company_name;
        await(() -> name.equals(text(a, R.id.et_companyname)));

        type(a, R.id.et_companyname, name + "耐材");
        // Each pickOne call moves the option wheel down one row, to its second entry; the texts
        // this produces are asserted on the reopened screen.
        pickOne(a, R.id.tv_qiyeleixing, 1);
        pickOne(a, R.id.tv_jingyingmoshi, 1);
        click(a, R.id.tv_dizhi);
        // Taking the started intent both consumes it and keeps it, so answer can match the
        // picker's result to this request.
        Intent request = shadowOf(a).getNextStartedActivity();
        SelectAddressActivity region = Robolectric.buildActivity(SelectAddressActivity.class, request).setup().get();
        // All three wheels are moved one row; the province wheel goes first because the city and
        // district lists depend on it.
        turn(region.findViewById(R.id.wheelView1), 1);
        turn(region.findViewById(R.id.wheelView2), 1);
        turn(region.findViewById(R.id.wheelView3), 1);
        click(region, R.id.tv_finish);
        answer(a, request, region);
        assertEquals("河北省唐山市路北区", text(a, R.id.tv_dizhi));
        type(a, R.id.et_caigouguimo, "500");
        type(a, R.id.et_details_address, "建设路8号");
        type(a, R.id.et_youbian, "063000");
        // On this screen tv_logout is the save action: the screen finishes once the save succeeds.
        click(a, R.id.tv_logout);
        await(a::isFinishing);

        // A brand-new activity has no in-memory state, so these values can only have come from the
        // backend.
        BasicInformationActivity again = Robolectric.setupActivity(BasicInformationActivity.class);
        await(() -> (name + "耐材").equals(text(again, R.id.et_companyname)));
        assertEquals("耐火原料", text(again, R.id.tv_qiyeleixing));
        assertEquals("贸易", text(again, R.id.tv_jingyingmoshi));
        assertEquals("河北省唐山市路北区", text(again, R.id.tv_dizhi));
        assertEquals("建设路8号", text(again, R.id.et_details_address));
        assertEquals("500", text(again, R.id.et_caigouguimo));
        assertEquals("063000", text(again, R.id.et_youbian));

        // a second save that leaves the region alone keeps it
        type(again, R.id.et_youbian, "063001");
        click(again, R.id.tv_logout);
        await(again::isFinishing);
        BasicInformationActivity third = Robolectric.setupActivity(BasicInformationActivity.class);
        await(() -> "063001".equals(text(third, R.id.et_youbian)));
        assertEquals("河北省唐山市路北区", text(third, R.id.tv_dizhi));
    }

    /**
     * A successful password change logs the user out and leads through the menu to the login
     * screen, where only the new password is accepted.
     */
    @Test
    public void passwordChangeLeadsToLoginWhereOnlyTheNewPasswordWorks() {
        JSONObject u = TestBackend.logIn(user(1));
        CompanyInformationActivity menu = Robolectric.setupActivity(CompanyInformationActivity.class);
        click(menu, R.id.tv_xiugaimima);
        // The request is kept so the change screen's result can later be handed back to the menu.
        Intent request = shadowOf(menu).getNextStartedActivity();
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class, request).setup().get();
        // requestCode from AccountEntryTest obtains a verification code for the user's phone from
        // this screen.
        type(a, R.id.et_captcha, AccountEntryTest.requestCode(a, u.getString("phone")));
        type(a, R.id.et_password, "renewed1");
        type(a, R.id.et_password2, "renewed1");
        click(a, R.id.tv_share);
        await(a::isFinishing);
        // Submitting ends the session, even before the menu has reacted to the result.
        assertFalse(BaseApplication.isLogin);
        // Only after the result is delivered does the menu start LoginActivity and finish itself.
        answer(menu, request, a);
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());

        // The old password is rejected with a toast, and the login screen stays open.
        LoginActivity old = AccountEntryTest.logIn(u, TestBackend.PASSWORD);
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        await(AccountEntryTest.logIn(u, "renewed1")::isFinishing);
        assertTrue(BaseApplication.isLogin);
    }

    /**
     * Fills the fields one at a time and submits after each step, so each click reports the first
     * problem left: the code, then the new password, then the repeat, then a mismatch.
     */
    @Test
    public void changePasswordChecksItsFourFields() {
        TestBackend.logIn(user(2));
        ChangePasswordActivity a = Robolectric.setupActivity(ChangePasswordActivity.class);
        click(a, R.id.tv_share);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_captcha, "123456");
        click(a, R.id.tv_share);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_password, "one111");
        click(a, R.id.tv_share);
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_password2, "two222");
        click(a, R.id.tv_share);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // When the validation fails, nothing is submitted and the screen stays open.
        assertFalse(a.isFinishing());
    }

    /**
     * The contact list is a web page; the test fetches the same URL itself to read the markup, and
     * calls the page's JavaScript bridge directly to open the editor.
     */
    @Test
    public void contactsPageListsTheUsersContactsWhichAreAddedAndEdited() throws Exception {
        JSONObject u = TestBackend.logIn(user(1));
        ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class).setup();
        ContactActivity list = controller.get();
        WebView web = list.findViewById(R.id.webView);
        // The web view loads its URL asynchronously, so the test waits for it to be set.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String first = shadowOf(web).getLastLoadedUrl();
        // The URL carries the user's identifier followed by "&", so more query parameters come
        // after it.
        assertTrue(first.startsWith(BaseConstants.UserURL + "ContactListView?userid=" + u.getString("i_ui_identifier") + "&"));
        // With no contacts yet, the page shows its empty-list text.
        assertTrue(fetch(first).contains("暂无联系人"));

        click(list, R.id.tv_share);
        AddContactActivity add = next(list, AddContactActivity.class);
        type(add, R.id.et_contact, "王经理");
        type(add, R.id.et_contact_phone, "13912345678");
        click(add, R.id.cb_diyilianxiren);
        click(add, R.id.tv_share);
        await(add::isFinishing);
        // The stored row gives the contact id that the page uses in its editcontact calls.
        JSONObject saved = backend.store.where("contact", "i_user_id", u.getString("i_ui_identifier")).get(0);
        int cid = saved.getIntValue("i_cp_identifier");

        // Pausing and resuming makes the screen load again; the wait needs a URL different from
        // the first, so each load's URL must differ.
        controller.pause().resume();
        await(() -> !first.equals(shadowOf(web).getLastLoadedUrl()));
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        // The listed contact is rendered with a bridge call that carries its stored id.
        assertTrue(page.contains("王经理") && page.contains("ynl.editcontact(" + cid + ")"));

        ((ContactActivity.jsHd) shadowOf(web).getJavascriptInterface("ynl")).editcontact(cid);
        shadowOf(Looper.getMainLooper()).idle();
        // The editor is filled from the stored contact, including the first-contact flag set at
        // creation.
        AddContactActivity edit = next(list, AddContactActivity.class);
        await(() -> "13912345678".equals(text(edit, R.id.et_contact_phone)));
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_diyilianxiren)).isChecked());
        type(edit, R.id.et_zhiwei, "采购经理");
        click(edit, R.id.tv_share);
        await(edit::isFinishing);
        // saved was read before the edit, so this passes only if the backend updates that same
        // stored object in place.
        assertEquals("采购经理", saved.getString("nvc_post"));
        assertEquals("王经理", saved.getString("nvc_name"));
    }

    /**
     * The addresses are driven through the list's swipe menu and default button, and a pause and
     * resume reloads from the backend to confirm each change.
     */
    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        TestBackend.logIn(user(1));
        ActivityController<ShippingAddressActivity> controller = Robolectric.buildActivity(ShippingAddressActivity.class).setup();
        ShippingAddressActivity list = controller.get();
        ListView rows = list.findViewById(R.id.listView);
        addAddress(list, "张三", false);
        addAddress(list, "李四", true);
        // After reloading, the default address is listed first, even though it was added second.
        controller.pause().resume();
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("李四", address(rows, 0).getNvc_receive_person());
        // The full address joins the region that the untouched picker returned with the detail
        // text.
        assertEquals("北京市北京市东城区建设路1号", address(rows, 1).getStrFullAddress());

        // Menu button 0 on row 1 opens the editor for that row.
        menu(rows, 1, 0);
        AddShippingAddressActivity edit = next(list, AddShippingAddressActivity.class);
        assertEquals("张三", text(edit, R.id.et_shouhuoren));
        type(edit, R.id.et_shouhuoren, "张三丰");
        click(edit, R.id.tv_share);
        await(edit::isFinishing);
        controller.pause().resume();
        await(() -> "张三丰".equals(address(rows, 1).getNvc_receive_person()));

        // Making row 1 the default moves it to the top; the stored flags then read 1 for the
        // default address and -1 for the other.
        row(rows, 1).findViewById(R.id.tv_set_default).performClick();
        await(() -> "张三丰".equals(address(rows, 0).getNvc_receive_person()));
        assertEquals(1, address(rows, 0).getI_is_default());
        assertEquals(-1, address(rows, 1).getI_is_default());

        // Menu button 1 deletes the row, but only after confirm presses the dialog's positive
        // button.
        menu(rows, 1, 1);
        confirm();
        // The list shrinks straight away, and the reload that follows checks that the backend
        // agrees.
        await(() -> rows.getAdapter().getCount() == 1);
        controller.pause().resume();
        await(() -> rows.getAdapter().getCount() == 1 && "张三丰".equals(address(rows, 0).getNvc_receive_person()));
    }

    /**
     * In select mode, a newly saved address and a row tapped in the list are both returned as a
     * ShippingAddress extra with RESULT_OK.
     */
    @Test
    public void inSelectModeTheNewOrChosenAddressGoesBack() {
        TestBackend.logIn(user(1));
        AddShippingAddressActivity add = Robolectric.buildActivity(AddShippingAddressActivity.class,
                new Intent().putExtra("isSelect", true)).setup().get();
        type(add, R.id.et_shouhuoren, "赵六");
        type(add, R.id.et_phone, "13700001111");
        type(add, R.id.et_details_address, "工业路2号");
        click(add, R.id.tv_share);
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        ShippingAddress made = (ShippingAddress) shadowOf(add).getResultIntent().getSerializableExtra("ShippingAddress");
        // No region was picked, so the full address equals the detail text alone.
        assertEquals("工业路2号", made.getStrFullAddress());

        ShippingAddressActivity pick = Robolectric.buildActivity(ShippingAddressActivity.class,
                new Intent().putExtra("isSelect", true)).setup().get();
        ListView rows = pick.findViewById(R.id.listView);
        await(() -> rows.getAdapter().getCount() == 1);
        // Tapping a row in select mode finishes the list at once with that address as the result.
        rows.performItemClick(row(rows, 0), 0, 0);
        assertTrue(pick.isFinishing());
        ShippingAddress chosen = (ShippingAddress) shadowOf(pick).getResultIntent().getSerializableExtra("ShippingAddress");
        // The chosen address is the same record that was created above, matched by its id.
        assertEquals(made.getI_ra_identifier(), chosen.getI_ra_identifier());
        assertEquals("赵六", chosen.getNvc_receive_person());
    }

    /**
     * Checks that the picker returns the names and ids of the region its three wheels show when
     * finish is clicked.
     */
    @Test
    public void addressPickerReturnsTheRegionItsWheelsShow() {
        SelectAddressActivity p = Robolectric.setupActivity(SelectAddressActivity.class);
        WheelView provinces = p.findViewById(R.id.wheelView1);
        turn(provinces, 1);
        turn(p.findViewById(R.id.wheelView2), 1);
        // Turning the province wheel again after the city wheel checks that the city and district
        // follow the province the wheel finally shows.
        turn(provinces, 3);
        turn(p.findViewById(R.id.wheelView3), 2);
        click(p, R.id.tv_finish);
        Intent r = shadowOf(p).getResultIntent();
        assertEquals("河南省郑州市金水区", r.getStringExtra("sheng") + r.getStringExtra("shi") + r.getStringExtra("qu"));
        // The three ids are joined with slashes so that one assertion can check all of them.
        assertEquals("410000/410100/410105", r.getStringExtra("shengId") + "/" + r.getStringExtra("shiId") + "/" + r.getStringExtra("quId"));
    }

    /**
     * A supplier adds a long-term supply item through the class picker, renames it, edits it, and
     * deletes it; the goodsLong table is checked after the add and the delete.
     */
    @Test
    public void supplierLongTermSupplyIsAddedWithAClassEditedAndDeleted() {
        JSONObject u = TestBackend.logIn(user(2));
        ActivityController<POEActivity> controller = Robolectric.buildActivity(POEActivity.class).setup();
        POEActivity list = controller.get();
        ListView rows = list.findViewById(R.id.listView);
        click(list, R.id.tv_share);
        AddProductActivity add = next(list, AddProductActivity.class);
        click(add, R.id.tv_select_product);
        Intent request = shadowOf(add).getNextStartedActivity();
        SelectProductActivity picker = Robolectric.buildActivity(SelectProductActivity.class, request).setup().get();
        // Tab 1, item 0 gives a small class of 4 and a middle class of 2, because the middle class
        // is the tab index plus one (see pickClass).
        pickClass(picker, 1, 0);
        answer(add, request, picker);
        assertEquals("高铝砖", text(add, R.id.tv_product_name));
        // The product name field stays editable after picking, so the name saved can differ from
        // the class name.
        type(add, R.id.tv_product_name, "高铝砖LZ-75");
        click(add, R.id.tv_share);
        await(add::isFinishing);
        controller.pause().resume();
        await(() -> rows.getAdapter().getCount() == 1);
        JSONObject stored = backend.store.where("goodsLong", "i_user_id", u.getString("i_ui_identifier")).get(0);
        // The row stores the typed name together with the small and middle class ids from the
        // picker.
        assertEquals("高铝砖LZ-75/4/2", stored.getString("nvc_goodsName") + "/" + stored.get("i_smallClass") + "/" + stored.get("i_middleClass"));

        menu(rows, 0, 0);
        AddProductActivity edit = next(list, AddProductActivity.class);
        await(() -> "高铝砖LZ-75".equals(text(edit, R.id.tv_product_name)));
        type(edit, R.id.tv_product_name, "高铝砖LZ-80");
        click(edit, R.id.tv_share);
        await(edit::isFinishing);
        controller.pause().resume();
        await(() -> "高铝砖LZ-80".equals(((POE) rows.getAdapter().getItem(0)).getNvc_goodsName()));

        // Menu button 1 deletes the item; after the confirmation both the list and the store are
        // empty.
        menu(rows, 0, 1);
        confirm();
        await(() -> rows.getAdapter().getCount() == 0);
        assertTrue(backend.store.where("goodsLong", "i_user_id", u.getString("i_ui_identifier")).isEmpty());
    }

    /**
     * A buyer's requirements use AddProduct2Activity and the goodsNeed table, and never touch
     * goodsLong.
     */
    @Test
    public void buyerRequirementsAreAddedEditedInTheirOwnEditorAndDeleted() {
        JSONObject u = TestBackend.logIn(user(1));
        ActivityController<ProductRequirementsActivity> controller = Robolectric.buildActivity(ProductRequirementsActivity.class).setup();
        ProductRequirementsActivity list = controller.get();
        ListView rows = list.findViewById(R.id.listView);
        click(list, R.id.tv_share);
        AddProduct2Activity add = next(list, AddProduct2Activity.class);
        click(add, R.id.tv_select_product);
        Intent request = shadowOf(add).getNextStartedActivity();
        SelectProductActivity picker = Robolectric.buildActivity(SelectProductActivity.class, request).setup().get();
        pickClass(picker, 2, 0);
        answer(add, request, picker);
        // Saving without renaming keeps the class name the picker returned as the product name.
        click(add, R.id.tv_share);
        await(add::isFinishing);
        controller.pause().resume();
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("浇注料", ((POE) rows.getAdapter().getItem(0)).getNvc_goodsName());

        menu(rows, 0, 0);
        AddProduct2Activity edit = next(list, AddProduct2Activity.class);
        await(() -> "浇注料".equals(text(edit, R.id.tv_product_name)));
        type(edit, R.id.tv_product_name, "低水泥浇注料");
        click(edit, R.id.tv_share);
        await(edit::isFinishing);
        // Editing replaces the one goodsNeed row instead of adding a second.
        List<JSONObject> needs = backend.store.where("goodsNeed", "i_user_id", u.getString("i_ui_identifier"));
        assertEquals(1, needs.size());
        assertEquals("低水泥浇注料", needs.get(0).getString("nvc_goodsName"));
        assertTrue(backend.store.where("goodsLong", "i_user_id", u.getString("i_ui_identifier")).isEmpty());

        controller.pause().resume();
        await(() -> "低水泥浇注料".equals(((POE) rows.getAdapter().getItem(0)).getNvc_goodsName()));
        menu(rows, 0, 1);
        confirm();
        await(() -> rows.getAdapter().getCount() == 0);
        assertTrue(backend.store.where("goodsNeed", "i_user_id", u.getString("i_ui_identifier")).isEmpty());
    }

    /**
     * The class picker shows one tab per middle class and returns the chosen class or an "all"
     * result; ClassifyActivity reuses the same grid but opens the exchange screen.
     */
    @Test
    public void productClassPickerHasATabPerMiddleClassAndReturnsThePickOrAll() {
        SelectProductActivity p = Robolectric.setupActivity(SelectProductActivity.class);
        pickClass(p, 2, 1);
        TabLayout tabs = p.findViewById(R.id.tabLayout);
        // Three tabs are expected; tab 2's title is checked next.
        assertEquals(3, tabs.getTabCount());
        assertEquals("不定形耐火材料", tabs.getTabAt(2).getText());
        assertTrue(p.isFinishing());
        Intent r = shadowOf(p).getResultIntent();
        assertEquals("捣打料/7", r.getStringExtra("name") + "/" + r.getStringExtra("id"));

        SelectProductActivity all = Robolectric.setupActivity(SelectProductActivity.class);
        click(all, R.id.tv_all);
        r = shadowOf(all).getResultIntent();
        // tv_all returns a prompt text as the name and an empty id.
        assertEquals("请选择产品/", r.getStringExtra("name") + "/" + r.getStringExtra("id"));

        // ClassifyActivity does not return a result; picking tab 0, item 1 starts
        // ExchangesActivity with that small class id as a string.
        ClassifyActivity browse = Robolectric.setupActivity(ClassifyActivity.class);
        pickClass(browse, 0, 1);
        Intent spot = shadowOf(browse).getNextStartedActivity();
        assertEquals(ExchangesActivity.class.getName(), spot.getComponent().getClassName());
        assertEquals("2", spot.getStringExtra("smallClassId"));
    }

    /**
     * An EditText is a TextView, so this reads both typed fields and labels.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and checks which activity it started; reading the intent consumes it from
     * the shadow's queue.
     */
    private static void opens(Activity a, int id, Class<?> screen) {
        click(a, id);
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The screen the activity started last, set up. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The screen is built from the started intent itself, so it receives every extra the
        // caller put in.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands a finished picker's result back to the screen that started it for a result. */
    private static void answer(Activity caller, Intent request, Activity picker) {
        // The picker must have finished; receiveResult pairs its result with the caller's earlier
        // start-for-result through the request intent.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Confirms the dialog shown last. */
    private static void confirm() {
        // The dialog may be a platform AlertDialog or a support one, so the positive button is
        // looked up on whichever type it is; idling afterwards runs the work the click posts.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a wheel up by a number of rows and lets go, as a finger does. */
    private static void turn(WheelView wheel, int rows) {
        // The first move goes one pixel past the touch slop so that the next move counts as a
        // drag; the final move repeats the same point a second later, so the wheel is released
        // with no speed and settles on the row it was dragged to rather than flinging on. With a
        // row of 40 and a slop of 8 plus 1, the y values are 500, 491, and then 491 minus 40 times
        // rows.
        float row = rowHeight(wheel);
        float slop = ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() + 1;
        long t = SystemClock.uptimeMillis();
        float y = 500;
        touch(wheel, t, t, MotionEvent.ACTION_DOWN, y);
        touch(wheel, t, t + 100, MotionEvent.ACTION_MOVE, y - slop);
        touch(wheel, t, t + 200, MotionEvent.ACTION_MOVE, y - slop - rows * row);
        touch(wheel, t, t + 1200, MotionEvent.ACTION_MOVE, y - slop - rows * row);
        touch(wheel, t, t + 1300, MotionEvent.ACTION_UP, y - slop - rows * row);
    }

    /**
     * itemHeight is private to WheelView, so it is read by reflection; a missing field fails the
     * test as an AssertionError.
     */
    private static float rowHeight(WheelView wheel) {
        try {
            java.lang.reflect.Field f = WheelView.class.getDeclaredField("itemHeight");
            f.setAccessible(true);
            return f.getInt(wheel);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void touch(View v, long down, long time, int action, float y) {
        // Only the y coordinate matters for the drag; x is held at 50, and the event is recycled
        // once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(down, time, action, 50, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Picks a class in the product class picker: the tab, then the class in its grid. */
    private static void pickClass(FragmentActivity picker, int tab, int item) {
        TabLayout tabs = picker.findViewById(R.id.tabLayout);
        await(() -> tabs.getTabCount() > tab);
        tabs.getTabAt(tab).select();
        String middleClass = String.valueOf(tab + 1);
        GridView[] grid = new GridView[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProductClassificationFragment && f.getView() != null
                        && middleClass.equals(f.getArguments().getString("param1"))) {
                    grid[0] = f.getView().findViewById(R.id.gridView);
                }
            }
            return grid[0] != null && grid[0].getAdapter().getCount() > item;
        });
        // The clicked view comes from the adapter itself, and item is passed as both the position
        // and the id.
        grid[0].performItemClick(grid[0].getAdapter().getView(item, null, grid[0]), item, item);
    }

    /**
     * Opens the single-choice picker for the field, turns its wheel down by the given rows, and
     * hands the chosen value back.
     */
    private static void pickOne(BasicInformationActivity a, int field, int rows) {
        click(a, field);
        Intent request = shadowOf(a).getNextStartedActivity();
        SelectOneStringActivity one = Robolectric.buildActivity(SelectOneStringActivity.class, request).setup().get();
        turn(one.findViewById(R.id.wheelView), rows);
        click(one, R.id.tv_finish);
        answer(a, request, one);
    }

    /**
     * The region picker is finished without turning any wheel, so each address takes the picker's
     * initial region.
     */
    private static void addAddress(ShippingAddressActivity list, String person, boolean isDefault) {
        click(list, R.id.tv_share);
        AddShippingAddressActivity add = next(list, AddShippingAddressActivity.class);
        type(add, R.id.et_shouhuoren, person);
        type(add, R.id.et_phone, "13800001111");
        type(add, R.id.et_details_address, "建设路1号");
        click(add, R.id.ll_address);
        Intent request = shadowOf(add).getNextStartedActivity();
        SelectAddressActivity region = Robolectric.buildActivity(SelectAddressActivity.class, request).setup().get();
        click(region, R.id.tv_finish);
        answer(add, request, region);
        ((CheckBox) add.findViewById(R.id.cb_set_default)).setChecked(isDefault);
        click(add, R.id.tv_share);
        await(add::isFinishing);
    }

    private static ShippingAddress address(ListView rows, int position) {
        return (ShippingAddress) rows.getAdapter().getItem(position);
    }

    /** A list row as the list shows it (for swipe lists: the row with its menu buttons). */
    private static ViewGroup row(ListView rows, int position) {
        return (ViewGroup) rows.getAdapter().getView(position, null, rows);
    }

    /** Clicks a swipe list row's menu button (0 编辑, 1 删除). */
    private static void menu(ListView rows, int position, int index) {
        ViewGroup row = row(rows, position);
        ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(index).performClick();
    }

    /** Reads a page of the stand-in as the web view would. */
    private static String fetch(String url) throws Exception {
        // The "\\A" delimiter makes the Scanner return the whole stream as one token; an empty
        // body would throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
