/*
 * Robolectric tests of MainTopNewsActivity against a BackendStub rooted in a JUnit temporary
 * folder. answer() seeds the top-info list endpoint with a fixed server timestamp, SERVER_DAY, and
 * the given items, so the day labels follow the server's day and not the test machine's clock.
 * Each screen is built after its answer is seeded, and NewsJobTest.settle lets the load finish
 * before views and toasts are checked. Switching days re-seeds the answer first, because the next
 * click reads whatever the stub holds at that moment.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The top-news screen's paging rules: today has no later day, an earlier day is dated from the
 * server's day, an empty day shows the placeholder, and a failed load says so and frees the
 * buttons; a card's media heat is for users only and opens its charts.
 */
@RunWith(RobolectricTestRunner.class)
public class TopNewsRulesTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendStub backend;
    /**
     * The server's "now" in epoch milliseconds. The label expected for the earlier day is this
     * instant minus one calendar day, formatted in the default time zone and locale.
     */
    private static final long SERVER_DAY = 1765000000000L;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(data.getRoot()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        // Store keeps its user for the whole run: log out for the tests that follow
        Store.getStore().setUserInfo(RuntimeEnvironment.getApplication(), null);
        // An empty token is stored so that later tests start without a login, alongside the null
        // user above.
        TokenInfo.getInstance().put("");
        backend.close();
    }

    /**
     * items is spliced in raw as comma-separated JSON objects; an empty string gives an empty
     * items array.
     */
    private void answer(String items) throws Exception {
        backend.put("/api/v4/abnormal/getTopInfoList", "{\"message\":\"ok\",\"timestamp\":" + SERVER_DAY
                + ",\"payload\":{\"message\":\"ok\",\"items\":[" + items + "]}}");
    }

    @Test
    public void todayHasNoNextDayAndPreviousShowsTheDayBeforeTheServersDay() throws Exception {
        answer("{\"_id\":\"n1\",\"title\":\"Chips rally\"}");
        MainTopNewsActivity screen = Robolectric.buildActivity(MainTopNewsActivity.class).setup().get();
        NewsJobTest.settle();

        // The first load is today's, so next only shows a toast.
        screen.findViewById(R.id.next).performClick();
        assertEquals("已经是最新数据了!", ShadowToast.getTextOfLatestToast());

        // The answer is re-seeded with no items before previous is clicked, so the earlier day
        // comes back empty.
        answer("");
        screen.findViewById(R.id.previous).performClick();
        NewsJobTest.settle();
        // The expected label is computed the same way as the screen's: SERVER_DAY minus one day,
        // in the "MM/dd  EEEE" pattern with two spaces.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(SERVER_DAY);
        day.add(Calendar.DATE, -1);
        assertEquals(new SimpleDateFormat("MM/dd  EEEE").format(day.getTime()),
                ((TextView) screen.findViewById(R.id.tv_day)).getText().toString());
        // Once on an earlier day, next becomes visible and refresh is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.refresh).getVisibility());
        // the earlier day had no news: its one card is the placeholder
        assertEquals("1 / 1", ((TextView) screen.findViewById(R.id.tv_total)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nonews).getVisibility());
    }

    @Test
    public void failedLoadSaysSoAndLetsTheNextLoadRun() throws Exception {
        // Nothing is seeded, so the first load fails: a network toast is shown and the refresh
        // label reads 刷新.
        MainTopNewsActivity screen = Robolectric.buildActivity(MainTopNewsActivity.class).setup().get();
        NewsJobTest.settle();
        assertEquals("网络连接失败!", ShadowToast.getTextOfLatestToast());
        assertEquals("刷新", ((TextView) screen.findViewById(R.id.tv_refresh)).getText().toString());

        screen.findViewById(R.id.previous).performClick();
        NewsJobTest.settle();
        // A second toast means the previous-day load also ran and failed. This is possible only
        // because the first failure left the buttons usable, and previous is still enabled
        // afterwards.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(screen.findViewById(R.id.previous).isEnabled());
    }

    @Test
    public void mediaHeatIsForUsersAndOpensItsCharts() throws Exception {
        answer("{\"_id\":\"n1\",\"title\":\"Chips rally\",\"mediaValue\":12.5}");
        MainTopNewsActivity screen = Robolectric.buildActivity(MainTopNewsActivity.class).setup().get();
        NewsJobTest.settle();
        // No user is stored yet, so the heat button leads to the login screen.
        screen.findViewById(R.id.power_but).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        UserInfo user = new UserInfo();
        user._id = "u1";
        // Both the user and a token are stored before the second click, and the heat button then
        // opens TopNewsSubActivity with its effect and distribution chart frames.
        Store.getStore().setUserInfo(screen, user);
        TokenInfo.getInstance().put("t1");
        screen.findViewById(R.id.power_but).performClick();
        Intent heat = shadowOf(screen).getNextStartedActivity();
        TopNewsSubActivity charts = Robolectric.buildActivity(TopNewsSubActivity.class, heat).setup().get();
        NewsJobTest.settle();
        assertNotNull(charts.findViewById(R.id.fl_chart_effect));
        assertNotNull(charts.findViewById(R.id.fl_chart_distribution));
    }
}
