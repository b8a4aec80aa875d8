/*
 * Drives the watchlist editor and the quotes page against a local BackendStub, which answers each
 * API path with the JSON registered through put and records bodies posted to it. Each test
 * registers its replies, builds the screen, waits for rows to lay out, taps views, and then checks
 * the shown names and the request bodies read back through posted. setUp stores user u1 and token1
 * before any screen is built. tearDown destroys the main screen if one was built, closes the stub
 * and overwrites the token.
 */
package cn.cyvoza.stockalert.quote;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.EditStockActivity;
import cn.cyvoza.stockalert.activity.MainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watchlist: the editor's rows load from the server; a tapped row is selected and deleted,
 * a row's stick button moves it to the top, and the selection moves to a picked group. A long
 * press on a watchlist row opens its menu, whose stick entry moves the row to the top and tells
 * the server; the all-stocks entry opens the rows side by side in their tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistEditTest {
    private BackendStub stub;
    /**
     * Only the long-press test builds the main screen through this controller, so tearDown checks
     * it for null before taking it down.
     */
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        // A fresh stub per test, with its files in a new temporary directory and listening on the
        // port that BackendStub.propertyPort() gives.
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
        UserInfo user = new UserInfo();
        user._id = "u1";
        Store.getStore().setUserInfo(RuntimeEnvironment.getApplication(), user);
        // The user and token are stored before any screen is built, so every screen starts with
        // them in place.
        TokenInfo.getInstance().put("token1");
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            // Runs the remaining lifecycle steps in order, so the activity is torn down before the
            // stub closes.
            screen.pause().stop().destroy();
        }
        stub.close();
        // Overwrites token1 so that test classes run later do not start with it.
        TokenInfo.getInstance().put("");
    }

    /** Lays the list out and counts its rows. */
    private static int rows(RecyclerView list) {
        // Robolectric does not lay views out by itself. Measuring at exactly 1080×1920 and laying
        // out makes the RecyclerView create a child for each row that fits, so the count is the
        // rows laid out, not the adapter's size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    /**
     * Reads the editor row's name view, while name below reads the quotes page row, whose view id
     * differs.
     */
    private static String editName(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_stockname)).getText().toString();
    }

    @Test
    public void rowsAreSelectedDeletedStuckAndMoved() throws Exception {
        stub.put("api/v5/favorStock/index", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"favorStock\":["
                + "{\"_id\":\"f1\",\"eCode\":\"SH600000\",\"ZhongWenJianCheng\":\"浦发银行\"},"
                + "{\"_id\":\"f2\",\"eCode\":\"SZ000001\",\"ZhongWenJianCheng\":\"平安银行\"},"
                + "{\"_id\":\"f3\",\"eCode\":\"SH601398\",\"ZhongWenJianCheng\":\"工商银行\"}]}}");
        stub.put("api/v5/favorStock/deleteMulti", "{\"code\":0,\"message\":\"ok\"}");
        stub.put("api/v5/favorStock/changeTopStatus", "{\"code\":0,\"message\":\"ok\"}");
        stub.put("api/v5/favorStockGroup/index", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"groupData\":["
                + "{\"_id\":\"0\",\"groupName\":\"全部\",\"groupStockCount\":3},{\"_id\":\"g1\",\"groupName\":\"银行\",\"groupStockCount\":0}]}}");
        stub.put("api/v5/favorStockGroup/stockMultiJoinGroup", "{\"code\":0,\"message\":\"ok\",\"payload\":\"移动成功\"}");
        EditStockActivity editor = Robolectric.buildActivity(EditStockActivity.class).setup().get();
        RecyclerView list = editor.findViewById(R.id.recycler);
        // Three stocks are served, so the wait ends once all three rows are laid out; row 1 is
        // 平安银行 (f2).
        waitFor(() -> rows(list) == 3);
        assertEquals("平安银行", editName(list, 1));

        // Tapping a row selects it, and the delete label then shows the selection count, here 1.
        list.getChildAt(1).performClick();
        assertEquals("删除(1)", ((TextView) editor.findViewById(R.id.tv_del)).getText().toString());
        editor.findViewById(R.id.tv_del).performClick();
        // Deleting posts the selected row's _id, f2, and drops that row, leaving f1 and f3, so row
        // 1 becomes 工商银行.
        waitFor(() -> rows(list) == 2);
        assertEquals("f2", stub.posted("api/v5/favorStock/deleteMulti").get(0).getAsJsonObject().get("favorStockId").getAsString());
        assertEquals("工商银行", editName(list, 1));

        // The stick button of row 1 (f3) moves that row to index 0, and the request names the
        // stock by its eCode, SH601398, not by its _id.
        list.getChildAt(1).findViewById(R.id.btn_stick).performClick();
        // rows(list) >= 0 always holds; calling it re-lays the list on each check, so the moved
        // row is in place once the posted request is seen.
        waitFor(() -> rows(list) >= 0 && stub.posted("api/v5/favorStock/changeTopStatus").size() == 1);
        assertEquals("工商银行", editName(list, 0));
        assertEquals("SH601398", stub.posted("api/v5/favorStock/changeTopStatus").get(0).getAsJsonObject().get("associatedKey").getAsString());

        // Row 0 is now f3, so selecting it and tapping remove opens the group dialog with f3 as
        // the selection.
        list.getChildAt(0).performClick();
        editor.findViewById(R.id.tv_remove).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog groups = ShadowDialog.getLatestDialog();
        // rows is both this local and the helper method; Java keeps variable and method names
        // apart, so rows(rows) lays out the dialog's list.
        RecyclerView rows = groups.findViewById(R.id.recycler_group);
        // Waits for more than one child so the groups reply is shown before a row is picked; the
        // assertions below expect the pick of child 0 to post group g1.
        waitFor(() -> rows(rows) > 1);
        rows.getChildAt(0).performClick();
        groups.findViewById(R.id.tv_confirm).performClick();
        // Same re-layout trick; the join request carries groupId g1 and favorStockId f3.
        waitFor(() -> rows(list) >= 0 && stub.posted("api/v5/favorStockGroup/stockMultiJoinGroup").size() == 1);
        assertEquals("g1", stub.posted("api/v5/favorStockGroup/stockMultiJoinGroup").get(0).getAsJsonObject().get("groupId").getAsString());
        assertEquals("f3", stub.posted("api/v5/favorStockGroup/stockMultiJoinGroup").get(0).getAsJsonObject().get("favorStockId").getAsString());
    }

    @Test
    public void longPressSticksTheRowAndAllStocksOpenInTabs() throws Exception {
        stub.put("api/v5/favorStock/index", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"favorStock\":["
                + "{\"_id\":\"f1\",\"eCode\":\"SH600000\",\"ZhongWenJianCheng\":\"浦发银行\"},"
                + "{\"_id\":\"f2\",\"eCode\":\"SZ000001\",\"ZhongWenJianCheng\":\"平安银行\"}]}}");
        stub.put("api/v5/favorStock/changeTopStatus", "{\"code\":0,\"message\":\"ok\"}");
        // Stored in screen so tearDown takes the main screen down.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Switches the bottom bar to rb_two; idling the main looper runs the resulting fragment
        // work before the fragment is looked up by tag "1".
        main.mRgMain.check(R.id.rb_two);
        shadowOf(Looper.getMainLooper()).idle();
        NewQuoteFragment quote = (NewQuoteFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        View page = quote.getQuoteFragments().get(0).getView();
        RecyclerView list = page.findViewById(R.id.recycler_stock);
        // Two stocks are served, yet the wait asks for more than two children, so the list lays
        // out at least one child besides the stock rows.
        waitFor(() -> rows(list) > 2);
        assertEquals("平安银行", name(list, 1));

        // A long press on row 1 (平安银行) shows a popup window, read back as the application's latest
        // one.
        list.getChildAt(1).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView stick = menu.getContentView().findViewById(R.id.tv_stick);
        assertEquals("置顶", stick.getText().toString());
        stick.performClick();
        // After the stick entry, 平安银行 is row 0 and its eCode SZ000001 is what was posted.
        waitFor(() -> rows(list) >= 0 && stub.posted("api/v5/favorStock/changeTopStatus").size() == 1);
        assertEquals("平安银行", name(list, 0));
        assertEquals("SZ000001", stub.posted("api/v5/favorStock/changeTopStatus").get(0).getAsJsonObject().get("associatedKey").getAsString());

        // Tapping ll_stocks starts an activity; its intent is passed into AllStocksRowActivity, so
        // that screen gets the same extras.
        page.findViewById(R.id.ll_stocks).performClick();
        Intent rows = shadowOf(main).getNextStartedActivity();
        AllStocksRowActivity all = Robolectric.buildActivity(AllStocksRowActivity.class, rows).setup().get();
        TabLayout tabs = all.findViewById(R.id.quote_tab);
        // The row screen has four tabs with custom views, the first titled 分时.
        assertEquals(4, tabs.getTabCount());
        assertEquals("分时", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_title)).getText().toString());
    }
}
