/*
 * Robolectric tests of NewWebActivity against a BackendStub whose url() is the base of every page
 * requested. open() starts the screen through NewWebActivity.invoke, replays the intent, and
 * loaded() reads the last URL loaded by the system WebView inside the webView container. The night
 * test flips the persisted isDay flag, which tearDown sets back to day, and the stock test hands
 * JSON to androidClick as a page would.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.stock_detail.StockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web screen's rules: at night a dark-themed page is asked for in the dark colours, whether
 * the address has a query or not, and a stock that the page hands over opens that stock's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageRulesTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(data.getRoot()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        // XmlDb keeps one store for the whole run: day again for the tests that follow
        XmlDb.open(RuntimeEnvironment.getApplication()).save("isDay", true);
        backend.close();
    }

    private NewWebActivity open(String url) {
        // invoke starts from the application context, so the intent is taken from the
        // application's shadow.
        NewWebActivity.invoke(RuntimeEnvironment.getApplication(), url, "");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(NewWebActivity.class, started).setup().get();
    }

    private static String loaded(NewWebActivity web) {
        // The webView id names a container, and its first child is the WebView whose last loaded
        // URL is checked.
        return shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void atNightPagesAreAskedForInDarkColours() {
        // The flag is saved before the screen opens, so the first load already uses it.
        XmlDb.open(RuntimeEnvironment.getApplication()).save("isDay", false);
        // Without a query the parameter is added after "?"; with an existing query such as "a=1"
        // it is appended after "&", keeping the original parameters first.
        assertEquals(backend.url() + "/help?themeColor=dark", loaded(open(backend.url() + "/help")));
        assertEquals(backend.url() + "/help?a=1&themeColor=dark", loaded(open(backend.url() + "/help?a=1")));
    }

    @Test
    public void aStockHandedOverByThePageOpensItsScreen() throws Exception {
        NewWebActivity web = open(backend.url() + "/help");
        // The page's JSON uses sName and sCode, which must arrive as the name and obj extras of
        // the StockActivity intent.
        web.androidClick("{\"sName\":\"Alpha Tech\",\"sCode\":\"sh600001\"}");
        // The stock screen is started only after settling, so the intent is read afterwards.
        NewsJobTest.settle();
        Intent stock = shadowOf(web).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("Alpha Tech", stock.getStringExtra("name"));
        assertEquals("sh600001", stock.getStringExtra("obj"));
    }
}
