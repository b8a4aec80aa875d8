package cn.cyvoza.stockalert.imitatepositions;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;

import com.ajguan.library.EasyRefreshLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paper trading: the trade screen of a stock shows the funds the server holds for the
 * account, and a buy of whole lots goes to the server as an order; a count that is not a whole
 * number of 100-share lots is refused before anything is sent. The order query pages on by pulling
 * its list up.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperTradingJobTest {
    private BackendStub stub;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
        stub.put("mock/userAvailable", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"availableMoney\":\"100000.00\",\"availableStock\":\"500\"}}");
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ActivityController<ImitatePositionsActivity> openBuyScreen() {
        ImitatePositionsActivity.Companion.invoke(RuntimeEnvironment.getApplication(), "SH600000", "浦发银行", 1);
        return Robolectric.buildActivity(ImitatePositionsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    private static void enterCount(ImitatePositionsActivity screen, String count) {
        EditText input = screen.findViewById(R.id.imitate_count_change).findViewById(R.id.et_input);
        input.setText(count);
    }

    /** Pulls the order query's list up at its end, as a user asks for its next page. */
    static void pullUp(RecyclerView list, EasyRefreshLayout layout) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Whether the list's load-more footer still shows. */
    static boolean loadingMore(EasyRefreshLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && "加载中…".contentEquals(((TextView) child).getText())) {
                return child.getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /** Pulls the order query's list down, as a user refreshes it, and waits for the answer. */
    private static void refresh(EntrustedQueryFragment page) {
        page.easy_refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !page.easy_refresh.isRefreshing());
    }

    @Test
    public void theOrderQueryPagesOnAfterAFailureAndAfterARefresh() throws Exception {
        String rows = "{\"code\":0,\"message\":\"ok\",\"payload\":[" + IntStream.rangeClosed(1, 15)
                .mapToObj(i -> OrderCancelTest.order("o" + i, "浦发银行")).collect(Collectors.joining(",")) + "]}";
        stub.put("mock/orderList", rows);
        Application app = RuntimeEnvironment.getApplication();
        EntrustedQueryActivity.start(app, 1);
        EntrustedQueryActivity screen = Robolectric.buildActivity(EntrustedQueryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        EntrustedQueryFragment page = (EntrustedQueryFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // The screen asks for page 1 before the page's view exists, so its answer can be lost; a
        // pull down asks again.
        refresh(page);
        assertEquals(10, page.recyclerView.getAdapter().getItemCount());

        // An answer that is not ok, then a failed request: each ends the header or the footer, and
        // the next pull up asks for the same page again.
        stub.put("mock/orderList", "{\"code\":1,\"message\":\"fail\"}");
        refresh(page);
        assertFalse(page.easy_refresh.isRefreshing());
        pullUp(page.recyclerView, page.easy_refresh);
        await(() -> !loadingMore(page.easy_refresh));
        assertFalse(loadingMore(page.easy_refresh));
        File failing = new File(data, "mock/orderList.status");
        Files.write(failing.toPath(), "500".getBytes());
        pullUp(page.recyclerView, page.easy_refresh);
        await(() -> !loadingMore(page.easy_refresh));
        assertFalse(loadingMore(page.easy_refresh));
        failing.delete();

        // Page 2 is the last (5 rows); a refresh that brings a full page 1 lets the list page on.
        stub.put("mock/orderList", rows);
        pullUp(page.recyclerView, page.easy_refresh);
        await(() -> page.recyclerView.getAdapter().getItemCount() == 15);
        refresh(page);
        pullUp(page.recyclerView, page.easy_refresh);
        await(() -> page.recyclerView.getAdapter().getItemCount() == 15);
        StringBuilder asked = new StringBuilder();
        stub.posted("mock/orderList").forEach(form -> asked.append(form.getAsJsonObject().get("pageNum").getAsString()));
        assertEquals("11122212", asked.toString());
        assertEquals(15, page.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void buyingWholeLotsSendsTheOrder() throws Exception {
        ImitatePositionsActivity screen = openBuyScreen().get();
        TextView funds = screen.findViewById(R.id.tv_coin);
        await(() -> funds.getText().toString().equals("¥100000.00"));
        assertEquals("¥100000.00", funds.getText().toString());

        stub.put("mock/buy", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"code\":0,\"message\":\"ok\"}}");
        enterCount(screen, "300");
        screen.findViewById(R.id.bt_imitate_status).performClick();
        await(screen::isFinishing);

        JsonObject order = stub.posted("mock/buy").get(0).getAsJsonObject();
        assertEquals("SH600000", order.get("code").getAsString());
        assertEquals("300", order.get("amount").getAsString());
        assertEquals("买入成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCountOfPartLotsIsRefused() {
        ImitatePositionsActivity screen = openBuyScreen().get();
        enterCount(screen, "150");
        screen.findViewById(R.id.bt_imitate_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("买入数量必须是100的整数倍", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stub.posted("mock/buy").size());
    }

    @Test
    public void aRefusedOrderShowsTheServersReason() throws Exception {
        stub.put("mock/buy", "{\"errMsg\":\"可用资金不足\"}");
        Files.write(new File(data, "mock/buy.status").toPath(), "400".getBytes());
        ImitatePositionsActivity screen = openBuyScreen().get();
        enterCount(screen, "300");
        screen.findViewById(R.id.bt_imitate_status).performClick();
        await(() -> "可用资金不足".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("可用资金不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stub.posted("mock/buy").size());
        assertFalse(screen.isFinishing());
    }
}
