/*
 * Drives the enterprise credit screens: the company directory with its search, paging and
 * buyer/supplier switch, the credit detail page, the court and business record lists, and the
 * certification groups. Companies are made from user(type) with their company name overridden. One
 * name has credit records kept for it, so its screens fill; the other has none for most sections.
 * Every detail screen is started with an intent whose "identifier" extra is the company's user id,
 * and each test waits for the asynchronous loads before it asserts.
 */
package com.seltenix;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.seltenix.TestBackend.await;
import static com.seltenix.TestBackend.click;
import static com.seltenix.TestBackend.logIn;
import static com.seltenix.TestBackend.type;
import static com.seltenix.TestBackend.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Enterprise credit, from MainFragment's 企业信用 shortcut (QiYeXinYongActivity). */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {
    /** Companies the stand-in keeps credit records for (seed.json "credit"), by registered name. */
    private static final String RATED = "郑州华耐耐材有限公司";
    /**
     * This name still shows a legal representative, but it has no business-anomaly records, no
     * overall rating and no industry credit rows.
     */
    private static final String UNRATED = "河北钢铁集团物资采购中心";

    static {
        // Touching TestBackend from the static initializer gets the backend set up before the
        // first test runs.
        TestBackend.get();
    }

    @Before
    public void loggedOut() {
        TestBackend.fresh();
    }

    /** A company of the app (type 1 buyer, 2 supplier) registered under that name. */
    private static JSONObject company(String name, int type) {
        JSONObject u = user(type);
        u.put("nvc_company_name", name);
        return u;
    }

    /**
     * Reading the started intent consumes it, so a later call sees the next one.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searching from the decor view finds views anywhere in the window.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The intent the credit page (and the directory's rows) hand on: the company's id. */
    private static Intent about(Class<?> screen, JSONObject company) {
        // BaseApplication.instance serves as the context, and the id is passed as a string extra.
        return new Intent(BaseApplication.instance, screen).putExtra("identifier", company.getString("i_ui_identifier"));
    }

    private static QiYeXinYongDetailActivity creditPage(JSONObject company) {
        return Robolectric.buildActivity(QiYeXinYongDetailActivity.class, about(QiYeXinYongDetailActivity.class, company)).setup().get();
    }

    /**
     * RecyclerView binds its holders asynchronously, so this waits until the position has one.
     */
    private static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * getDeclaredField finds only fields of the exact class, so the class that declares the field
     * is passed in.
     */
    private static Object field(Object o, Class<?> declaring, String name) throws Exception {
        Field f = declaring.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void directorySearchesPagesAndOpensEachCompany() throws Exception {
        // MainActivity's tv_ware_house shortcut opens the directory.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_ware_house).performClick();
        Intent open = next(main, QiYeXinYongActivity.class);
        // The nanoTime suffix makes the names unique, so a search for the tag matches only the 12
        // companies made here.
        String tag = "名录" + System.nanoTime();
        List<JSONObject> suppliers = new ArrayList<>();
        // Eleven suppliers is one more than the first page of ten, so a second page is needed.
        for (int i = 0; i < 11; i++) {
            suppliers.add(company(tag + "耐材厂" + i, 2));
        }
        JSONObject buyer = company(tag + "钢铁公司", 1);

        QiYeXinYongActivity a = Robolectric.buildActivity(QiYeXinYongActivity.class, open).setup().get();
        // Before searching, the counter shows every type-2 user in the store.
        String all = String.valueOf(TestBackend.get().store.where("user", "i_usertype", 2).size());
        await(() -> all.equals(text(a, R.id.tv_number)));
        type(a, R.id.et_search_content, tag);
        click(a, R.id.img_search);
        PullToRefreshListView list = a.findViewById(R.id.listView);
        ListView rows = list.getRefreshableView();
        // The list adapter wraps the rows with headers and footers, so the first page counts 10
        // plus those, while tv_number shows the total of 11.
        await(() -> "11".equals(text(a, R.id.tv_number)) && rows.getAdapter().getCount() == 10 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        ((PullToRefreshBase.OnRefreshListener2<ListView>) field(list, PullToRefreshBase.class, "mOnRefreshListener2")).onPullUpToRefresh(list);
        BaseAdapter shown = (BaseAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        await(() -> shown.getCount() == 11);

        // Position 1 is the first company row, because of the list's header, so it opens the first
        // supplier.
        rows.performItemClick(null, 1, 1);
        assertEquals(suppliers.get(0).getString("i_ui_identifier"), next(a, QiYeXinYongDetailActivity.class).getStringExtra("identifier"));
        // Row 10 is the eleventh supplier, which came from the second page.
        View row = shown.getView(10, null, rows);
        assertEquals(tag + "耐材厂10", text(row, R.id.tv_company_name));
        row.findViewById(R.id.tv_hezuo).performClick();
        Intent hezuo = next(a, CooperationActivity.class);
        // Supplier rows start cooperation with type 1 and buyer rows with type 2.
        assertEquals(1, hezuo.getIntExtra("type", 0));
        assertEquals("合作", hezuo.getStringExtra("title"));
        assertEquals(suppliers.get(10).getIntValue("i_ui_identifier"), hezuo.getIntExtra("i_user_receive", 0));
        row.findViewById(R.id.tv_zhanting).performClick();
        Intent site = next(a, WebsiteActivity.class);
        assertEquals(suppliers.get(10).getIntValue("i_ui_identifier"), site.getIntExtra("i_supplier_id", 0));
        assertEquals(tag + "耐材厂10", site.getStringExtra("companyname"));

        // Switching to buyers keeps the search text, so only the one buyer made here matches.
        click(a, R.id.ll_caigou);
        await(() -> "1".equals(text(a, R.id.tv_number)));
        View buyerRow = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows);
        assertEquals(tag + "钢铁公司", text(buyerRow, R.id.tv_company_name));
        buyerRow.findViewById(R.id.tv_hezuo).performClick();
        assertEquals(2, next(a, CooperationActivity.class).getIntExtra("type", 0));
        rows.performItemClick(null, 1, 1);
        assertEquals(buyer.getString("i_ui_identifier"), next(a, QiYeXinYongDetailActivity.class).getStringExtra("identifier"));
    }

    /**
     * Waits until every section has loaded, since they arrive separately, then checks the texts
     * and opens the entries, the picture viewer and the video.
     */
    @Test
    public void creditPageShowsWhatIsKeptAndOpensItsEntries() throws Exception {
        logIn(user(1));
        JSONObject company = company(RATED, 2);
        QiYeXinYongDetailActivity a = creditPage(company);
        GridView qualifications = a.findViewById(R.id.gv_grid);
        RecyclerView media = a.findViewById(R.id.yingjian_gridview);
        ListView partners = a.findViewById(R.id.lv_hangyexinyong);
        await(() -> "王建国".equals(text(a, R.id.tv_farendaibiao)) && "98%".equals(text(a, R.id.tv_zonghe))
                && qualifications.getAdapter().getCount() == 2 && media.getAdapter().getItemCount() == 3
                && partners.getAdapter().getCount() == 2 && !text(a, R.id.tv_zonghepingjia).isEmpty());
        assertEquals("91410100678901234X", text(a, R.id.tongyishehui));
        assertEquals("126", text(a, R.id.tv_dingdanshuliang));
        assertEquals("河北钢铁集团物资采购中心", text(a, R.id.tv_maincompany));
        assertEquals("优秀：生产设备齐全，质检体系完善，履约记录良好", text(a, R.id.tv_zonghepingjia));
        assertEquals("全国工业产品生产许可证", text(qualifications.getAdapter().getView(0, null, qualifications), R.id.tv_zizhimingcheng));
        // The qualifications placeholder is hidden because there are two entries.
        assertEquals(View.GONE, a.findViewById(R.id.ll_zizhi_no_data).getVisibility());

        click(a, R.id.tv_kaiting);
        assertEquals(company.getString("i_ui_identifier"), next(a, KaiTingActivity.class).getStringExtra("identifier"));
        click(a, R.id.tv_shixinbeizhixingren);
        next(a, ShiXinBeiZhiXingActivity.class);
        click(a, R.id.tv_more);
        assertEquals(company.getString("i_ui_identifier"), next(a, YinNaiLianRenZhengActivity.class).getStringExtra("identifier"));

        // Tapping picture 1 opens the viewer at index 1, with URLs prefixed by
        // BaseConstants.CommonURL.
        item(media, 1).itemView.findViewById(R.id.img_image).performClick();
        Intent viewer = next(a, ImagePagerActivity.class);
        assertEquals(1, viewer.getIntExtra("pictureviewer.position", -1));
        assertEquals(BaseConstants.CommonURL + "/Upload/credit-hw2.png", viewer.getStringArrayListExtra("pictureviewer.list").get(1));
        View video = item(media, 2).itemView.findViewById(R.id.detail_player);
        assertEquals(View.VISIBLE, video.getVisibility());
        // Item 2 is a video; its private mUrl field holds the full URL.
        assertEquals(BaseConstants.CommonURL + "/Upload/credit-workshop.mp4", field(video, video.getClass(), "mUrl"));
    }

    /**
     * A guest's court entry leads to login, while a logged-in type-2 user gets a permission toast
     * and no new screen.
     */
    @Test
    public void entriesAskForLogInAndForThePermission() {
        JSONObject company = company(UNRATED, 1);
        QiYeXinYongDetailActivity guest = creditPage(company);
        click(guest, R.id.tv_fayuan);
        next(guest, LoginActivity.class);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.ll_hangyexinyong_no_data).getVisibility());

        logIn(user(2));
        QiYeXinYongDetailActivity a = creditPage(company);
        GridView qualifications = a.findViewById(R.id.gv_grid);
        await(() -> "李志刚".equals(text(a, R.id.tv_farendaibiao)) && qualifications.getAdapter() != null
                && a.findViewById(R.id.ll_zonghepingjia_no_data).getVisibility() == View.VISIBLE);
        click(a, R.id.tv_fayuan);
        assertEquals("请于PC端开通权限后查看", ShadowToast.getTextOfLatestToast());
        // With no permission, no activity is started at all.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void courtAndBusinessRecordsListTheCompanysRecordsByKind() {
        logIn(user(1));
        JSONObject company = company(RATED, 2);
        // Each row lists the screen, its title, the view in the first row, the expected text in
        // it, and the expected row count.
        Object[][] screens = {
                {KaiTingActivity.class, "开庭公告", R.id.tv_anhao, "(2024)豫0191民初1234号", 1},
                {PanJueWenShuActivity.class, "判决文书", R.id.tv_anjianshenfen, "原告", 2},
                {FaYuanGongGaoActivity.class, "法院公告", R.id.tv_gonggaoleixing, "起诉状副本及开庭传票", 1},
                {ShiXinBeiZhiXingActivity.class, "失信被执行人", R.id.tv_zhixingfayuan, "郑州高新技术产业开发区人民法院", 1},
                {JingYingYiChangActivity.class, "经营异常", R.id.tv_jiguan, "郑州市工商行政管理局", 1},
        };
        for (Object[] s : screens) {
            // Each record screen is built with the rated company's id.
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) s[0], about((Class<?>) s[0], company)).setup().get();
            ListView list = a.findViewById(R.id.lv_listview);
            await(() -> list.getAdapter().getCount() == (int) s[4]);
            assertEquals(s[1], text(a, R.id.tv_title));
            assertEquals(s[3], text(list.getAdapter().getView(0, null, list), (int) s[2]));
            assertEquals(View.GONE, a.findViewById(R.id.ll_no_data).getVisibility());
        }
    }

    @Test
    public void recordListShowsNoDataForACompanyWithNone() {
        // With no records, the list is empty and the no-data layout is shown.
        Activity a = Robolectric.buildActivity(JingYingYiChangActivity.class,
                about(JingYingYiChangActivity.class, company(UNRATED, 1))).setup().get();
        await(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_listview)).getAdapter().getCount());
    }

    /**
     * Checks that all three certification groups load, that a picture's drawable arrives
     * asynchronously, and that the hardware group opens the viewer and holds a video.
     */
    @Test
    public void certificationShowsEachGroupWithItsPicturesAndVideos() throws Exception {
        Activity a = Robolectric.buildActivity(YinNaiLianRenZhengActivity.class,
                about(YinNaiLianRenZhengActivity.class, company(RATED, 2))).setup().get();
        RecyclerView hardware = a.findViewById(R.id.yingjian_gridview);
        RecyclerView software = a.findViewById(R.id.ruanjian_grid);
        RecyclerView management = a.findViewById(R.id.guanli_grid);
        await(() -> hardware.getAdapter().getItemCount() == 3 && software.getAdapter().getItemCount() == 1
                && management.getAdapter().getItemCount() == 1);
        assertEquals("优秀：生产设备齐全，质检体系完善，履约记录良好", text(a, R.id.tv_zonghepingjia));

        ImageView picture = (ImageView) item(management, 0).itemView.findViewById(R.id.img_image);
        await(() -> picture.getDrawable() != null);
        item(hardware, 1).itemView.findViewById(R.id.img_image).performClick();
        Intent viewer = next(a, ImagePagerActivity.class);
        assertEquals(1, viewer.getIntExtra("pictureviewer.position", -1));
        assertEquals(BaseConstants.CommonURL + "/Upload/credit-hw2.png", viewer.getStringArrayListExtra("pictureviewer.list").get(1));

        View video = item(hardware, 2).itemView.findViewById(R.id.qs_videoview);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(BaseConstants.CommonURL + "/Upload/credit-workshop.mp4", field(video, video.getClass(), "mUrl"));
        // The video view's private mStatus field reads 2 here.
        assertEquals(2, field(video, video.getClass(), "mStatus"));
        assertTrue(item(software, 0).itemView.findViewById(R.id.img_image).getVisibility() == View.VISIBLE);
    }
}
