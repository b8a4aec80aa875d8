package cn.cyvoza.stockalert.imitatepositions;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paper trading: the trade screen of a stock shows the funds the server holds for the
 * account, and a buy of whole lots goes to the server as an order; a count that is not a whole
 * number of 100-share lots is refused before anything is sent.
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
