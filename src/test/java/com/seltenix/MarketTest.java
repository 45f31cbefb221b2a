/*
 * Robolectric tests of market browsing: the goods market and its filter, search with its history,
 * and lists of suppliers, purchasers and warehouses. They also cover company sites, cooperation
 * requests, rankings and categories. Each test adds its own rows to the backend store or creates
 * users with user(n), opens screens from home shortcuts or from built intents, and drives picker
 * screens by handing their result intents back to the opener. Lists are read through their wrapped
 * adapters, so indices start at the first data row. Pages load by calling the private pull-up
 * listener, and picker wheels are moved with synthetic touch events. Many expected names and
 * counts depend on data the backend already holds besides what a test adds.
 */
package com.seltenix;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.Product;
import com.seltenix.entity.Supplier;
import com.seltenix.fragment.CompanyInfoFragment;
import com.seltenix.fragment.ProductClassificationFragment;
import com.seltenix.fragment.TopPurchaseFragment;
import com.seltenix.fragment.TopSKUFragment;
import com.seltenix.fragment.TopSellFragment;
import com.seltenix.stub.Backend;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.widget.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static com.seltenix.TestBackend.await;
import static com.seltenix.TestBackend.click;
import static com.seltenix.TestBackend.type;
import static com.seltenix.TestBackend.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Market browsing: goods market, search, suppliers, purchasers, warehouses, company sites, cooperation, rankings, categories. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    /**
     * One backend for the whole class; tests insert rows into its store and read them back.
     */
    private static final Backend backend = TestBackend.get();

    /**
     * Runs before each test; no login is set here, so tests that need a user log one in
     * themselves.
     */
    @Before
    public void loggedOut() {
        TestBackend.fresh();
    }

    /** Taps a shortcut of the home screen and answers the screen it opens. */
    private static Intent fromHome(int id) {
        // A new MainActivity is built for every call, so the returned intent is the one this
        // single click started; it is not launched yet.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, id);
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with both class names when a tap led to the wrong screen, before any view lookup
        // could fail more obscurely.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View v, int id) {
        // Throws if the id is missing or the view is not a TextView, which fails the test at that
        // lookup.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The screen's own adapter behind a list (without the pull-to-refresh header and footer). */
    private static Adapter items(AdapterView<?> list) {
        // PullToRefreshListView wraps the screen's adapter in a HeaderViewListAdapter once it adds
        // its header and footer.
        Adapter a = list.getAdapter();
        // Unwrapping makes index 0 the first item rather than the pull header.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static ListView list(View root, int id) {
        // The refreshable view is the inner ListView that holds the rows.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private static String row(AdapterView<?> list, int i, int id) {
        // A fresh row view is built with no convertView, so its text can be read without laying
        // the list out.
        return text(items(list).getView(i, null, list), id);
    }

    /** Taps the i-th row of a pull-to-refresh list (its header comes first). */
    private static void tapRow(ListView list, int i) {
        // Item clicks use ListView positions, which count the headers, so they are added to i; i
        // is also passed as the row id.
        list.performItemClick(null, list.getHeaderViewsCount() + i, i);
    }

    /** Pulls a list up to load the next page. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView view) throws Exception {
        // The refresh listener is private in PullToRefreshBase, so reflection reads it; the call
        // then fails if the screen set no OnRefreshListener2.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view)).onPullUpToRefresh(view);
    }

    /** Drags a picker wheel by finger until the item rests in the middle. */
    private static void pick(WheelView wheel, int item) throws Exception {
        // itemHeight is private in WheelView and gives the drag distance for one item.
        Field f = WheelView.class.getDeclaredField("itemHeight");
        f.setAccessible(true);
        // The first move is one pixel past the touch slop, so the wheel begins dragging without
        // shifting an item yet.
        float y = 1000, moved = y - ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() - 1;
        // The second move goes up by item × itemHeight; for example with itemHeight 40 and item 2
        // the finger ends 80 pixels above the first move.
        float end = moved - item * f.getInt(wheel);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The events are a second apart, so the release is slow; the assert then checks the wheel
        // rests on the requested item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, moved, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, end, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, end, 0));
        assertEquals(item, wheel.getCurrentItem());
    }

    /** The product classes shown on a tab of a class picker or the categories screen. */
    private static GridView classes(FragmentActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The pager's adapter is set only after the classes have loaded, so the tab cannot be
        // chosen before then.
        await(() -> pager.getAdapter() != null);
        pager.setCurrentItem(tab);
        // A one-element array lets the lambda below store the grid it finds.
        GridView[] grid = new GridView[1];
        await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // The pager keeps neighbouring fragments alive with views, so getUserVisibleHint
                // picks the fragment of the tab actually shown.
                if (f instanceof ProductClassificationFragment && f.getUserVisibleHint() && f.getView() != null) {
                    grid[0] = f.getView().findViewById(R.id.gridView);
                }
            }
            // Waits until the visible tab's grid has at least one class, since its contents load
            // after the fragment appears.
            return grid[0] != null && grid[0].getAdapter().getCount() > 0;
        });
        return grid[0];
    }

    /** Picks a product class in SelectProductActivity, opened by the given screen, and hands the result back. */
    private static void pickClass(Activity from, int tab, int item) {
        // The picker is whatever activity the given screen started last, so the tap that opens it
        // must come right before this call.
        Intent request = shadowOf(from).getNextStartedActivity();
        SelectProductActivity picker = open(SelectProductActivity.class, request);
        GridView grid = classes(picker, tab);
        // item serves as both position and id; the picker finishes as soon as a class is tapped.
        grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
        assertTrue(picker.isFinishing());
        // RESULT_OK is handed back with the picker's result data, which is how the opener learns
        // the chosen class.
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Picks a province and a city in SelectAddress2Activity, opened by the given screen, and hands the result back. */
    private static void pickRegion(Activity from, int province, int city) throws Exception {
        Intent request = shadowOf(from).getNextStartedActivity();
        SelectAddress2Activity picker = open(SelectAddress2Activity.class, request);
        // The province wheel is moved before the city wheel, and each pick asserts the wheel
        // settled on its item.
        pick(picker.findViewById(R.id.wheelView1), province);
        pick(picker.findViewById(R.id.wheelView2), city);
        click(picker, R.id.tv_finish);
        // The result is passed as RESULT_OK whatever code the picker set.
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Taps the grid cell of a filter section (its rows are built by the section's adapter). */
    private static void tapCell(GridView grid, int i) {
        // The click goes to the cell's tv_name view rather than through the grid's item click, and
        // the view is built fresh by the adapter.
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name).performClick();
    }

    private static GridView valuesOfRow(ListView section, int rowIndex) {
        // Each row of a filter section holds its own GridView of values.
        return section.getAdapter().getView(rowIndex, null, section).findViewById(R.id.myGridView);
    }

    /** A listing on sale, as the supplier's publishing leaves it. */
    private static JSONObject listing(JSONObject supplier, String name, int smallClass, double price, double stock) {
        JSONObject g = new JSONObject();
        g.put("i_supplier_id", supplier.getIntValue("i_ui_identifier"));
        g.put("nvc_supplier_name", supplier.getString("nvc_company_name"));
        g.put("nvc_goods_name", name);
        g.put("i_small_class_id", smallClass);
        g.put("d_price", price);
        g.put("d_stockAmount", stock);
        g.put("i_stock_state", 2);
        g.put("nvc_physics_value", "粒度：0-5mm");
        g.put("nvc_chemistry_value", "Al<sub>2</sub>O<sub>3</sub>：70%");
        // insert returns the stored row, whose generated i_gs_identifier orders use later.
        return backend.store.insert("goods", "i_gs_identifier", g);
    }

    @Test
    public void goodsMarketSearchesSortsPagesOpensAListingAndFallsBackToTheCachedList() throws Exception {
        JSONObject supplier = user(2);
        // Putting the supplier id in the name keeps the search below to the 12 rows added here.
        String tag = "试验料" + supplier.getIntValue("i_ui_identifier");
        for (int n = 1; n <= 12; n++) {
            // Prices run from 990 for item 1 down to 880 for item 12, so each sort order has one
            // clear first row.
            listing(supplier, tag + " " + n, 7, 1000 - n * 10, 50);
        }
        ExchangesActivity a = open(ExchangesActivity.class, fromHome(R.id.tv_exchanges));
        TextView total = a.findViewById(R.id.tv_number);
        await(() -> !total.getText().toString().isEmpty());
        // The unfiltered total counts the 12 new listings along with the ones already in the
        // backend.
        assertTrue(Integer.parseInt(total.getText().toString()) >= 17);

        type(a, R.id.et_search_content, tag);
        click(a, R.id.img_search);
        ListView rows = list(a.getWindow().getDecorView(), R.id.listView);
        // The search answers all 12, but the first page holds only 10, with item 12 first.
        await(() -> total.getText().toString().equals("12"));
        assertEquals(10, items(rows).getCount());
        assertEquals(tag + " 12", row(rows, 0, R.id.tv_name));
        pullUp(a.findViewById(R.id.listView));
        // The pull-up loads the last two, for 12.
        await(() -> items(rows).getCount() == 12);

        click(a, R.id.ll_paixu);
        Intent sortRequest = shadowOf(a).getNextStartedActivity();
        SelectSortActivity sort = open(SelectSortActivity.class, sortRequest);
        ((WheelView) sort.findViewById(R.id.wheelView)).setCurrentItem(1); // 单价从高到低
        click(sort, R.id.tv_finish);
        shadowOf(a).receiveResult(sortRequest, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
        // After sorting by price from high to low, item 1 at 990 comes first.
        await(() -> row(rows, 0, R.id.tv_name).equals(tag + " 1"));
        assertEquals("990元/吨", row(rows, 0, R.id.tv_price));
        // A new sort starts again from the first page of 10.
        assertEquals(10, items(rows).getCount());

        tapRow(rows, 0);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped listing reaches the details screen as a serializable Product extra.
        assertEquals(tag + " 1", ((Product) details.getSerializableExtra("Product")).getNvc_goods_name());

        // The home screen keeps its listings for this case.
        Product cached = new Product();
        cached.setNvc_goods_name("首页现货");
        cached.setNvc_chemistry_value("Al<sub>2</sub>O<sub>3</sub>：75%");
        // One Product is put in ACache under "lists", which the screen shows when a search answers
        // nothing.
        ACache.get(a).putList("lists", Collections.singletonList(cached));
        type(a, R.id.et_search_content, "没有这种产品");
        click(a, R.id.img_search);
        await(() -> total.getText().toString().equals("0"));
        // A total of 0 shows the no-data panel, and the fallback list below it is filled from the
        // cached list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_data).getVisibility());
        ListView fallback = list(a.getWindow().getDecorView(), R.id.myListView);
        assertEquals("首页现货", row(fallback, 0, R.id.tv_name));
    }

    @Test
    public void goodsMarketFiltersByClassPropertiesAreaWarehousePriceStockAndSupplier() {
        ExchangesActivity a = open(ExchangesActivity.class, fromHome(R.id.tv_exchanges));
        TextView total = a.findViewById(R.id.tv_number);
        await(() -> !total.getText().toString().isEmpty());

        click(a, R.id.ll_shaixuan);
        Intent filterRequest = shadowOf(a).getNextStartedActivity();
        FilterActivity f = open(FilterActivity.class, filterRequest);
        // The product field opens SelectProductActivity; pickClass then takes the first class of
        // the first tab.
        click(f, R.id.tv_select_product);
        pickClass(f, 0, 0); // 耐火原料 / 高铝矾土
        assertEquals("高铝矾土", text(f.getWindow().getDecorView(), R.id.tv_select_product));
        int[] sections = {R.id.ll_wulizhibiao, R.id.ll_huaxuezhibiao, R.id.ll_chandi, R.id.ll_dianzicang};
        // The physics, chemistry, area and warehouse sections show only after the chosen class's
        // options have loaded.
        await(() -> {
            for (int id : sections) {
                if (f.findViewById(id).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        ListView physics = f.findViewById(R.id.mlv_wulizhibiao);
        assertEquals(2, physics.getAdapter().getCount()); // 粒度, 体积密度
        GridView sizes = valuesOfRow(physics, 0);
        // Index 0 of each section is the "all" choice, so index 1 is the first real value.
        assertEquals("全部", text(sizes.getAdapter().getView(0, null, sizes), R.id.tv_name));
        tapCell(sizes, 1); // 0-1mm
        tapCell(valuesOfRow(f.findViewById(R.id.mlv_huaxuezhibiao), 0), 1); // Al2O3 85%
        GridView areas = f.findViewById(R.id.mlv_chandi);
        assertEquals("河南郑州", text(areas.getAdapter().getView(1, null, areas), R.id.tv_name));
        // Each tapped cell sets one filter; together with the class, price and stock ranges and
        // supplier text below they must match a single listing.
        tapCell(areas, 1);
        GridView warehouses = f.findViewById(R.id.mlv_dianzicang);
        assertEquals("华耐自有仓（郑州）", text(warehouses.getAdapter().getView(1, null, warehouses), R.id.tv_name));
        tapCell(warehouses, 1);
        type(f, R.id.et_danjia1, "1000");
        type(f, R.id.et_danjia2, "2000");
        type(f, R.id.et_xianhuo1, "100");
        type(f, R.id.et_xianhuo2, "400");
        type(f, R.id.et_gonghuoshang, "华耐");
        click(f, R.id.tv_queding);
        // Confirming returns the filter to the market screen and finishes at once.
        assertTrue(f.isFinishing());

        shadowOf(a).receiveResult(filterRequest, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        // Only one listing passes every filter.
        await(() -> total.getText().toString().equals("1"));
        ListView rows = list(a.getWindow().getDecorView(), R.id.listView);
        assertEquals("高铝矾土 85#", row(rows, 0, R.id.tv_name));
        assertEquals("华耐自有仓（郑州）", row(rows, 0, R.id.tv_logisticer_area));
    }

    @Test
    public void filterResetClearsEveryChoice() {
        // The extras preload a class and every kind of choice, so the reset below has something to
        // clear.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra("smallClassId", "1").putExtra("name", "高铝矾土").putExtra("physicsIds", "1,0")
                .putExtra("chemistryIds", "1").putExtra("productArea", "410100").putExtra("logisticerArea", "1");
        FilterActivity f = open(FilterActivity.class, intent);
        // The warehouse section appears only once the preloaded class's options have loaded.
        await(() -> f.findViewById(R.id.ll_dianzicang).getVisibility() == View.VISIBLE);
        type(f, R.id.et_danjia1, "1000");
        type(f, R.id.et_gonghuoshang, "华耐");

        click(f, R.id.tv_chongzhi);
        // After a reset the product label shows its prompt text again.
        assertEquals("请选择产品", text(f.getWindow().getDecorView(), R.id.tv_select_product));
        assertEquals("", ((EditText) f.findViewById(R.id.et_danjia1)).getText().toString());
        assertEquals("", ((EditText) f.findViewById(R.id.et_gonghuoshang)).getText().toString());
        for (int id : new int[]{R.id.ll_wulizhibiao, R.id.ll_huaxuezhibiao, R.id.ll_chandi, R.id.ll_dianzicang}) {
            // Without a class every option section is hidden again.
            assertEquals(View.GONE, f.findViewById(id).getVisibility());
        }
        click(f, R.id.tv_queding);
        Intent result = shadowOf(f).getResultIntent();
        for (String key : new String[]{"smallClassId", "physicsIds", "chemistryIds", "productArea", "logisticerArea", "d_priceFrom", "suppliername"}) {
            // Each key comes back as an empty string, not null, and the key is the failure
            // message, so a failure names the extra that kept its value.
            assertEquals(key, "", result.getStringExtra(key));
        }
    }

    @Test
    public void searchPicksTheTargetKeepsHistoryAndHandsOnTheKeyword() {
        // A controller is kept so the search screen can be paused and resumed later, which reloads
        // its history.
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, fromHome(R.id.ll_search)).setup();
        SearchActivity s = c.get();
        type(s, R.id.et_search_content, "高铝矾土");
        click(s, R.id.img_search);
        ExchangesActivity goods = open(ExchangesActivity.class, shadowOf(s).getNextStartedActivity());
        // The keyword is handed on and shown in the market's search box.
        assertEquals("高铝矾土", ((EditText) goods.findViewById(R.id.et_search_content)).getText().toString());
        TextView total = goods.findViewById(R.id.tv_number);
        await(() -> !total.getText().toString().isEmpty());
        ListView rows = list(goods.getWindow().getDecorView(), R.id.listView);
        assertTrue(items(rows).getCount() > 0);
        for (int i = 0; i < items(rows).getCount(); i++) {
            // Every row the keyword search answers contains the keyword.
            assertTrue(row(rows, i, R.id.tv_name).contains("高铝矾土"));
        }

        // Pausing and resuming makes the screen show the keyword just searched at the top of its
        // history.
        c.pause().resume();
        ListView history = s.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("高铝矾土", history.getAdapter().getItem(0));

        click(s, R.id.tv_condition);
        PopupWindow targets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = targets.getContentView().findViewById(R.id.listview);
        choices.performItemClick(null, 1, 1); // 供货商
        assertEquals("供货商", text(s.getWindow().getDecorView(), R.id.tv_condition));
        // Switching the target changes the hint and hides the history kept for goods searches.
        assertEquals("请输入公司名称", ((EditText) s.findViewById(R.id.et_search_content)).getHint().toString());
        assertEquals(View.GONE, history.getVisibility());
        type(s, R.id.et_search_content, "华耐");
        click(s, R.id.img_search);
        SupplierActivity suppliers = open(SupplierActivity.class, shadowOf(s).getNextStartedActivity());
        assertEquals("华耐", ((EditText) suppliers.findViewById(R.id.et_search_content)).getText().toString());
        // The supplier search answers exactly one company for the handed-on keyword.
        await(() -> "1".equals(text(suppliers.getWindow().getDecorView(), R.id.tv_number)));

        c.pause().resume();
        // Now the history shows supplier keywords, and tapping its first row searches again with
        // that keyword in the "key" extra.
        history.performItemClick(null, 0, 0);
        assertEquals("华耐", shadowOf(s).getNextStartedActivity().getStringExtra("key"));
        // Deleting the history hides the list.
        click(s, R.id.tv_delete);
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void suppliersSearchFilterByProductAndRegionAndOpenTheCompanySite() throws Exception {
        SupplierActivity a = open(SupplierActivity.class, fromHome(R.id.tv_supplier));
        View root = a.getWindow().getDecorView();
        ListView rows = list(root, R.id.listView);
        // Waits for the first load, so the search below is not overwritten by it.
        await(() -> !text(root, R.id.tv_number).isEmpty());

        type(a, R.id.et_search_content, "鑫源");
        click(a, R.id.img_search);
        await(() -> text(root, R.id.tv_number).equals("1"));
        assertEquals("唐山鑫源耐火材料厂", row(rows, 0, R.id.tv_company_name));

        // Clearing the keyword lets the class filter alone decide the next answer.
        click(a, R.id.img_delete);
        click(a, R.id.ll_chanpin);
        pickClass(a, 0, 0); // 高铝矾土: sold by 华耐 only
        assertEquals("高铝矾土", text(root, R.id.tv_chanpin));
        await(() -> text(root, R.id.tv_number).equals("1") && row(rows, 0, R.id.tv_company_name).startsWith("郑州华耐"));
        // The row lists the goods the supplier sells, including the chosen class.
        assertTrue(row(rows, 0, R.id.tv_name).contains("高铝矾土 85#"));
        tapRow(rows, 0);
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(WebsiteActivity.class.getName(), site.getComponent().getClassName());
        // The company site is opened with the supplier's id as an int extra.
        assertEquals(1, site.getIntExtra("i_supplier_id", 0));

        click(a, R.id.ll_diqu);
        pickRegion(a, 2, 2); // 河北省 唐山市
        assertEquals("唐山市", text(root, R.id.tv_diqu));
        // No supplier matches both the chosen class and this region, so the no-data panel shows.
        await(() -> text(root, R.id.tv_number).equals("0"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void purchasersSearchFilterByRegionAndOpenOnlyTheCompanyInfo() throws Exception {
        user(1); // a third purchaser, so that the search answers apart from the first list
        PurchaserActivity a = open(PurchaserActivity.class, fromHome(R.id.tv_purchaser));
        View root = a.getWindow().getDecorView();
        ListView rows = list(root, R.id.listView);
        // Three purchasers exist once user(1) has added one.
        await(() -> text(root, R.id.tv_number).equals("3"));
        type(a, R.id.et_search_content, "钢");
        click(a, R.id.img_search);
        // The keyword narrows the list to two.
        await(() -> text(root, R.id.tv_number).equals("2"));

        click(a, R.id.ll_diqu);
        pickRegion(a, 4, 2); // 江苏省 苏州市
        await(() -> text(root, R.id.tv_number).equals("1"));
        assertEquals("江苏沙钢物资贸易有限公司", row(rows, 0, R.id.tv_company_name));
        assertEquals("浇注料", row(rows, 0, R.id.tv_name));
        // The row shows the purchaser's purchase scale with its unit.
        assertEquals("8000万元/年", row(rows, 0, R.id.tv_stockAmount));

        tapRow(rows, 0);
        WebsiteActivity site = open(WebsiteActivity.class, shadowOf(a).getNextStartedActivity());
        // A purchaser's site hides the bottom bar.
        assertEquals(View.GONE, site.findViewById(R.id.ll_bottom).getVisibility());
        View siteRoot = site.getWindow().getDecorView();
        await(() -> text(siteRoot, R.id.tv_company_name).equals("公司名称：江苏沙钢物资贸易有限公司"));
        assertEquals("所在地区：江苏省苏州市", text(siteRoot, R.id.tv_diqu));
        assertEquals("采购规模：8000万元/年", text(siteRoot, R.id.tv_caigouguimo));
        // This site has no goods list, so there is no count view at all.
        assertEquals(null, siteRoot.findViewById(R.id.tv_number));
    }

    @Test
    public void warehousesFoundBySearchFilterByTypeAndProduct() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, fromHome(R.id.ll_search)).setup();
        SearchActivity s = c.get();
        click(s, R.id.tv_condition);
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Position 3 of the target popup switches the search to warehouses.
        choices.performItemClick(null, 3, 3); // 电子仓
        type(s, R.id.et_search_content, "中原");
        click(s, R.id.img_search);
        WareHouseActivity a = open(WareHouseActivity.class, shadowOf(s).getNextStartedActivity());
        View root = a.getWindow().getDecorView();
        ListView rows = list(root, R.id.listView);
        // The keyword answers one warehouse.
        await(() -> text(root, R.id.tv_number).equals("1"));
        assertEquals("（第三方）中原电子仓储物流有限公司", row(rows, 0, R.id.tv_company_name));

        // Clearing the keyword lets the type and class filters decide the next answers.
        click(a, R.id.img_delete);
        click(a, R.id.ll_leixing);
        Intent typeRequest = shadowOf(a).getNextStartedActivity();
        SelectTypeActivity types = open(SelectTypeActivity.class, typeRequest);
        click(types, R.id.tv_finish); // 自有电子仓
        shadowOf(a).receiveResult(typeRequest, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        // The type filter leaves one warehouse, and it is a different one from the search answer.
        await(() -> text(root, R.id.tv_number).equals("1") && row(rows, 0, R.id.tv_company_name).startsWith("（自有）"));

        click(a, R.id.ll_chanpin);
        pickClass(a, 0, 1); // 棕刚玉: stored only with 中原
        // Adding the class filter to the type leaves no warehouse.
        await(() -> text(root, R.id.tv_number).equals("0"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void companySiteShowsGoodsWithPagingCompanyInfoBiddingAndJointPurchases() throws Exception {
        // A buyer logs in, so the site is seen by a user other than its owner.
        TestBackend.logIn(user(1)); // a buyer visits the supplier's site
        JSONObject supplier = user(2);
        int id = supplier.getIntValue("i_ui_identifier");
        // Eleven listings make a second page of exactly one row.
        for (int n = 1; n <= 11; n++) {
            listing(supplier, "站内现货" + n, 6, 2000, 10);
        }
        JSONObject bidding = new JSONObject();
        // The bidding and joint-purchase rows refer to the supplier by id as a string.
        bidding.put("i_client_id", String.valueOf(id));
        bidding.put("nvc_client_name", supplier.getString("nvc_company_name"));
        bidding.put("nvc_goods_name", "竞价镁砖");
        bidding.put("d_count", "30");
        bidding.put("dt_deadline_time", "2030-01-01");
        bidding.put("i_bidding_state", "1");
        bidding.put("nvc_state", "竞价中");
        backend.store.insert("bidding", "i_bo_identifier", bidding);
        JSONObject joint = new JSONObject();
        joint.put("i_supplier_id", String.valueOf(id));
        joint.put("nvc_supplier_name", supplier.getString("nvc_company_name"));
        joint.put("nvc_goods_name", "联购矾土");
        joint.put("d_buy_endcount_all", "100");
        joint.put("d_order_buy_count_all", "20");
        joint.put("dt_deadline_time", "2030-01-01");
        joint.put("i_state", "1");
        backend.store.insert("joint", "i_jpm_identifier", joint);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebsiteActivity.class)
                .putExtra("i_supplier_id", id).putExtra("companyname", supplier.getString("nvc_company_name"));
        WebsiteActivity site = open(WebsiteActivity.class, intent);
        View root = site.getWindow().getDecorView();
        assertEquals(supplier.getString("nvc_company_name"), text(root, R.id.tv_title));
        ListView rows = list(root, R.id.listView);
        await(() -> text(root, R.id.tv_number).equals("11"));
        // The first page shows 10 of the 11 listings.
        assertEquals(10, items(rows).getCount());
        pullUp(site.findViewById(R.id.listView));
        await(() -> items(rows).getCount() == 11);

        click(site, R.id.tv_gongsixinxi);
        await(() -> text(root, R.id.tv_company_name).equals("公司名称：" + supplier.getString("nvc_company_name")));
        // Only the company-info fragment is visible; every other fragment in the manager must be
        // hidden.
        for (Fragment f : site.getSupportFragmentManager().getFragments()) {
            assertEquals(f instanceof CompanyInfoFragment, f.isVisible());
        }

        click(site, R.id.tv_jingjiacaigou);
        // The bidding tab reuses the same list and count, now with the single bidding row.
        await(() -> text(root, R.id.tv_number).equals("1") && items(rows).getCount() == 1);
        assertEquals("竞价镁砖", row(rows, 0, R.id.tv_name));
        assertEquals("报价", row(rows, 0, R.id.tv_buy));

        click(site, R.id.tv_lianhecaigou);
        await(() -> items(rows).getCount() == 1 && row(rows, 0, R.id.tv_name).equals("联购矾土"));
        // The quantity shown comes from d_buy_endcount_all, 100.
        assertEquals("联购数量：100吨", row(rows, 0, R.id.tv_physics_value));

        click(site, R.id.tv_jiaoyizhongxin);
        // Returning to the trade tab reloads the 11 listings.
        await(() -> text(root, R.id.tv_number).equals("11"));
    }

    @Test
    public void cooperationRequestIsPrefilledWhenLoggedInAndSent() {
        JSONObject buyer = TestBackend.logIn(user(1));
        SupplierActivity suppliers = open(SupplierActivity.class, fromHome(R.id.tv_supplier));
        ListView rows = list(suppliers.getWindow().getDecorView(), R.id.listView);
        await(() -> items(rows).getCount() > 0);
        // The cooperation button sits inside the row view, so the click goes to that view
        // directly.
        items(rows).getView(0, null, rows).findViewById(R.id.tv_hezuo).performClick();
        CooperationActivity a = open(CooperationActivity.class, shadowOf(suppliers).getNextStartedActivity());
        View root = a.getWindow().getDecorView();
        assertEquals("合作", text(root, R.id.tv_title));
        // The company, contact and phone fields are filled from the logged-in buyer.
        assertEquals(buyer.getString("nvc_company_name"), text(root, R.id.et_companyname));
        assertEquals(buyer.getString("nvc_user_name"), text(root, R.id.et_contact));
        assertEquals(buyer.getString("phone"), text(root, R.id.et_contact_phone));

        type(a, R.id.et_content, "希望长期采购高铝矾土");
        click(a, R.id.tv_share);
        await(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored request is found by its content text.
        JSONObject sent = backend.store.find("cooperation", "contactcontent", "希望长期采购高铝矾土");
        assertEquals(buyer.getString("i_ui_identifier"), sent.getString("i_user_send"));
        assertEquals("1", sent.getString("type"));
        // The receiver is the user id of the first supplier in the list, and type "1" is stored as
        // passed by the list screen.
        assertEquals(String.valueOf(((Supplier) items(rows).getItem(0)).getI_user_id()), sent.getString("i_user_receive"));
    }

    @Test
    public void cooperationFormAsksForTheCompanyNameFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CooperationActivity.class)
                .putExtra("type", 1).putExtra("title", "合作").putExtra("i_user_receive", 1);
        CooperationActivity a = open(CooperationActivity.class, intent);
        // No one is logged in, so the company field starts empty.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.et_companyname));
        int before = backend.store.table("cooperation").size();
        type(a, R.id.et_contact, "张三");
        click(a, R.id.tv_share);
        // The company name is checked first, even though a contact name was typed.
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The row count is unchanged, so a rejected request writes nothing.
        assertEquals(before, backend.store.table("cooperation").size());
    }

    @Test
    public void rankingsListEachTabRankedFromStoredRecords() {
        JSONObject supplier = user(2);
        JSONObject buyer = user(1);
        // A stock of 1e7 and a purchase of 1e6 are large enough to put these rows first on their
        // ranking tabs.
        JSONObject g = listing(supplier, "榜首矾土" + supplier.getIntValue("i_ui_identifier"), 7, 1500, 1e7);
        JSONObject order = new JSONObject();
        order.put("i_client_id", buyer.getIntValue("i_ui_identifier"));
        order.put("i_supplier_id", supplier.getIntValue("i_ui_identifier"));
        order.put("i_goods_stock_id", g.getIntValue("i_gs_identifier"));
        order.put("nvc_goods_name", g.getString("nvc_goods_name"));
        order.put("d_price", 1500);
        // The order links buyer, supplier and listing, so it feeds the purchase and goods
        // rankings.
        order.put("d_buy_count", 1e6);
        backend.store.insert("order", "i_od_identifier", order);

        TopActivity a = open(TopActivity.class, fromHome(R.id.tv_top_sell));
        assertEquals("排行榜", text(a.getWindow().getDecorView(), R.id.tv_title));
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Each row of expected holds the first place's name and its amount text for one tab, in
        // the pager's order; the amounts show as whole numbers.
        String[][] expected = {
                {supplier.getString("nvc_company_name"), "现货量：10000000吨"},
                {buyer.getString("nvc_company_name"), "采购量：1000000吨"},
                {g.getString("nvc_goods_name"), "￥1500/吨"}};
        // The view ids match expected row by row; the goods tab uses other ids.
        int[][] ids = {{R.id.tv_company_name, R.id.tv_stock_count}, {R.id.tv_company_name, R.id.tv_stock_count},
                {R.id.tv_goods_name, R.id.tv_price}};
        Class<?>[] tabs = {TopSellFragment.class, TopPurchaseFragment.class, TopSKUFragment.class};
        for (int t = 0; t < 3; t++) {
            pager.setCurrentItem(t);
            // A final copy of the tab class lets the lambda below use it.
            final Class<?> tab = tabs[t];
            ListView[] rows = new ListView[1];
            // Waits until the tab's fragment has a view and its list has rows, since each tab
            // loads on its own.
            await(() -> {
                for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                    if (tab.isInstance(f) && f.getView() != null) {
                        rows[0] = list(f.getView(), R.id.listView);
                    }
                }
                return rows[0] != null && items(rows[0]).getCount() > 0;
            });
            // The record added above must rank first on every tab.
            assertEquals("1", row(rows[0], 0, R.id.tv_rank));
            assertEquals(expected[t][0], row(rows[0], 0, ids[t][0]));
            assertEquals(expected[t][1], row(rows[0], 0, ids[t][1]));
        }
    }

    @Test
    public void categoryOpensTheGoodsMarketFilteredByIt() {
        ClassifyActivity a = open(ClassifyActivity.class, fromHome(R.id.img_fenlei));
        assertEquals("产品分类", text(a.getWindow().getDecorView(), R.id.tv_title));
        // Takes the grid of the first tab once its classes have loaded.
        GridView grid = classes(a, 0);
        assertEquals("高铝矾土", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The class id is passed as a string extra, the same form FilterActivity takes.
        assertEquals("1", intent.getStringExtra("smallClassId"));

        // The market opens with the class name in its search box.
        ExchangesActivity goods = open(ExchangesActivity.class, intent);
        assertEquals("高铝矾土", ((EditText) goods.findViewById(R.id.et_search_content)).getText().toString());
        ListView rows = list(goods.getWindow().getDecorView(), R.id.listView);
        await(() -> items(rows).getCount() > 0);
        Set<String> ofClass = new HashSet<>();
        // Collects the names of every stored listing of class 1.
        for (JSONObject g : backend.store.where("goods", "i_small_class_id", 1)) {
            ofClass.add(g.getString("nvc_goods_name"));
        }
        for (int i = 0; i < items(rows).getCount(); i++) {
            // Every row the market shows must be one of those listings.
            assertTrue(ofClass.contains(row(rows, i, R.id.tv_name)));
        }
    }
}
