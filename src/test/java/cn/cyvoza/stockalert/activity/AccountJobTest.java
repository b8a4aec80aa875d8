package cn.cyvoza.stockalert.activity;

import android.widget.EditText;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 13, login by SMS as the user page opens it (LoginActivity.start): the code is sent to the
 * mobile number, and the login stores the server's user and token and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
        TokenInfo.getInstance().put("");
        Store.getStore().setUserInfo(App.getInstance(), null);
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void anSmsCodeLogsTheUserIn() throws Exception {
        stub.put("auth/smsLogin/v2", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"_id\":\"u7\",\"token\":\"tk7\"}}");
        LoginActivity screen = openLogin();
        ((EditText) screen.findViewById(R.id.et_moblie)).setText("13800138000");
        screen.findViewById(R.id.bt_get_code).performClick();
        waitFor(() -> stub.posted("sendVerifyCode/v3").size() == 1);
        assertEquals("13800138000", stub.posted("sendVerifyCode/v3").get(0).getAsJsonObject().get("mobile").getAsString());
        waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.et_password)).setText("4321");
        screen.findViewById(R.id.bt_login).performClick();
        waitFor(screen::isFinishing);
        assertEquals("4321", stub.posted("auth/smsLogin/v2").get(0).getAsJsonObject().get("verifyCode").getAsString());
        assertEquals("u7", Store.getStore().getUserInfo(screen)._id);
        assertEquals("tk7", TokenInfo.getInstance().get());
        assertTrue(Store.getStore().checkLogin(screen));
    }
}
