/*
 * Opens ShareInComeActivity as logged-in user u1 with user code 3390217. It searches the whole
 * window for text built from the users/me answer of a BackendStub. fcNumber "12.345" must appear
 * as "12.35FC", and the code must appear inside the invite text. With no users/me answer, "0FC"
 * must appear instead. Each test gets a new stub in a new temporary directory.
 */
package cn.cyvoza.stockalert.activity;

import android.view.View;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import static cn.cyvoza.stockalert.community.CommunityJobTest.findText;
import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;

/**
 * Share income: the share pages carry the user's code and the FC balance from the
 * server, rounded to two places; when the balance can't be had they show 0.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIncomeTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
        // Token and user are stored before any activity is built, so the share pages read them
        // when they are created.
        TokenInfo.getInstance().put("token1");
        UserInfo user = new UserInfo();
        user.set_id("u1");
        user.setUserCode("3390217");
        Store.getStore().setUserInfo(App.getInstance(), user);
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    private View open() {
        // The decor view is returned so findText searches every page in the window.
        return Robolectric.buildActivity(ShareInComeActivity.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void thePagesShowTheCodeAndTheRoundedBalance() throws Exception {
        stub.put("users/me", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"_id\":\"u1\",\"fcNumber\":\"12.345\"}}");
        View root = open();
        waitFor(() -> findText(root, "12.35FC") != null);
        waitFor(() -> findText(root, "登录后输入邀请码3390217领星力") != null);
    }

    @Test
    public void withoutTheBalanceThePagesShowZero() throws Exception {
        // No answer is put for users/me here, so the balance cannot be had.
        View root = open();
        waitFor(() -> findText(root, "0FC") != null);
    }
}
