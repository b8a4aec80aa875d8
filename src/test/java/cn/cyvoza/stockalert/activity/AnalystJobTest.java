/*
 * Checks the research-report screen, analyst search, a stock's report list and the collection tab
 * against a BackendStub. Requests are counted by listening to the java.util.logging logger named
 * after OkHttpClient. setUp marks the app debuggable so the network log is written, then attaches
 * the handler; tearDown detaches it, because the logger is shared by the whole process and would
 * keep collecting into a finished test's list. requestsTo filters the recorded lines by the stub's
 * URL plus a path, which lets tests prove a request went out exactly once.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.fragment.YanbaoCollectionFragment;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import backend.BackendStub;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;

/**
 * AI and analysts: an analyst's research report, opened as the analyst screen opens it,
 * shows the report the server gives, with its institute, author and day; a typed analyst name is
 * searched once; 我的收藏 loads once per visit.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalystJobTest {
    /**
     * A fresh directory per test for the stub's answers, deleted by JUnit afterwards.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // The stub must run before any screen sends its first request.
        backend = new BackendStub(data.getRoot()).start(BackendStub.propertyPort());
        // A debug build, whose network log (release builds write none) counts the requests.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // sent is an instance field initialised when the test object is built, so it already
        // exists here although it is declared further down.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(sent);
    }

    @After
    public void tearDown() throws Exception {
        // Removing the handler stops this test's list from filling during later tests.
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(sent);
        backend.close();
    }

    /** The requests the app sent, as its network log writes them ("--> GET http://..."). */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Keeps only lines starting "--> GET", so headers and response lines are never counted as
     * requests.
     */
    private final Handler sent = new Handler() {
        @Override
        public void publish(LogRecord record) {
            if (record.getMessage().startsWith("--> GET")) {
                requests.add(record.getMessage());
            }
        }

        // Nothing is buffered, so flush and close have no work.
        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    /**
     * Uses contains, so a path such as "/analysts?keyword=" matches whatever keyword follows it.
     */
    private long requestsTo(String path) {
        return requests.stream().filter(r -> r.contains(backend.url() + path)).count();
    }

    @Test
    public void researchReportShowsTheServersReport() throws Exception {
        // ReportDate is a full timestamp; the screen must show only its day.
        backend.put("/reports/R42", "{\"message\":\"ok\",\"payload\":{\"Title\":\"Alpha Tech (600001) buy\","
                + "\"Brief\":\"Margins widen\",\"InstituteNameCN\":\"North Research\","
                + "\"ReportDate\":\"2026-12-01T08:00:00\",\"AuthorName\":\"Li Wei\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForecastActivity.class);
        // The report id chooses the path, so this screen requests "/reports/R42".
        intent.putExtra("qmxReportId", "R42");
        intent.putExtra("sName", "Alpha Tech");
        intent.putExtra("sCode", "600001");

        ForecastActivity screen = Robolectric.buildActivity(ForecastActivity.class, intent).setup().get();
        NewsJobTest.settle();

        assertEquals("Alpha Tech (600001) buy", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Margins widen", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("North Research", ((TextView) screen.findViewById(R.id.tv_org)).getText().toString());
        // Only the part before the "T" of ReportDate is shown.
        assertEquals("2026-12-01", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("Li Wei", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void typedAnalystNameIsSearchedOnceAndListedOnce() throws Exception {
        backend.put("/analysts", "{\"message\":\"ok\",\"payload\":["
                + "{\"_id\":\"a1\",\"name\":\"周若溪\",\"instituteShort\":\"North\"},"
                + "{\"_id\":\"a2\",\"name\":\"韩北辰\",\"instituteShort\":\"South\"}]}");
        AnalyseSearchActivity screen = Robolectric.buildActivity(AnalyseSearchActivity.class).setup().get();
        EditText search = screen.findViewById(R.id.edit_search);
        // Each append changes the text; all three land within the pause, so only the final text
        // should be searched.
        for (char c : "周若溪".toCharArray()) { // typed faster than the 300 ms pause
            search.append(String.valueOf(c));
        }
        // 400 ms passes the 300 ms pause, so the delayed search fires before settle.
        Thread.sleep(400);
        NewsJobTest.settle();

        // Three keystrokes must lead to a single search request.
        assertEquals(1, requestsTo("/analysts?keyword="));
        ListView rows = screen.findViewById(R.id.list);
        // One row, although the stub's answer holds two analysts.
        assertEquals(1, rows.getCount());
        assertEquals("周若溪", ((AnalyseSearchActivity.WrapData) rows.getItemAtPosition(0)).analyseInfo.name);
    }

    @Test
    public void aStocksReportsCountAndListGroupsWithoutReports() throws Exception {
        // Three groups: one with an empty reports list, one with no reports field, and one with a
        // single report.
        backend.put("/hotStocks/600000/reports/v2", "{\"message\":\"ok\",\"payload\":["
                + "{\"name\":\"周若溪\",\"reports\":[]},{\"name\":\"韩北辰\"},"
                + "{\"name\":\"李卫\",\"reports\":[{\"reportDate\":\"2026-12-01T08:00:00\",\"fTargetPriceL\":10,\"fTargetPriceH\":12}]}]}");
        AnalyseSearchInfo info = new AnalyseSearchInfo(); // as a searched stock opens it
        info.word = "浦发银行";
        info.rid = "SH600000";
        // TYPE_STOCK makes the screen load the stock's reports.
        info.rtype = AnalyseSearchInfo.TYPE_STOCK;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockSearchResultActivity.class);
        // The screen reads the info under the class's simple name.
        intent.putExtra(AnalyseSearchInfo.class.getSimpleName(), info);

        StockSearchResultActivity screen = Robolectric.buildActivity(StockSearchResultActivity.class, intent).setup().get();
        NewsJobTest.settle();

        // The six-month button counts the single report across all groups.
        assertEquals("6个月(1)", ((TextView) screen.findViewById(R.id.btn_left)).getText().toString());
        // Two entries, although the answer holds three groups.
        assertEquals(2, screen.mAdapter.getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void myCollectionLoadsOncePerVisitAndStopsLoading() throws Exception {
        // One collected analyst in the answer.
        backend.put("/analysts/listCollectAnalyst", "{\"message\":\"ok\",\"payload\":{\"isClosePush\":0,\"analysts\":["
                + "{\"_id\":\"a1\",\"name\":\"周若溪\",\"instituteShort\":\"North\",\"rank\":1,\"winRate\":66.7}]}}");
        MainAnalystActivity screen = Robolectric.buildActivity(MainAnalystActivity.class).setup().get();
        // Opens the collection tab.
        screen.findViewById(R.id.layout_tab_2).performClick();
        // Several settle passes, because the tab's fragments are created and then load in turn.
        for (int i = 0; i < 3; i++) {
            NewsJobTest.settle();
        }

        ListView rows = null;
        // The collection page is a child of the first top-level fragment, so the child fragments
        // are searched for it.
        for (Fragment page : screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page instanceof YanbaoCollectionFragment) {
                rows = page.getView().findViewById(R.id.list);
            }
        }
        // Two rows: the analyst and the loading footer.
        assertEquals(2, rows.getCount()); // the analyst and the 加载中… footer
        // The footer is hidden once loading stops.
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).getVisibility());
        // Opening the tab sends one request.
        assertEquals(1, requestsTo("/analysts/listCollectAnalyst"));
    }
}
