/*
 * Exercises the stock detail screen against the stub, and against pushed quotes that the tests
 * post straight onto the app's bus as WsEvent messages. open starts StockActivity the way the app
 * does, for 浦发银行 SH600000, and builds the activity from the intent that start produced. Tests then
 * switch TabHost tabs or chart tabs, wait for views to fill, and check texts, counts, colours and
 * started intents. tearDown overwrites the value under Store.KEY_MAPM and closes the stub.
 */
package cn.cyvoza.stockalert.stock_detail;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.quote.KlineMaSettingActivity;
import cn.cyvoza.stockalert.stock_detail.quote.info.stock_announcemt.PdfWebActivity;
import cn.cyvoza.stockalert.stock_detail.quote.kline.ChartFragmentN;
import cn.cyvoza.stockalert.stock_detail.quote.kline.MinFragment;
import cn.cyvoza.stockalert.stock_detail.quote.kline.NewKMALineFragment;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;

import com.framework.util.BusProvider;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static cn.cyvoza.stockalert.quote.MarketPlatesJobTest.textColours;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stock detail: the stock screen, opened as the app opens it for a code, shows the name and
 * the latest price the quote server holds for that code (not another stock's), also when the quote leaves out fields
 * such as the volume ratio; it opens at its top with the K-line in the first screen height, and its
 * 交易 tab shows its panels also when the screen is saved or left at once, its 热点 tab lays out the rows the server lists, its diagnostics' target-price and indicator tabs still take their quote replies after the screen pauses and resumes, its 公告 tab lists and opens the stock's own announcements; its K-line tabs switch the chart on a tap, the pushed
 * minute line's right axis gives the change from the previous close as a percentage, its labels green at the bottom and red at the top with no minute label written over them, and the MA
 * settings open from the K-line's setting popup and are read back by the K-line.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailJobTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        XmlDb.open(RuntimeEnvironment.getApplication()).save(Store.KEY_MAPM, "");
        stub.close();
    }

    /**
     * StockActivity.start gets the application as context. The intent it started is read back from
     * the application's shadow and built into an activity, so the extras are the ones the app
     * itself sets. setup runs create through resume, and the idle then runs work posted during it.
     */
    private static ActivityController<StockActivity> open() {
        Application app = RuntimeEnvironment.getApplication();
        StockActivity.start(app, "浦发银行", "SH600000");
        ActivityController<StockActivity> screen = Robolectric.buildActivity(StockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The chart page that the K-line tabs show now. */
    private static Fragment shownChart(ChartFragmentN chart) {
        // Idling first commits fragment work left by a tab tap, so the visible page is the new
        // one; null comes back when no child fragment is visible.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : chart.getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void opensAtItsTopWithTheKlineOnceTheDiagnosticsHaveLoaded() throws Exception {
        // An empty payload is enough for the diagnostics list to show five rows.
        stub.put("stocks/diagnosis", "{\"code\":0,\"message\":\"ok\",\"payload\":{}}");
        View page = open().get().getStockFragment().getView();
        ListView diagnostics = page.findViewById(R.id.lvc_analyst);
        waitFor(() -> diagnostics.getCount() == 5);
        assertEquals(5, diagnostics.getCount());
        // The scroll container must still be at its top after the list has filled.
        assertEquals(0, ((ScrollView) page.findViewById(R.id.customObservableScroll)).getScrollY());
        View kline = page.findViewById(R.id.line_chart);
        int[] at = new int[2];
        kline.getLocationInWindow(at);
        // The chart's bottom, its window y plus its height, must lie within 640dp in pixels, the
        // screen height the qualifier sets.
        assertTrue(at[1] + kline.getHeight() <= 640 * page.getResources().getDisplayMetrics().density);
    }

    @Test
    public void theDiagnosticsTargetAndIndicatorTabsStillTakeRepliesAfterAPause() throws Exception {
        stub.put("stocks/diagnosis", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"sort\":{\"report\":"
                + "{\"totalAnalysisCount\":3,\"mubiaojia\":12,\"priceLow\":11,\"maxHighPrice\":13}}}}");
        ActivityController<StockActivity> screen = open();
        View page = screen.get().getStockFragment().getView();
        // jg opens the target-price tab, and its description fills from the diagnosis reply before
        // the pause.
        page.findViewById(R.id.jg).performClick();
        waitFor(() -> page.findViewById(R.id.tv_des) != null && ((TextView) page.findViewById(R.id.tv_des)).length() > 0);
        // After pause and resume, a reply posted with this tab's Qid must still reach it:
        // ZuiXinJia 10.5 shows with two decimals as "10.50".
        screen.pause().resume();
        BusProvider.getInstance().post(new WsEvent(DzhClient.MESSAGE2, "{\"Qid\":\"MechanismsFragmenttarget\",\"Err\":0,"
                + "\"Data\":{\"Id\":1,\"RepDataStkData\":[{\"Obj\":\"SH600000\",\"ZuiXinJia\":10.5}]}}"));
        waitFor(() -> "10.50".contentEquals(((TextView) page.findViewById(R.id.tv_price1)).getText()));

        // js opens the indicator tab; after another pause and resume, the KDJ reply with two dated
        // rows must still set the list's adapter.
        page.findViewById(R.id.js).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().resume();
        BusProvider.getInstance().post(new WsEvent(DzhClient.MESSAGE2, "{\"Qid\":\"TechnicalAspectFragmentkdj\",\"Err\":0,"
                + "\"Data\":{\"RepDataZhiBiaoShuChu\":[{\"Obj\":\"SH600000\",\"ShuJu\":["
                + "{\"JieGuo\":[1,2,3],\"ShiJian\":20240102},{\"JieGuo\":[1,2,4],\"ShiJian\":20240103}]}]}}"));
        waitFor(() -> ((RecyclerView) page.findViewById(R.id.kdj_recycler)).getAdapter() != null);
    }

    @Test
    public void theHotNewsTabLaysOutTheServersRows() throws Exception {
        stub.put("api/v4/abnormal/getStockNewsList", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"has_next\":0,\"items\":["
                + "{\"_id\":\"n1\",\"title\":\"浦发银行发布三季度业绩\"},{\"_id\":\"n2\",\"title\":\"银行板块午后走强\"}]}}");
        StockActivity screen = open().get();
        ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Tab index 2 is the hot-news tab. Waiting for a height above zero makes sure the list is
        // laid out before its children are counted.
        waitFor(() -> screen.findViewById(R.id.lv_stk_news) != null && screen.findViewById(R.id.lv_stk_news).getHeight() > 0);
        RecyclerView rows = screen.findViewById(R.id.lv_stk_news);
        // Both served items are laid out, in the order served.
        assertEquals(2, rows.getChildCount());
        assertEquals("银行板块午后走强", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theTradeTabSavedAtOnceShowsItsPanelsOnReturn() {
        ActivityController<StockActivity> screen = open();
        ((TabHost) screen.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Saving state right after the trade tab is chosen, then idling 100 ms, lets delayed work
        // run while the screen is stopped. After start and resume, fl_effect must hold exactly one
        // child.
        screen.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fl_effect)).getChildCount());
    }

    @Test
    public void theTradeTabLeftAtOnceClosesCleanly() {
        ActivityController<StockActivity> screen = open();
        ((TabHost) screen.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // There is no assertion: the test passes only if destroying at once and then running the
        // next 100 ms of delayed work throws nothing.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theAnnouncementTabListsAndOpensTheStocksOwnAnnouncements() throws Exception {
        // The quote server holds the announcements of all stocks; the tab asks for its stock's.
        stub.put("announcemt/stock_v2", "{\"Qid\":\"\",\"Err\":0,\"Data\":{\"Id\":1,\"RepDataStockAnnouncemt\":["
                + "{\"Obj\":[\"SZ000002\"],\"Data\":[{\"AnnouncemId\":\"7\",\"Date\":\"2024010209\",\"Title\":\"万科A年度报告\",\"Context\":\"http://127.0.0.1/7.pdf\"}]},"
                + "{\"Obj\":[\"SH600000\"],\"Data\":[{\"AnnouncemId\":\"8\",\"Date\":\"2024010309\",\"Title\":\"浦发银行董事会决议公告\",\"Context\":\"http://127.0.0.1/8.pdf\"}]}]}}");
        // Tab index 3 is the announcement tab.
        StockActivity screen = open().get();
        ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor(() -> screen.findViewById(R.id.lv_list) != null && ((RecyclerView) screen.findViewById(R.id.lv_list)).getChildCount() > 0);
        RecyclerView rows = screen.findViewById(R.id.lv_list);
        // Entries for two stocks are served, but only SH600000's is listed.
        assertEquals(1, rows.getChildCount());
        assertEquals("浦发银行董事会决议公告", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Because the permission is granted before the tap, the tap opens PdfWebActivity at once,
        // with the entry's Context as the url extra.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        rows.getChildAt(0).performClick();
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfWebActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://127.0.0.1/8.pdf", pdf.getStringExtra("url"));
    }

    @Test
    public void anAnnouncementTappedBeforeTheStoragePermissionAsksForItAndOpensOnceGranted() throws Exception {
        StockActivity screen = open().get();
        // The tab asks for its announcements when it is first shown.
        stub.put("announcemt/stock_v2", "{\"Qid\":\"\",\"Err\":0,\"Data\":{\"Id\":1,\"RepDataStockAnnouncemt\":["
                + "{\"Obj\":[\"SH600000\"],\"Data\":[{\"AnnouncemId\":\"8\",\"Date\":\"2024010309\",\"Title\":\"浦发银行董事会决议公告\",\"Context\":\"http://127.0.0.1/8.pdf\"}]}]}}");
        ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor(() -> screen.findViewById(R.id.lv_list) != null && ((RecyclerView) screen.findViewById(R.id.lv_list)).getChildCount() > 0);
        ((RecyclerView) screen.findViewById(R.id.lv_list)).getChildAt(0).performClick();
        // Never asked before: the screen asks for the permission, and the user grants it.
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        // Without the permission, the tap requests READ_EXTERNAL_STORAGE instead of opening.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests, so the test grants the permission and
        // calls onRequestPermissionsResult itself with the recorded request code.
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfWebActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://127.0.0.1/8.pdf", pdf.getStringExtra("url"));
    }

    @Test
    public void klineTabsSwitchTheChartOnATap() {
        ChartFragmentN chart = open().get().getStockFragment().getChartFragmentN();
        // The K-line page is visible when the screen opens. chart1 switches to the minute page and
        // marks its tab selected, and chart3 brings the K-line back.
        assertTrue(shownChart(chart) instanceof NewKMALineFragment);
        chart.getView().findViewById(R.id.chart1).performClick();
        assertTrue(shownChart(chart) instanceof MinFragment);
        assertTrue(chart.getView().findViewById(R.id.chart1).isSelected());
        chart.getView().findViewById(R.id.chart3).performClick();
        assertTrue(shownChart(chart) instanceof NewKMALineFragment);
    }

    @Test
    public void theMinuteChartsRightAxisReadsTheChangeAsAPercentage() throws Exception {
        ChartFragmentN chart = open().get().getStockFragment().getChartFragmentN();
        // The minute page must be shown first, so that a MinFragment exists to take the event.
        chart.getView().findViewById(R.id.chart1).performClick();
        // The event's Qid joins MinFragment, the code and chart_min. ZuoShou 10 is the previous
        // close, and the two points are priced 10 and 10.2.
        MinFragment page = (MinFragment) shownChart(chart);
        // The minute line as the push client hands it on, for the page's own subscription.
        BusProvider.getInstance().post(new WsEvent(DzhClient.MESSAGE2, "{\"Qid\":\"MinFragmentSH600000chart_min\",\"Err\":0,"
                + "\"Data\":{\"Id\":1,\"JsonTbl\":{\"data\":[[{\"head\":[\"Obj\",\"ZuoShou\",\"Data\"],\"data\":[[\"SH600000\",10,"
                + "{\"data\":[[1700000000,10,100,1000,10],[1700000060,10.2,100,1000,10.1]]}]]}]]}}}"));
        LineChart line = page.getView().findViewById(R.id.min_line_chart);
        YAxis right = line.getAxisRight();
        // The page fills the line off the main thread, then posts the chart's update.
        waitFor(() -> {
            // Each poll draws the chart onto a 360×240 bitmap before reading the label. The right
            // axis's top label must read (10.2 − 10) / 10 = 2.00%.
            line.draw(new Canvas(Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888)));
            return "2.00%".equals(right.getFormattedLabel(right.getAxisMaxValue()));
        });
        // textColours returns each text drawn on the chart keyed to its colour, which is what the
        // assertions below look up.
        Map<String, Integer> colours = textColours(line, 540, 480);
        // No minute label of the x axis ("0" … "240") is written, so none lies over the top labels.
        for (int minute = 0; minute <= 240; minute++) {
            assertFalse(colours.containsKey(String.valueOf(minute)));
        }
        // The axes' labels are green at the bottom and red at the top, as the other minute charts'.
        YAxis left = line.getAxisLeft();
        assertEquals(line.getResources().getColor(R.color.stockDown), (int) colours.get(left.getFormattedLabel(left.getAxisMinValue())));
        assertEquals(line.getResources().getColor(R.color.colorPrimaryRed), (int) colours.get(left.getFormattedLabel(left.getAxisMaxValue())));
        // The right axis's top label, "2.00%", takes the same red as the left axis's top label.
        assertEquals(line.getResources().getColor(R.color.colorPrimaryRed), (int) colours.get("2.00%"));
    }

    @Test
    public void maSettingsOpenFromTheKlineSettingsAndTheKlineReadsThem() {
        ActivityController<StockActivity> screen = open();
        Fragment kline = shownChart(screen.get().getStockFragment().getChartFragmentN());
        // The setting button shows a popup, and its ll_face_setting entry closes the popup and
        // starts KlineMaSettingActivity.
        kline.getView().findViewById(R.id.tv_setting).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_face_setting).performClick();
        assertFalse(popup.isShowing());
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(KlineMaSettingActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is built into the settings screen, and its list is laid out by hand
        // so that row 0's MA field exists.
        KlineMaSettingActivity settings = Robolectric.buildActivity(KlineMaSettingActivity.class, next).setup().get();
        RecyclerView rows = settings.findViewById(R.id.recycler_content);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_ma)).setText("7");
        // Saving 7 in the first field, then pausing and resuming the stock screen, has the K-line
        // read the settings back: its first MA label now reads MA7.
        settings.findViewById(R.id.tv_save).performClick();
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MA7:0.00", ((TextView) kline.getView().findViewById(R.id.tv_ma5)).getText().toString());
    }

    @Test
    public void detailShowsTheServersQuote() throws Exception {
        // The quote server holds the rows of all stocks; the screen asks for its own.
        stub.put("stkdata", "{\"Qid\":\"\",\"Err\":0,\"Data\":{\"Id\":1,\"RepDataStkData\":["
                + "{\"Obj\":\"SZ000002\",\"ZhongWenJianCheng\":\"万科A\",\"ZuiXinJia\":7.82,\"ZhangDie\":-0.23,\"ZuoShou\":8.05},"
                + "{\"Obj\":\"SH600000\",\"ZhongWenJianCheng\":\"浦发银行\",\"ZuiXinJia\":10.5,\"ZhangDie\":0.2,\"ZhangFu\":1.94,\"ZuoShou\":10.3}]}}");
        // The stub lists SZ000002 first, so a screen that took the first row would show 7.82 and
        // 万科A instead.
        Application app = RuntimeEnvironment.getApplication();
        StockActivity.start(app, "浦发银行", "SH600000");
        StockActivity screen = Robolectric.buildActivity(StockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        long end = System.currentTimeMillis() + 10000;
        TextView price = null;
        // Polls without sleeping for up to 10 seconds, idling the main looper each pass. The
        // fragment's view can still be null early on, so price stays null until it exists.
        while (System.currentTimeMillis() < end && (price == null || !"10.50".contentEquals(price.getText()))) {
            shadowOf(Looper.getMainLooper()).idle();
            price = screen.getStockFragment().getView() == null ? null
                    : screen.getStockFragment().getView().findViewById(R.id.tv_zuixinjia);
        }
        // ZuiXinJia 10.5 for SH600000 shows with two decimals, "10.50".
        assertEquals("10.50", price.getText().toString());
        assertEquals("浦发银行", ((TextView) screen.getStockFragment().getView().findViewById(R.id.tv_stock_name)).getText().toString());
    }
}
