/*
 * Tests the negative-news screens against the stub: a category list opened through
 * NegativeNewsListActivity.start, its detail page, and the own-stocks list that loads more as the
 * user scrolls. List rows are read through the adapter. A tap uses performItemClick, and the
 * intent it starts is used to build the detail screen. The detail's HTML is read from the web
 * view's last loadDataWithBaseURL call. NewsJobTest.settle is called after each step that fetches,
 * so rows and pages exist before they are checked.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.webservice.modle.NegativeNewsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashSet;
import java.util.Set;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Negative news of an alert's category: the list shows the server's news with their stocks, a tap
 * opens that news, and the news page marks the stock's name and code in the title. The own stocks'
 * negative news load page after page, each adding only its own rows.
 */
@RunWith(RobolectricTestRunner.class)
public class NegativeNewsRulesTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(data.getRoot()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void categoryListOpensTheNewsWithItsStockMarked() throws Exception {
        // Two items are served: g1 carries categoryId c7 and g2 carries none; both must be listed.
        backend.put("/negatives", "{\"message\":\"ok\",\"payload\":["
                + "{\"_id\":\"g1\",\"title\":\"Alpha fined\",\"scode\":\"600001\",\"sname\":\"Alpha\",\"mediaName\":\"Daily\",\"releaseDate\":\"2026-12-01T10:00:00.000Z\",\"categoryId\":\"c7\"},"
                + "{\"_id\":\"g2\",\"title\":\"Beta sued\",\"scode\":\"600002\",\"sname\":\"Beta\",\"mediaName\":\"Daily\",\"releaseDate\":\"2026-12-02T10:00:00.000Z\"}]}");
        backend.put("/api/v4/abnormal/getNegatinesDetailById", "{\"message\":\"ok\",\"payload\":{\"item\":"
                + "{\"_id\":\"g2\",\"title\":\"Beta sued by 600002 holders\",\"content\":\"<p>Claims filed</p>\",\"mediaName\":\"Daily\",\"datetime\":\"12-02 10:00\"}}}");
        NegativeNewsListActivity.start(RuntimeEnvironment.getApplication(), "c7", "Alpha");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NegativeNewsListActivity list = Robolectric.buildActivity(NegativeNewsListActivity.class, started).setup().get();
        NewsJobTest.settle();

        ListView rows = list.findViewById(R.id.lv_news);
        assertEquals(2, rows.getAdapter().getCount());
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("Beta sued", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("600002", ((TextView) second.findViewById(R.id.tv_scode)).getText().toString());
        // The second row's item has no categoryId, and its category icon must be hidden.
        assertEquals(View.GONE, second.findViewById(R.id.iv_categroy).getVisibility());

        // Clicking position 1 opens g2, the id the detail answer is served for.
        shadowOf(rows).performItemClick(1);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        NegativeNewsDetailActivity detail = Robolectric.buildActivity(NegativeNewsDetailActivity.class, detailIntent).setup().get();
        NewsJobTest.settle();

        // The page is the first child of the wv_content container.
        WebView page = (WebView) ((ViewGroup) detail.findViewById(R.id.wv_content)).getChildAt(0);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The sname Beta and the scode 600002 in the detail title are each wrapped in an orange
        // span; the words between them stay plain.
        assertTrue(html, html.contains("<span style='color:#ff8500'>Beta</span> sued by <span style='color:#ff8500'>600002</span> holders"));
        assertTrue(html, html.contains("<p>Claims filed</p>"));
    }

    @Test
    public void ownStocksNewsLoadTheNextPageWithoutRepeats() throws Exception {
        StringBuilder news = new StringBuilder();
        for (int i = 1; i <= 13; i++) {
            news.append(i > 1 ? "," : "").append("{\"_id\":\"n").append(i).append("\",\"title\":\"News ").append(i)
                    .append("\",\"scode\":\"600001\",\"sname\":\"Alpha\",\"releaseDate\":\"2026-12-01T10:00:00.000Z\"}");
        }
        // Thirteen items, n1 to n13, all for stock 600001, are served from userNegatives.
        backend.put("/negatives/userNegatives", "{\"message\":\"ok\",\"payload\":[" + news + "]}");
        NegativeNewsStockActivity screen = Robolectric.buildActivity(NegativeNewsStockActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.lv_news);
        // Each pass waits for the last fetch, then selects the final row and measures and lays out
        // the list at 1080 by 1920. This lets the list notice its end and ask for the next page;
        // three passes go through the pages.
        for (int i = 0; i < 3; i++) { // the user scrolls to the end of the list
            NewsJobTest.settle();
            rows.setSelection(rows.getCount() - 1);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
        }
        NewsJobTest.settle();

        Set<String> ids = new LinkedHashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // The instanceof check skips footer and other non-news positions.
            if (rows.getItemAtPosition(i) instanceof NegativeNewsInfo) {
                ids.add(((NegativeNewsInfo) rows.getItemAtPosition(i))._id);
            }
        }
        // Thirteen distinct ids plus thirteen rows besides footers means no item was added twice
        // and none was lost.
        assertEquals(13, ids.size());
        assertEquals(13, rows.getCount() - rows.getFooterViewsCount());
    }
}
