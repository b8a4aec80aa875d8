/*
 * Exercises ShareActivity for a signed-in user: setUp seeds one invitee, stores a token and a
 * UserInfo holding an invitation code, and only then builds the activity, so the screen reads them
 * on creation. settle gives background replies time to land by alternating real sleeps with
 * advancing the main looper's clock. The WeChat test sets Platform's result before each click and
 * reads ShadowToast for what the screen reported. tearDown restores RESULT_CANCEL so the next test
 * begins from that default.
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inviting through a share: the invitation link carries the user's code, the invited
 * users come from the server, and a share to WeChat goes through the ShareSDK stand-in (a user
 * cancel unless the test sets another result).
 */
@RunWith(RobolectricTestRunner.class)
public class InviteShareJobTest {
    private BackendStub stub;
    private ShareActivity screen;

    @Before
    public void setUp() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
        // A single invitee, which matches the adapter count of 1 asserted later.
        stub.put("users/invitees", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"mobile\":\"13812345678\",\"createdAt\":\"2020-01-01T10:00:00.000Z\"}]}");
        TokenInfo.getInstance().put("token1");
        UserInfo user = new UserInfo();
        user.invitationCode = "K7Q2";
        Store.getStore().setUserInfo(App.getInstance(), user);
        // setup() runs the activity through its creation, so the token and user stored above must
        // already be in place.
        screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Platform.setTestResult(Platform.RESULT_CANCEL, null, null);
        stub.close();
    }

    private void settle() throws InterruptedException {
        // 20 rounds of a 50 ms sleep plus 50 ms of looper clock give about one second of both real
        // and looper time, so posts that are delayed run as well.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void theLinkCarriesTheCodeAndAWechatShareReportsItsOutcome() throws Exception {
        // The link must end with the query that carries K7Q2, the code stored in setUp.
        assertTrue(((TextView) screen.findViewById(R.id.et_link)).getText().toString()
                .endsWith("?type=invitation&invitationCode=K7Q2"));
        settle();
        assertEquals(1, ((android.widget.ListView) screen.findViewById(R.id.list)).getAdapter().getCount());

        // Toasts are cleared first, so an earlier toast cannot count; with the default cancel
        // result, the click must show none.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_wechat).performClick();
        settle();
        assertNull(ShadowToast.getLatestToast());

        // With a complete result the click's toast must equal this text exactly.
        Platform.setTestResult(Platform.RESULT_COMPLETE, null, null);
        screen.findViewById(R.id.tv_wechat).performClick();
        settle();
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());

        // An error carrying WechatClientNotExistException must produce its own distinct toast.
        Platform.setTestResult(Platform.RESULT_ERROR, new WechatClientNotExistException(), null);
        screen.findViewById(R.id.tv_wechat).performClick();
        settle();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
    }
}
