/*
 * Opens ImitateStockSearchActivity with a logged-in user and the current stock SH600000. The
 * BackendStub serves two favourite stocks. Once both rows are laid out, tapping the current stock
 * must leave the screen open. Tapping the other stock must finish it with RESULT_OK and that
 * stock's eCode in "obj".
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import java.nio.file.Files;

import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Double K-line: the stock picker opens on the user's stocks and hands the picked one back
 * to the stock screen, refusing the stock already shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPickerTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
        // A stored user and the token below make the app count as logged in; tearDown empties the
        // token again.
        UserInfo user = new UserInfo();
        user._id = "u1";
        Store.getStore().setUserInfo(RuntimeEnvironment.getApplication(), user);
        TokenInfo.getInstance().put("token1");
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
        TokenInfo.getInstance().put("");
    }

    @Test
    public void picksAnotherStockOfTheWatchlist() throws Exception {
        // The first favourite, SH600000, is the same stock as currentCode, so only the second can
        // be picked.
        stub.put("api/v5/favorStock/index", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"favorStock\":["
                + "{\"_id\":\"f1\",\"eCode\":\"SH600000\",\"ZhongWenJianCheng\":\"浦发银行\"},"
                + "{\"_id\":\"f2\",\"eCode\":\"SZ000001\",\"ZhongWenJianCheng\":\"平安银行\"}]}}");
        // Type 1 with currentCode marks SH600000 as the stock already shown.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ImitateStockSearchActivity.class)
                .putExtra("type", 1).putExtra("currentCode", "SH600000");
        ImitateStockSearchActivity screen = Robolectric.buildActivity(ImitateStockSearchActivity.class, pick).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 2;
        });
        // The picker shows a single fragment.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());

        // Tapping the current stock is refused and the picker stays open.
        list.getChildAt(0).performClick();
        assertTrue(!screen.isFinishing());
        // Tapping SZ000001 finishes the picker and hands that eCode back.
        list.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("SZ000001", shadowOf(screen).getResultIntent().getStringExtra("obj"));
    }
}
