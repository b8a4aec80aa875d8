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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static cn.cyvoza.stockalert.activity.AccountJobTest.openLogin;
import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The login's rules: a number that is not 11 digits from "1" gets no code, and a refused login
 * shows the server's errtext, clears the token and keeps the screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private BackendStub stub;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
        TokenInfo.getInstance().put("old");
        Store.getStore().setUserInfo(App.getInstance(), null);
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    @Test
    public void aMalformedNumberGetsNoCode() throws Exception {
        LoginActivity screen = openLogin();
        ((EditText) screen.findViewById(R.id.et_moblie)).setText("2380013800");
        screen.findViewById(R.id.bt_get_code).performClick();
        Thread.sleep(200);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stub.posted("sendVerifyCode/v3").size());
    }

    @Test
    public void aRefusedLoginShowsTheServersTextAndClearsTheToken() throws Exception {
        stub.put("auth/smsLogin/v2", "{\"errtext\":\"验证码错误\"}");
        Files.write(new File(data, "auth/smsLogin/v2.status").toPath(), "400".getBytes());
        LoginActivity screen = openLogin();
        ((EditText) screen.findViewById(R.id.et_moblie)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.et_password)).setText("0000");
        screen.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", TokenInfo.getInstance().get());
        assertNull(Store.getStore().getUserInfo(screen));
        assertFalse(screen.isFinishing());
    }
}
