/*
 * Checks the sort cycle of the watchlist's change header. The stub serves three stocks built by
 * stock, one of them suspended with the largest change. After the page is shown, order reads the
 * laid-out names after each tap on the header. The assertions follow performClick with no idle or
 * wait, so each reorder must take effect within the click itself.
 */
package cn.cyvoza.stockalert.quote;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.MainActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watchlist order: each tap on the change header goes rising, falling, then back to the
 * server's order; a suspended stock goes last both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistSortTest {
    private BackendStub stub;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
        UserInfo user = new UserInfo();
        user._id = "u1";
        user.mobile = "13800000000";
        Store.getStore().setUserInfo(RuntimeEnvironment.getApplication(), user);
        TokenInfo.getInstance().put("token1");
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        stub.close();
        TokenInfo.getInstance().put(""); // logged out again for the tests after
    }

    /**
     * Builds one favorStock entry. A float is concatenated as Java prints it, so 5f gives
     * "ZhangFu":5.0 and -2f gives -2.0; suspended goes into ShiFouTingPai as given.
     */
    private static String stock(String code, String name, float change, int suspended) {
        return "{\"eCode\":\"" + code + "\",\"name\":\"" + name + "\",\"ZhongWenJianCheng\":\"" + name
                + "\",\"ZhangFu\":" + change + ",\"ShiFouTingPai\":" + suspended + "}";
    }

    /**
     * Lays the list out at 1080×1920 so its children exist, then joins the tv_stockname texts in
     * child order with single spaces. Children without that view are skipped, so only stock rows
     * enter the string.
     */
    private static String order(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_stockname);
            if (name != null) {
                names.append(name.getText()).append(' ');
            }
        }
        return names.toString().trim();
    }

    @Test
    public void changeHeaderCyclesRisingFallingAndServerOrder() throws Exception {
        stub.put("api/v5/favorStock/index", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"favorStock\":["
                + stock("SZ000001", "停牌股", 5f, 1) + "," + stock("SH600000", "涨股", 1f, 0) + ","
                + stock("SH601398", "跌股", -2f, 0) + "]}}");
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.mRgMain.check(R.id.rb_two);
        shadowOf(Looper.getMainLooper()).idle();
        NewQuoteFragment quote = (NewQuoteFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        View page = quote.getQuoteFragments().get(0).getView();
        RecyclerView list = page.findViewById(R.id.recycler_stock);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds until three names are read, sleeping 50 ms and idling the
        // main looper between reads.
        while (System.currentTimeMillis() < end && order(list).split(" ").length < 3) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Before any tap, the rows keep the order the server listed them in.
        assertEquals("停牌股 涨股 跌股", order(list));

        View header = page.findViewById(R.id.ll_chg1);
        // First tap, rising: 跌股 (-2.0) comes before 涨股 (1.0), and 停牌股 goes last although its 5.0
        // is the largest.
        header.performClick();
        assertEquals("跌股 涨股 停牌股", order(list));
        // Second tap, falling: 涨股 comes before 跌股, and 停牌股 still goes last.
        header.performClick();
        assertEquals("涨股 跌股 停牌股", order(list));
        // Third tap restores the server's order.
        header.performClick();
        assertEquals("停牌股 涨股 跌股", order(list));
    }
}
