/*
 * Checks the follow list that FocusFansActivity shows for type 1, against a BackendStub holding a
 * two-person list. Unfollowing the first row opens a confirm dialog, and confirming makes the list
 * reload with one entry. Following the remaining row succeeds without a new dialog. Setup matches
 * CommunityJobTest, and waitFor comes from there.
 */
package cn.cyvoza.stockalert.community;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.community.activity.FocusFansActivity;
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
 * The following list as the user page opens it (type 1): dropping someone followed asks first,
 * following someone back does not, and each change reloads the list from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowFansTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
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
    public void droppingAFollowAsksFirstAndEachChangeReloads() throws Exception {
        stub.put("FocusFans/focusFansList", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"userId\":\"u2\",\"nickName\":\"甲\",\"focus\":1},{\"userId\":\"u3\",\"nickName\":\"乙\",\"focus\":0}]}");
        stub.put("FocusFans/focus", "{\"code\":0,\"message\":\"ok\",\"payload\":\"ok\"}");
        FocusFansActivity screen = Robolectric.buildActivity(FocusFansActivity.class,
                new Intent(App.getInstance(), FocusFansActivity.class).putExtra("type", 1)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Both the adapter count and the laid-out children are awaited, because getChildAt only
        // returns rows that are already laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        list.getChildAt(0).findViewById(R.id.img_guan_zhu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定不再关注此人？", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // The shorter list is served before confirming, so the drop to one row can only come from
        // a second fetch.
        stub.put("FocusFans/focusFansList", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"userId\":\"u3\",\"nickName\":\"乙\",\"focus\":0}]}");
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // The toasts are cleared so the wait below can't be met by the "操作成功" toast left by the
        // unfollow.
        ShadowToast.reset();
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.img_jia_guan_zhu).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is still the unfollow confirm, which shows that following opened no
        // dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
