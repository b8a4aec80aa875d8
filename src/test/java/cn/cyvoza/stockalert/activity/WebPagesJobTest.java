package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.cyvoza.stockalert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages: the top-news screen's help button opens the web screen on the help page of
 * the app's web host, and a tap that the page hands to the app opens the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {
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
    public void helpButtonOpensTheHelpPageAndItsLinksOpenScreens() throws Exception {
        MainTopNewsActivity news = Robolectric.buildActivity(MainTopNewsActivity.class).setup().get();
        news.findViewById(R.id.iv_explanat).performClick();
        Intent started = shadowOf(news).getNextStartedActivity();

        NewWebActivity web = Robolectric.buildActivity(NewWebActivity.class, started).setup().get();
        // the web view of the X5 stand-in holds the system web view that loads the page
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);
        assertEquals(backend.url() + "/question/index.html?type=topNews", shadowOf(page).getLastLoadedUrl());

        web.androidClick("info");
        NewsJobTest.settle();
        assertEquals(MainTopNewsActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
