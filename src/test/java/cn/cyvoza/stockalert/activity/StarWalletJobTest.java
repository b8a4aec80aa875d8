/*
 * Tests StarWalletActivity against a BackendStub. It covers the labels from users/me and the
 * received-coin records from userboll/getFcGiveRecord, requested in pages as 1/offset/15. It also
 * covers the withdraw button, governed by withdraw_config in XmlDb, and paging driven through the
 * activity's own scroll and refresh callbacks. Waits are bounded loops of up to 100 rounds, each a
 * real 50 ms sleep plus advancing the main looper 50 ms. A missing answer therefore fails an
 * assertion after about 5 s instead of hanging.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.XmlDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The star wallet: the FC (so labelled) and change of /users/me and the coins received,
 * and the withdraw button that the splash's withdraw setting shows; paging through the coins received.
 */
@RunWith(RobolectricTestRunner.class)
public class StarWalletJobTest {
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
    public void theWalletShowsCoinsChangeAndReceivedCoins() throws Exception {
        // fcNumber "1234.567" is expected as "1234.56", cut rather than rounded, and changeMoney
        // "12.5" as "12.50".
        stub.put("users/me", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"fcNumber\":\"1234.567\",\"changeMoney\":\"12.5\"}}");
        // 1/0/15 is the first page: offset 0, fifteen records.
        stub.put("userboll/getFcGiveRecord/1/0/15", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"_id\":\"f1\",\"fcNumber\":\"8.00\",\"updatedAt\":\"\"}]}");
        // withdraw_config is saved as 1 before the screen is built, and the button's visibility is
        // checked against it below.
        XmlDb.open(org.robolectric.RuntimeEnvironment.getApplication()).save("withdraw_config", 1);
        // A plain host activity lets the intent from Companion.invoke be captured and used to
        // build the wallet screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        StarWalletActivity.Companion.invoke(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        StarWalletActivity screen = Robolectric.buildActivity(StarWalletActivity.class, started).setup().get();
        TextView coins = screen.findViewById(R.id.tv_fc_count);
        ListView list = screen.findViewById(R.id.listview);
        // Ends once the coin label has text and the adapter holds at least 3 entries. One record
        // is served, so the other entries are not records; the record sits at position 1.
        for (int i = 0; i < 100 && (coins.getText().length() == 0 || list.getAdapter().getCount() < 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("1234.56", coins.getText().toString());
        assertEquals("FC", ((TextView) ((ViewGroup) coins.getParent()).getChildAt(0)).getText().toString());
        assertEquals("12.50", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
        // The row at position 1 is the served record: a fixed title, and "8.00" shown as "8".
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("日常领取", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("8", ((TextView) row.findViewById(R.id.tv_coin)).getText().toString());

        View withdraw = screen.findViewById(R.id.tv_with_draw);
        assertEquals(View.VISIBLE, withdraw.getVisibility());
        withdraw.performClick();
        assertEquals(WithdrawActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reports scrolling as idle, which after an onScroll that reached the end starts loading the
     * next page. It waits while a footer, the loading marker, is present. It returns the count of
     * the wrapped adapter, so header and footer views are not counted.
     */
    private static int loadMore(StarWalletActivity screen, ListView list) throws InterruptedException {
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        for (int i = 0; i < 100 && list.getFooterViewsCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndRetriesAFailedOne() throws Exception {
        String row = "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"_id\":\"f\",\"fcNumber\":\"1\",\"updatedAt\":\"\"}]}";
        stub.put("userboll/getFcGiveRecord/1/0/15", row);
        stub.put("userboll/getFcGiveRecord/1/15/15", row);
        StarWalletActivity screen = Robolectric.buildActivity(StarWalletActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // First visible 0, 3 visible and 3 in total marks the list as scrolled to its end.
        screen.onScroll(list, 0, 3, 3);
        // Offset 15 answers with one record, so the count goes from 1 to 2.
        assertEquals(2, loadMore(screen, list));
        // Offset 30 has no answer yet, so the load fails and the count stays at 2.
        assertEquals(2, loadMore(screen, list));
        stub.put("userboll/getFcGiveRecord/1/30/15", row);
        // With offset 30 now served, the retry brings the count to 3. The failed page is asked for
        // again, not skipped.
        assertEquals(3, loadMore(screen, list));
    }

    /** The wallet screen, with one received-coin record on each of the first two pages. */
    private StarWalletActivity twoPages() throws Exception {
        String row = "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"_id\":\"f\",\"fcNumber\":\"1\",\"updatedAt\":\"\"}]}";
        stub.put("userboll/getFcGiveRecord/1/0/15", row);
        stub.put("userboll/getFcGiveRecord/1/15/15", row);
        return Robolectric.buildActivity(StarWalletActivity.class).setup().get();
    }

    @Test
    public void aRefreshAfterLoadingMoreLoadsTheSecondPageNext() throws Exception {
        StarWalletActivity screen = twoPages();
        ListView list = screen.findViewById(R.id.listview);
        screen.onScroll(list, 0, 3, 3);
        // the second round loads more after a refresh, which starts over from the first page
        for (int round = 0; round < 2; round++) {
            // Waits until the wrapped adapter holds exactly the first page's single record. In
            // round two this follows the refresh.
            for (int i = 0; i < 100 && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() != 1; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(2, loadMore(screen, list));
            // The refresh starts over from the first page. The next round's loadMore must fetch
            // offset 15 again and give 2; if it fetched offset 30, which has no answer, the count
            // would stay 1.
            screen.onRefreshing();
        }
    }
}
