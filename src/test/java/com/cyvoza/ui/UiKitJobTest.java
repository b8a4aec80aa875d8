/*
 * Walks the UI kit from UikitActivity to a detail page. tapFirstRow clicks a banner, checks the
 * UiListActivity intent and its type extra, builds that list screen from the intent, waits for its
 * first row to fill, taps it, and builds the detail screen it opened, returning the Fragment in
 * sogu_container. shows and curve then poll that page through the imported waitFor until it
 * displays the expected data, so late background replies do not fail the test. Each test seeds an
 * index with two entries plus per-code answers, so tapping iv_next must switch the same page to
 * the second entry's own data.
 */
package com.cyvoza.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;

import com.cyvoza.Extras;
import com.github.mikephil.charting.data.LineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static cn.cyvoza.stockalert.activity.ThemeDetailJobTest.theme;
import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The UI kit screens: the kit's entry opens the list of a banner's kind (effect 0,
 * theme 1, stock 2) in its own screen, which hosts the list in the kit's container; a tap on a
 * row opens its theme or stock, and the page's arrow the next one, each with its own data.
 */
@RunWith(RobolectricTestRunner.class)
public class UiKitJobTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    @Test
    public void theEntryOpensTheThemeListWhoseThemesShowTheirOwnData() throws Exception {
        // Arguments line up with what shows checks later: constituent SH601615, flow 860000000 and
        // the first news title.
        theme(stub, "SH881234", "海上风电", "SH601615", "明阳智能", 860000000L, "海上风电项目集中开工");
        theme(stub, "SH881567", "储能电池", "SZ300750", "宁德时代", -320000000L, "储能电池出货量创新高");
        // The order of rows in this index decides the first row tapped (SH881234) and the one
        // iv_next moves to (SH881567).
        stub.put("api/v4/opinion/theme/index", list("{\"eCode\":\"SH881234\",\"name\":\"海上风电\",\"effect\":\"0.12\"},"
                + "{\"eCode\":\"SH881567\",\"name\":\"储能电池\",\"effect\":\"0.08\"}"));
        stub.put("opinions/effectRank/themeMemberStocks/SH881234", ok("[{\"eCode\":\"SH601615\",\"effect\":0.1}]"));
        stub.put("opinions/effectRank/themeMemberStocks/SH881567", ok("[{\"eCode\":\"SZ300750\",\"effect\":0.1}]"));

        // Banner kind 1 with tv_title waited on, since theme rows show their title.
        Fragment theme = tapFirstRow(com.cyvoza.comm.R.id.banner_theme, 1, R.id.tv_title, UiThemeActivity.class);
        // A flow of 860000000 must read "8.60亿", that is, divided by 10^8 with two decimals.
        shows(theme.getView(), "SH601615", "8.60亿", "海上风电项目集中开工");
        theme.getView().findViewById(R.id.iv_next).performClick();
        // The same fragment now shows the second theme; the negative flow -320000000 keeps its
        // sign, giving "-3.20亿".
        shows(theme.getView(), "SZ300750", "-3.20亿", "储能电池出货量创新高");
    }

    @Test
    public void eachStockOfTheStockListShowsItsOwnEffectCurve() throws Exception {
        stub.put("api/v4/opinion/selfStock/index", list("{\"eCode\":\"SZ300777\",\"name\":\"中简科技\",\"effect\":\"0.25\"},"
                + "{\"eCode\":\"SH603888\",\"name\":\"新华网\",\"effect\":\"0.08\"}"));
        // One quote answer covers both codes of the list.
        stub.put("stkdata", "{\"Err\":0,\"Data\":{\"RepDataStkData\":[{\"Obj\":\"SZ300777\",\"ZhongWenJianCheng\":\"中简科技\",\"ZuiXinJia\":30.5},"
                + "{\"Obj\":\"SH603888\",\"ZhongWenJianCheng\":\"新华网\",\"ZuiXinJia\":20.1}]}}");
        stub.put("opinions/effects/v2/SZ300777", ok("[{\"date\":1577808000000,\"effect\":0.12},{\"date\":1577894400000,\"effect\":0.25}]"));
        stub.put("opinions/effects/v2/SH603888", ok("[{\"date\":1577808000000,\"effect\":0.05},{\"date\":1577894400000,\"effect\":0.08}]"));

        // Banner kind 2 with tv_price waited on, since stock rows show their price.
        Fragment stock = tapFirstRow(com.cyvoza.comm.R.id.banner_stock, 2, R.id.tv_price, UiStockActivity.class);
        // Effects 0.12 and 0.25 are drawn as percents, 12.0 and 25.0.
        curve(stock, "[12.0, 25.0]");
        stock.getView().findViewById(R.id.iv_next).performClick();
        curve(stock, "[5.0, 8.0]");
    }

    /**
     * Wraps a payload in the success envelope with code 0.
     */
    private static String ok(String payload) {
        return "{\"code\":0,\"message\":\"ok\",\"payload\":" + payload + "}";
    }

    private static String list(String rows) {
        // Nests the rows under stockData inside that envelope.
        return ok("{\"stockData\":[" + rows + "]}");
    }

    /**
     * From the kit's entry, the banner's list (page type of the list screen), once its first row
     * shows text in the view shown, whose tap opens that row's screen; returns the screen's page.
     */
    private static Fragment tapFirstRow(int banner, int type, int shown, Class<? extends FragmentActivity> screen) throws Exception {
        UikitActivity entry = Robolectric.buildActivity(UikitActivity.class).setup().get();
        // The main looper is idled so the entry's pending setup runs before its container is
        // checked for a MainView.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.findViewById(com.cyvoza.comm.R.id.sogu_container) instanceof MainView);
        entry.findViewById(banner).performClick();
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(UiListActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing type extra fail the check.
        assertEquals(type, started.getIntExtra(Extras.TYPE, -1));

        UiListActivity list = Robolectric.buildActivity(UiListActivity.class, started).setup().get();
        EntryListFragment pages = (EntryListFragment) list.getSupportFragmentManager().findFragmentById(com.cyvoza.comm.R.id.sogu_container);
        // getFragments3 is indexed by the same number as the page type, so 1 picks the theme list
        // and 2 the stock list.
        RecyclerView rows = pages.getFragments3().get(type).getView().findViewById(R.id.recycler_view);
        // Rows fill only after data arrives, so the wait needs a laid-out first row whose shown
        // view already has text.
        waitFor(() -> rows.getChildCount() > 0 && ((TextView) rows.getChildAt(0).findViewById(shown)).length() > 0);
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // The opened screen is built from the intent it was started with, so its extras reach it.
        return Robolectric.buildActivity(screen, opened).setup().get()
                .getSupportFragmentManager().findFragmentById(com.cyvoza.comm.R.id.sogu_container);
    }

    /** Waits until the theme page shows this first constituent, money flow and first news title. */
    private static void shows(View page, String stock, String flow, String news) throws Exception {
        ListView stocks = page.findViewById(R.id.lv_stock);
        ListView newsList = page.findViewById(R.id.lv_news);
        // All three conditions are polled together, so the page passes only once they hold at the
        // same moment.
        waitFor(() -> stocks.getCount() > 0 && newsList.getCount() > 0
                && stock.equals(text(stocks, R.id.tv_code)) && news.equals(text(newsList, R.id.tv_title))
                && flow.contentEquals(((TextView) page.findViewById(R.id.tv_zijin)).getText()));
    }

    private static String text(ListView list, int id) {
        // Row 0 is built afresh through the adapter with a null convertView, so the text comes
        // from the adapter's current data.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /** Waits until the stock page's effect curve has these values (percent). */
    private static void curve(Fragment stock, String values) throws Exception {
        waitFor(() -> {
            List<Float> shown = new ArrayList<>();
            // Until the chart fragment is added, or its line data set, shown stays empty and the
            // wait goes on.
            ChartEffectFragment chart = (ChartEffectFragment) stock.getChildFragmentManager().findFragmentByTag(ChartEffectFragment.Companion.getTAG());
            LineData line = chart == null ? null : chart.getChartEffect().getLineData();
            if (line != null && line.getDataSetCount() > 0) {
                line.getDataSetByIndex(0).getYVals().forEach(e -> shown.add(e.getVal()));
            }
            // Compares List.toString forms, for example "[12.0, 25.0]".
            return values.equals(shown.toString());
        });
    }
}
