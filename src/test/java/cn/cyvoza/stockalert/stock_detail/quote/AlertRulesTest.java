/*
 * Checks the alert screen's refusals, a failed save, deleting from the alert list, and a list that
 * fails to load. setUp serves an empty alert for every test. Some steps write a .status file into
 * the stub's data directory, after which the stub answers that path with the written status. The
 * helpers open the screen, set a level together with its toggle, and return the toast from one
 * finish click.
 */
package cn.cyvoza.stockalert.stock_detail.quote;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.BackendStub;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static cn.cyvoza.stockalert.stock_detail.quote.AlertJobTest.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The alert screen's rules: what it refuses to save, a failed save, deleting an alert from the
 * list, and a list that fails to load.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertRulesTest {
    /**
     * Five empty levels and no method selected, so every screen starts with nothing set.
     */
    private static final String NO_ALERT = "{\"code\":0,\"message\":\"ok\",\"payload\":{\"infos\":[{},{},{},{},{}],"
            + "\"method\":[{\"selected\":\"0\"},{\"selected\":\"0\"},{\"selected\":\"0\"}]}}";
    private BackendStub stub;
    private File data;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Kept in a field so tests can write .status files beside the stub's answers.
        data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user._id = "u1";
        Store.getStore().setUserInfo(app, user);
        TokenInfo.getInstance().put("token1");
        stub.put("stockWarning/getStockInfo", NO_ALERT);
        stub.put("stocks/effectRemindInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":{}}");
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    /**
     * Waits only until the list request has been posted, not for its answer; a test that needs the
     * rows waits for them itself.
     */
    private NegativeNewsAlertActivity open() throws Exception {
        Intent intent = new Intent(app, NegativeNewsAlertActivity.class).putExtra("obj", "SH600000").putExtra("type", 1);
        NegativeNewsAlertActivity screen = Robolectric.buildActivity(NegativeNewsAlertActivity.class, intent).setup().get();
        waitFor(() -> stub.posted("stockWarning/getStockList").size() > 0);
        return screen;
    }

    /**
     * Uses setChecked(true) rather than a click, so calling it again on an already checked toggle
     * leaves it on.
     */
    private static void set(NegativeNewsAlertActivity screen, int text, int toggle, String value) {
        ((EditText) screen.findViewById(text)).setText(value);
        ((CheckBox) screen.findViewById(toggle)).setChecked(true);
    }

    /**
     * The reset clears any earlier toast, so the wait ends only on the toast from this click.
     */
    private String saveAndToast(NegativeNewsAlertActivity screen) throws Exception {
        ShadowToast.reset();
        screen.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void incompleteOrInvertedAlertsAreNotSavedAndAFailedSaveSaysSo() throws Exception {
        NegativeNewsAlertActivity screen = open();
        set(screen, R.id.et_one, R.id.sw_one, "5");
        // A level is set, but no method is chosen.
        assertEquals("请选择预警设置", saveAndToast(screen));

        ((CheckBox) screen.findViewById(R.id.cb_program)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.sw_one)).setChecked(false);
        // A method is now chosen, but the only level's toggle has been cleared.
        assertEquals("请完善信息", saveAndToast(screen));

        set(screen, R.id.et_one, R.id.sw_one, "5");
        set(screen, R.id.et_two, R.id.sw_two, "5");
        // Up and down are both 5, so an equal pair is refused just as a lower up would be.
        assertEquals("上涨值必须大于下跌值", saveAndToast(screen));
        // None of the three refusals reached the backend.
        assertEquals(0, stub.posted("stockWarning/saveInfo").size());

        ((EditText) screen.findViewById(R.id.et_two)).setText("4");
        // With down at 4 the checks pass, and the 500 answer makes the screen show its failure
        // toast after exactly one post.
        Files.write(new File(data, "stockWarning/saveInfo.status").toPath(), "500".getBytes());
        assertEquals("设置失败,请重试", saveAndToast(screen));
        assertEquals(1, stub.posted("stockWarning/saveInfo").size());
    }

    @Test
    public void aDeletedAlertLeavesTheListAndAListThatFailsIsHidden() throws Exception {
        // Two rows are served, so removing one can be seen in the row count.
        stub.put("stockWarning/getStockList", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"items\":["
                + "{\"stock_code\":\"SZ000001\",\"stock_name\":\"平安银行\"},{\"stock_code\":\"SH600036\",\"stock_name\":\"招商银行\"}]}}");
        NegativeNewsAlertActivity screen = open();
        waitFor(() -> screen.lvc_alert.getChildCount() == 2);

        // The delete needs the dialog's positive button as well. The posted code must be the first
        // row's, SZ000001.
        screen.lvc_alert.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.lvc_alert.getChildCount() == 1);
        assertEquals("SZ000001", stub.posted("stockWarning/deletePost").get(0).getAsJsonObject().get("stock_code").getAsString());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // A screen opened after this gets a failing list, and must hide the list container.
        Files.write(new File(data, "stockWarning/getStockList.status").toPath(), "500".getBytes());
        NegativeNewsAlertActivity failed = open();
        waitFor(() -> failed.ll_alert_list.getVisibility() == View.GONE);
    }
}
