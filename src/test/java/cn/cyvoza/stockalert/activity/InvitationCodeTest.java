/*
 * Tests the invitation-code screen by typing into its code field and clicking the submit view,
 * against the backend stub. A token and a user with id u1 are stored before the screen is built.
 * Each test sets the mentorShip answer with put; the refusal test also writes 400 into that path's
 * .status file in the stub's data folder. Results arrive asynchronously, so the checks poll with
 * waitFor.
 */
package cn.cyvoza.stockalert.activity;

import android.widget.EditText;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Entering a friend's invitation code (the screen the invitation pages open): a code of
 * 7 or 11 digits is sent and the answer's master is stored with the user; other input is refused
 * before any request, and a refused code shows the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationCodeTest {
    private BackendStub stub;
    /**
     * Kept as a field so the refusal test can write the status file into the stub's folder.
     */
    private File data;
    private InputInvitationCodeActivity screen;

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
        TokenInfo.getInstance().put("token1");
        UserInfo user = new UserInfo();
        user.set_id("u1");
        user.setUserCode("C1");
        Store.getStore().setUserInfo(App.getInstance(), user);
        screen = Robolectric.buildActivity(InputInvitationCodeActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    /**
     * Each call replaces any earlier text before clicking, so calls can follow one another on the
     * same screen.
     */
    private void enter(String code) {
        ((EditText) screen.findViewById(R.id.tv_invita_code)).setText(code);
        screen.findViewById(R.id.tv_open_red).performClick();
    }

    @Test
    public void anAcceptedCodeStoresTheMaster() throws Exception {
        stub.put("users/relation/mentorShip", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"master\":\"13900000000\",\"coin\":5,\"money\":2}}");
        enter("1234567");
        // The master from the answer's payload must end up on the stored user, and the typed code
        // is posted under the key master.
        waitFor(() -> "13900000000".equals(Store.getStore().getUserInfo(screen).getMaster()));
        assertEquals("1234567", stub.posted("users/relation/mentorShip").get(0).getAsJsonObject().get("master").getAsString());
        // An accepted code also leads to exactly one post to task/writeInvideCode; waitFor is used
        // because it arrives later.
        waitFor(() -> stub.posted("task/writeInvideCode").size() == 1);
    }

    @Test
    public void malformedCodesAreNotSent() throws Exception {
        enter("");
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        // Six digits is neither 7 nor 11, so the format toast appears.
        enter("123456");
        assertEquals("邀请码格式不正确", ShadowToast.getTextOfLatestToast());
        // Clearing the toast first means the next check sees a toast shown for the letter case,
        // not the leftover one with the same text.
        ShadowToast.reset();
        enter("12a4567");
        assertEquals("邀请码格式不正确", ShadowToast.getTextOfLatestToast());
        // The pause gives any stray request time to reach the stub before confirming none was
        // posted.
        Thread.sleep(200);
        assertEquals(0, stub.posted("users/relation/mentorShip").size());
    }

    @Test
    public void aRefusedCodeShowsTheServersReason() throws Exception {
        stub.put("users/relation/mentorShip", "{\"more\":\"不能填写自己的邀请码\"}");
        Files.write(new File(data, "users/relation/mentorShip.status").toPath(), "400".getBytes());
        // Eleven digits pass the format check, so the request is sent and the toast comes from the
        // 400 body's more field.
        enter("13800138000");
        waitFor(() -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));
    }
}
