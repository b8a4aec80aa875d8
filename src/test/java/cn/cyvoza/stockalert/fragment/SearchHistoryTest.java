/*
 * Drives SearchActivity with a logged-in user against a BackendStub. On the stock tab, typing a
 * keyword lists the served results. Opening them in turn, with one repeated, must leave a
 * two-entry history, newest first, once the keyword is cleared. On tabs 2 and 3, the history
 * request is made to fail, and typing a new keyword must still post exactly one more keyword
 * search. tearDown closes the stub, clears the stored stock history and empties the token so later
 * tests run logged out.
 */
package cn.cyvoza.stockalert.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.SearchActivity;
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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static cn.cyvoza.stockalert.activity.StockSearchJobTest.searchOn;
import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search history: each found stock that is opened goes into the history once, a stock
 * opened again moves to the top, and the history shows, newest first, when the keyword is cleared;
 * a history that comes with no list, or fails, still lets a flash or news keyword be searched.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    private File data;
    private BackendStub stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The data directory is kept so a test can write a ".status" file next to a served path,
        // making the stub answer that path with the given status.
        data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user._id = "u1";
        user.mobile = "13800000000";
        // A stored user together with a non-empty token counts as logged in.
        Store.getStore().setUserInfo(app, user);
        TokenInfo.getInstance().put("token1");
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
        Store.getStore().clearSearchStockThemeData(app);
        TokenInfo.getInstance().put(""); // logged out again for the tests after
    }

    /**
     * Builds one result item: _id and code are the bare code and eCode adds "SH", so
     * stock("600000", …) opens as "SH600000".
     */
    private static String stock(String code, String name) {
        return "{\"_id\":\"" + code + "\",\"eCode\":\"SH" + code + "\",\"code\":\"" + code + "\",\"name\":\"" + name
                + "\",\"category\":\"1\",\"ZuiXinJia\":\"10\",\"ZhangFu\":\"1\",\"is_favor\":0}";
    }

    /**
     * Polls for up to 10 seconds. Each round sleeps 50 ms of real time so background requests can
     * answer, advances the main looper 50 ms so posted and delayed work runs, and lays the list
     * out so its rows exist.
     */
    private static void await(RecyclerView list, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    private String open(RecyclerView list, int row) throws InterruptedException {
        Thread.sleep(600); // taps closer than 500 ms are refused as double taps
        list.getChildAt(row).performClick();
        // The click starts an activity whose "obj" extra is the opened stock's eCode. If the tap
        // were refused, no activity would be recorded and the next line would fail.
        Intent opened = shadowOf(app).getNextStartedActivity();
        return opened.getStringExtra("obj");
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void openedStocksAreKeptNewestFirstAndOnce() throws Exception {
        stub.put("search/getKeywordInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"stocktheme\":[],\"items\":["
                + stock("600000", "浦发银行") + "," + stock("601398", "工商银行") + "],"
                + "\"kuaixun\":[],\"xinwen\":[],\"tiezi\":[],\"yonghu\":[]}}");
        // startposition with 1 records the intent for the stock tab. The activity is built from
        // that intent, and the tab's page is mFragments index 1.
        SearchActivity.startposition(app, 1);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View page = screen.mFragments.get(1).getView();
        RecyclerView results = page.findViewById(R.id.recycler_view);
        RecyclerView history = page.findViewById(R.id.lv_history);
        EditText input = screen.findViewById(R.id.et_search);

        input.setText("银行");
        await(results, () -> results.getChildCount() >= 2);
        assertEquals("SH600000", open(results, 0));
        assertEquals("SH601398", open(results, 1));
        // The order is 600000, 601398, then 600000 again, so the history must hold two entries
        // with 浦发银行 on top.
        assertEquals("SH600000", open(results, 0));

        // An empty keyword swaps the results for the history list.
        input.setText("");
        await(history, () -> history.getVisibility() == View.VISIBLE && history.getChildCount() >= 2);
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("浦发银行", name(history, 0));
        assertEquals("工商银行", name(history, 1));
    }

    @Test
    public void flashesAndNewsAreSearchedWhenTheHistoryHasNoListOrFails() throws Exception {
        stub.put("search/getKeywordInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"items\":[]}}");
        // For tabs 2 and 3, searchOn opens the tab with a first search. The history path is then
        // set to answer 500, the keyword posts so far are counted, and the next keyword must add
        // exactly one.
        for (int tab = 2; tab <= 3; tab++) {
            SearchActivity screen = searchOn(tab, stub, "茅台");
            Files.write(new File(data, "search/getUserHistoryRecordList.status").toPath(), "500".getBytes());
            int searched = stub.posted("search/getKeywordInfo").size();
            ((EditText) screen.findViewById(R.id.et_search)).setText("提价");
            waitFor(() -> stub.posted("search/getKeywordInfo").size() == searched + 1);
            // Deleting the status file restores normal answers before the next tab.
            new File(data, "search/getUserHistoryRecordList.status").delete();
        }
    }
}
