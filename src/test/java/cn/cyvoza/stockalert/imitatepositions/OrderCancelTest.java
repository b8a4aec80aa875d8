/*
 * Opens DelegatedWithdrawalActivity against a BackendStub serving mock/orderList. The first test
 * pushes the cancel button with no row picked, then with the second order picked and confirmed. It
 * checks the toasts, whether a dialog appeared and which id reached mock/cancel. The second test
 * serves 11 orders, makes the load-more request fail through a ".status" file, then loads more
 * again. It checks that the retry asks for page 2 and that picking one row leaves the select-all
 * box unticked.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
 * Cancels: the cancel screen lists the pending orders; cancelling with none picked is
 * refused before anything is sent, and a confirmed cancel sends the picked order's id. A page that
 * failed to load is asked for again.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCancelTest {
    private BackendStub stub;
    /**
     * The directory is kept so a test can write "mock/orderList.status" and make that path fail.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    /**
     * Package-visible so PaperTradingJobTest builds the same rows. Only _id and name vary, with
     * the code fixed at SH600000.
     */
    static String order(String id, String name) {
        return "{\"_id\":\"" + id + "\",\"name\":\"" + name + "\",\"code\":\"SH600000\",\"dealType\":1,\"status\":2,"
                + "\"aimPrice\":\"10.00\",\"amount\":\"100\",\"entrustTime\":\"09:30\"}";
    }

    /**
     * Polls for up to 10 seconds. Each round sleeps 50 ms so the stub can answer, runs the main
     * looper's pending work and lays out the list so its rows exist.
     */
    private static void await(RecyclerView list, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    @Test
    public void onlyAPickedOrderIsCancelled() throws Exception {
        stub.put("mock/orderList", "{\"code\":0,\"message\":\"ok\",\"payload\":[" + order("o1", "浦发银行") + "," + order("o2", "工商银行") + "]}");
        stub.put("mock/cancel", "{\"code\":0,\"message\":\"ok\",\"payload\":{}}");
        Application app = RuntimeEnvironment.getApplication();
        DelegatedWithdrawalActivity.start(app);
        DelegatedWithdrawalActivity screen = Robolectric.buildActivity(DelegatedWithdrawalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(list, () -> list.getChildCount() == 2);

        // With nothing picked, the button only shows the toast. No confirmation dialog opens, so
        // nothing can be sent.
        screen.findViewById(R.id.cancle_order).performClick();
        assertEquals("请至少选择一条记录!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // The second row is o2. In this confirmation dialog, the negative button is the one that
        // goes on with the cancel.
        list.getChildAt(1).performClick();
        screen.findViewById(R.id.cancle_order).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(list, () -> "撤回成功!".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("撤回成功!", ShadowToast.getTextOfLatestToast());
        // The first cancel form must name o2 and not o1.
        String sent = stub.posted("mock/cancel").get(0).toString();
        assertTrue(sent, sent.contains("o2") && !sent.contains("o1"));
    }

    @Test
    public void afterLoadingMoreAFailedPageIsAskedAgainAndOnePickedOrderDoesNotTickAll() throws Exception {
        stub.put("mock/orderList", "{\"code\":0,\"message\":\"ok\",\"payload\":[" + IntStream.rangeClosed(1, 11)
                .mapToObj(i -> order("o" + i, "浦发银行")).collect(Collectors.joining(",")) + "]}");
        Application app = RuntimeEnvironment.getApplication();
        DelegatedWithdrawalActivity.start(app);
        DelegatedWithdrawalActivity screen = Robolectric.buildActivity(DelegatedWithdrawalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Eleven orders are served but the first load shows 10.
        await(list, () -> list.getAdapter().getItemCount() == 10);
        File failing = new File(data, "mock/orderList.status");
        Files.write(failing.toPath(), "500".getBytes());
        // The pull-up asks for page 2 while the stub answers 500. The wait ends once the load-more
        // footer is gone.
        PaperTradingJobTest.pullUp(list, screen.easy_refresh);
        await(list, () -> !PaperTradingJobTest.loadingMore(screen.easy_refresh));
        failing.delete();
        // Calling onLoadMore directly asks again now that the path answers normally.
        screen.onLoadMore();
        await(list, () -> list.getAdapter().getItemCount() == 11);
        // Posts go page 1, failed page 2, then page 2 again at index 2, so a failed page is
        // retried rather than skipped.
        assertEquals("2", stub.posted("mock/orderList").get(2).getAsJsonObject().get("pageNum").getAsString());

        // Picking one row out of eleven must not tick the select-all box.
        list.getChildAt(0).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.allcheck)).isChecked());
    }
}
