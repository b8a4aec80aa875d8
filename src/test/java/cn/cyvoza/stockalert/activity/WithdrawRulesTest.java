/*
 * Robolectric tests of the withdrawal flow from WithdrawActivity to WithdrawListActivity, against
 * a stub seeded in setUp with a 6.5 balance and tiers of 1, 5 and 10. openTiers stores the given
 * user, waits for the wallet to show the balance, taps withdraw, replays the started intent and
 * waits for the tiers to load. Waits alternate a real 50 ms sleep with 50 ms of looper idling,
 * capped at 100 rounds, which is about 5 s. A test may override a seeded answer before opening its
 * screens.
 */
package cn.cyvoza.stockalert.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.UserInfo;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Withdrawing change: the balance from the server, the tiers that the balance reaches,
 * and the gate before a withdrawal (a bound phone, then a confirmation, then the server's answer).
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRulesTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
        // The balance arrives as the string "6.5". The wallet displays it as "6.50元" and passes
        // "6.5" unchanged as the money extra.
        stub.put("users/getUserwealth", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"changeMoney\":\"6.5\"}}");
        // Three tier amounts in order. Only the first two are within the 6.5 balance.
        stub.put("task/getRedBagAmount", "{\"code\":0,\"message\":\"ok\",\"payload\":[1,5,10]}");
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    /**
     * One round: a real 50 ms pause for work off the main thread, then 50 ms of main-looper time
     * for what it posted.
     */
    private static void tick() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private WithdrawListActivity openTiers(UserInfo user) throws Exception {
        Store.getStore().setUserInfo(App.getInstance(), user);
        WithdrawActivity wallet = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        TextView coin = wallet.findViewById(R.id.tv_coin);
        for (int i = 0; i < 100 && coin.getText().length() == 0; i++) tick();
        assertEquals("6.50元", coin.getText().toString());
        wallet.findViewById(R.id.tv_with_draw).performClick();
        Intent started = shadowOf(wallet).getNextStartedActivity();
        assertEquals("6.5", started.getStringExtra("money"));
        WithdrawListActivity tiers = Robolectric.buildActivity(WithdrawListActivity.class, started).setup().get();
        TextView third = tiers.findViewById(R.id.tv_red3);
        // The third tier's text reaching "10", the last seeded amount, signals that the tier
        // answer has been applied.
        for (int i = 0; i < 100 && !"10".contentEquals(third.getText()); i++) tick();
        return tiers;
    }

    @Test
    public void theTiersUnlockUpToTheBalance() throws Exception {
        WithdrawListActivity tiers = openTiers(new UserInfo());
        // With 6.5 the tiers of 1 and 5 are selectable, while 10 shows only its locked view.
        assertEquals(View.VISIBLE, tiers.findViewById(R.id.rl_select1).getVisibility());
        assertEquals(View.VISIBLE, tiers.findViewById(R.id.rl_select2).getVisibility());
        assertEquals(View.GONE, tiers.findViewById(R.id.rl_select3).getVisibility());
        assertEquals(View.VISIBLE, tiers.findViewById(R.id.rl_unselect3).getVisibility());
    }

    @Test
    public void aWithdrawalNeedsABoundPhoneAndAConfirmation() throws Exception {
        WithdrawListActivity tiers = openTiers(new UserInfo());
        // A UserInfo with no fields set is turned away with the bound-phone toast.
        tiers.findViewById(R.id.iv_red1).performClick();
        assertEquals("请先绑定手机号再提现", ShadowToast.getTextOfLatestToast());

        UserInfo bound = new UserInfo();
        bound.setUserCode("u1");
        bound.setOpenidWX("wx-open-1");
        // The server's answer carries an errMsg, which the app must show as the toast after
        // confirming.
        stub.put("task/createEnterpriseList", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"errMsg\":\"今日已提现\"}}");
        // A new chain is opened for the bound user, with a user code and a WeChat openid.
        tiers = openTiers(bound);
        tiers.findViewById(R.id.iv_red2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Toasts are cleared after the confirmation, so the loop below waits for the toast from
        // the server's answer and not for an earlier one.
        ShadowToast.reset();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) tick();
        assertEquals("今日已提现", ShadowToast.getTextOfLatestToast());
        JsonObject sent = stub.posted("task/createEnterpriseList").get(0).getAsJsonObject();
        assertEquals("wx-open-1", sent.get("openid").getAsString());
        // The request must carry the stored openid and the task type "17".
        assertEquals("17", sent.get("taskType").getAsString());
    }

    @Test
    public void anUnreadableBalanceAsksForABoundPhone() throws Exception {
        // This overrides setUp's answer with an empty changeMoney, which the wallet reports as a
        // failure asking for a bound phone.
        stub.put("users/getUserwealth", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"changeMoney\":\"\"}}");
        Robolectric.buildActivity(WithdrawActivity.class).setup();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) tick();
        assertEquals("获取零钱失败,请先绑定手机", ShadowToast.getTextOfLatestToast());
    }
}
