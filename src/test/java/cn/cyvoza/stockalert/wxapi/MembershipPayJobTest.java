/*
 * Exercises PayaSelectActivity paying with Alipay: setUp seeds three plans and an order reply, and
 * stores a token and a default UserInfo. payWithAlipay builds a new screen, waits until the plan
 * price is shown, picks Alipay, clicks pay and returns the first toast that follows. The test
 * calls it twice, unpaid and then with a status set on PayTask, and then inspects the orders the
 * stub recorded. tearDown sets the status back to null so later tests get the default answer.
 */
package cn.cyvoza.stockalert.wxapi;

import android.os.Looper;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying for membership with Alipay (the screen the theme and hot-stock pages open for
 * a user without membership): the plans come from the server, the order from the payment
 * server, and the Alipay stand-in answers unpaid unless the test sets paid.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipPayJobTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
        // Three plans with prices 1990, 4990 and 16800.
        stub.put("users/rechargeInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"id\":1,\"price\":1990,\"originalPrice\":2990},{\"id\":2,\"price\":4990,\"originalPrice\":8970},"
                + "{\"id\":3,\"price\":16800,\"originalPrice\":35880}]}");
        // The order reply carries a presign string, a sign and a sign type; the escaped quotes sit
        // inside the presign value.
        stub.put("alipay/order", "{\"message\":\"ok\",\"data\":{\"preSignStr\":\"partner=\\\"p1\\\"\","
                + "\"sign\":\"s+1\",\"sign_type\":\"RSA\"}}");
        TokenInfo.getInstance().put("token1");
        Store.getStore().setUserInfo(App.getInstance(), new UserInfo());
    }

    @After
    public void tearDown() throws Exception {
        // A null status restores the default unpaid answer for the next test.
        PayTask.setTestResultStatus(null);
        stub.close();
    }

    private String payWithAlipay() throws Exception {
        // A new screen on each call, so each payment posts its own order.
        PayaSelectActivity screen = Robolectric.buildActivity(PayaSelectActivity.class).setup().get();
        TextView price = screen.findViewById(R.id.price2);
        // Waits up to 100 rounds of 50 ms for price2 to be filled from the plans reply.
        for (int i = 0; i < 100 && price.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second plan's 4990 is expected to show as "49 元".
        assertEquals("49 元", price.getText().toString());
        ((android.widget.RadioButton) screen.findViewById(R.id.btn_ali)).setChecked(true);
        screen.findViewById(R.id.btn_pay).performClick();
        // ShadowToast is shared by the whole run, so it is reset before waiting; a toast left by
        // the previous call cannot be returned.
        ShadowToast.reset();
        // Up to 100 rounds, each sleeping 50 ms and advancing the looper 50 ms, until a toast
        // appears.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void alipayAnswersUnpaidUntilTheTestSetsPaid() throws Exception {
        assertEquals("支付失败", payWithAlipay());
        // With this status set, the same flow must report the success text.
        PayTask.setTestResultStatus("9000");
        assertEquals("支付成功", payWithAlipay());
        // One order is posted per payWithAlipay call, two in all.
        assertEquals(2, stub.posted("alipay/order").size());
        // The first order's fee starts with 19.9, the first plan's 1990 read as 19.9, not the 4990
        // plan shown in price2.
        assertTrue(stub.posted("alipay/order").get(0).getAsJsonObject().get("fee").getAsString().startsWith("19.9"));
    }
}
