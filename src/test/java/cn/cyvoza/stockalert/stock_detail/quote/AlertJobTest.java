/*
 * Drives the alert screen against the backend stub in three stages. First, the screen's loaded
 * level and alert list must appear. Second, a level is typed and a toggle set, and the request the
 * screen posts on finish is checked. Third, a custom push message goes straight to the PushAgent
 * handler, and the notification it posts is tapped to check which activity opens and with what
 * extras. setUp stores user u1 and a token before each test; the saved request is expected to
 * carry that user id.
 */
package cn.cyvoza.stockalert.stock_detail.quote;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.stock_detail.StockActivity;

import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Price alerts: the alert screen shows the stock's saved levels and the user's alert list,
 * saves the levels it is set to, and a price push becomes a notification whose tap opens the
 * stock the payload names.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertJobTest {
    private BackendStub stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new temporary directory per run keeps earlier answers out of this test.
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user._id = "u1";
        user.mobile = "13800000000";
        // The user id stored here is the user_id the save request must carry later.
        Store.getStore().setUserInfo(app, user);
        TokenInfo.getInstance().put("token1");
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    @Test
    public void alertIsSetListedAndItsPushOpensTheStock() throws Exception {
        // Five level entries, of which only the first has a value (12), and three methods, of
        // which only the first is selected.
        stub.put("stockWarning/getStockInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"infos\":[{\"value\":\"12\"},"
                + "{\"value\":\"\"},{\"value\":\"\"},{\"value\":\"\"},{\"value\":\"\"}],"
                + "\"method\":[{\"selected\":\"1\"},{\"selected\":\"0\"},{\"selected\":\"0\"}]}}");
        stub.put("stocks/effectRemindInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"effect\":\"\"}}");
        stub.put("stockWarning/getStockList", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"items\":["
                + "{\"stock_code\":\"SZ000001\",\"stock_name\":\"平安银行\"}]}}");
        // The screen's success toast text comes from this payload, and the test waits for exactly
        // that toast.
        stub.put("stockWarning/saveInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":\"设置成功\"}");

        Intent open = new Intent(app, NegativeNewsAlertActivity.class).putExtra("obj", "SH600000").putExtra("type", 1);
        NegativeNewsAlertActivity screen = Robolectric.buildActivity(NegativeNewsAlertActivity.class, open).setup().get();
        EditText up = screen.findViewById(R.id.et_one);
        // Waits for both the filled level and the list row, since they arrive from separate
        // requests.
        waitFor(() -> "12".equals(up.getText().toString()) && screen.lvc_alert.getChildCount() == 1);
        // A list row shows the name, then the code in parentheses.
        assertEquals("平安银行 (SZ000001)", ((TextView) screen.lvc_alert.getChildAt(0).findViewById(R.id.tv_stock_name)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_two)).setText("9.5");
        // The save joins the five levels with commas: 12 as loaded, 9.5 as typed and three empty
        // ones give 12,9.5,,, while selecteds shows the first two toggles on.
        screen.findViewById(R.id.sw_two).performClick();
        screen.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = stub.posted("stockWarning/saveInfo").get(0).getAsJsonObject();
        assertEquals("u1", saved.get("user_id").getAsString());
        assertEquals("SH600000", saved.get("stock_code").getAsString());
        assertEquals("12,9.5,,,", saved.get("values").getAsString());
        assertEquals("1,1,0,0,0", saved.get("selecteds").getAsString());
        // Expected as 1 while the first of the three loaded methods is the one marked selected.
        assertEquals("1", saved.get("method_id").getAsString());

        // Built by hand, so no push server is involved. The custom JSON carries source remind, the
        // stock name and eCode, and these become the tapped intent's extras.
        UMessage push = new UMessage();
        push.title = "浦发银行";
        push.text = "浦发银行到达12.00";
        push.custom = "{\"source\":\"remind\",\"name\":\"浦发银行\",\"eCode\":\"SH600000\"}";
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must result from the one message.
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("浦发银行", shadowOf(shown).getContentTitle().toString());

        // Sending the content intent is recorded as an activity start. getNextStartedActivity then
        // returns it, with obj taken from eCode and name from name.
        shown.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("SH600000", tapped.getStringExtra("obj"));
        assertEquals("浦发银行", tapped.getStringExtra("name"));
    }

    /** Runs the main looper (answers are observed there) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the first idle, so one that already holds returns
        // without running the looper. Otherwise the loop polls every 20 ms and fails with timed
        // out after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
