/*
 * Checks the black-list screen against a BackendStub: removing a user shows a confirm dialog, the
 * server's message appears as a toast, and the list reloads only when the status is "200". setUp
 * stores a token and a logged-in user so the screen can make its requests, and the stub's answers
 * are changed mid-test to tell a reload apart from none.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The black list: removing a user asks first, shows the server's message, and reloads the list
 * only on status "200".
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        // A new temporary directory per test holds the stub's answers.
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
        // Token and user are set before the screen is built, because it loads the list on start.
        TokenInfo.getInstance().put("token1");
        UserInfo user = new UserInfo();
        user.set_id("u1");
        Store.getStore().setUserInfo(App.getInstance(), user);
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    @Test
    public void aRemovalAsksFirstAndReloadsOnlyOn200() throws Exception {
        // The first load answers status "200" with two users.
        stub.put("user/getblackInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"status\":\"200\",\"msg\":["
                + "{\"_id\":\"5f0000000000000000000b01\",\"nickname\":\"甲\"},{\"_id\":\"5f0000000000000000000b02\",\"nickname\":\"乙\"}]}}");
        BlackListActivity screen = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        // Waits for the rows as well as the adapter count, so getChildAt(0) has a row to click.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        // Status "500" is a refused removal, with a message to show.
        stub.put("user/cancelBlack", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"status\":\"500\",\"msg\":\"稍后再试\"}}");
        // Taps remove on the first row, which opens the confirm dialog.
        list.getChildAt(0).findViewById(R.id.tv_reward).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否移出黑名单？", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // Makes a reload return one user, so a list that stays at two shows that no reload took
        // place.
        stub.put("user/getblackInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"status\":\"200\",\"msg\":["
                + "{\"_id\":\"5f0000000000000000000b02\",\"nickname\":\"乙\"}]}}");
        // Confirming sends the removal.
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Still two rows after the "500" answer.
        assertEquals(2, list.getAdapter().getItemCount());

        // Now status "200", so the list must reload.
        stub.put("user/cancelBlack", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"status\":\"200\",\"msg\":\"已移出\"}}");
        list.getChildAt(0).findViewById(R.id.tv_reward).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // The reload brings the one-user list.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The toast carries the server's own message.
        assertEquals("已移出", ShadowToast.getTextOfLatestToast());
    }
}
