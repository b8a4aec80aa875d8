/*
 * Checks that exactly seven functions must be chosen from the groups the server lists. The stub
 * answers the icon list with eight entries in its first group, and the test taps them through the
 * grid's adapter. It then reads back the save request and the local Store. A user with id u1 is
 * put into the shared Store before the screen opens, because the save request carries that id.
 * tearDown clears both the user and the saved list, because Store keeps one store for the whole
 * run.
 */
package cn.cyvoza.stockalert.activity;

import android.support.v7.widget.RecyclerView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.UserInfo;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Function configuration (settings): the user's own functions are exactly seven, chosen from the
 * server's groups; an eighth is refused, fewer are not saved, and seven are sent in the order
 * chosen and kept once the server takes them.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionConfigureRulesTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(data.getRoot()).start(BackendStub.propertyPort());
        UserInfo user = new UserInfo();
        user._id = "u1";
        Store.getStore().setUserInfo(RuntimeEnvironment.getApplication(), user);
    }

    @After
    public void tearDown() throws Exception {
        // Store and XmlDb keep one store for the whole run: no user and no functions for the rest
        Store.getStore().setUserInfo(RuntimeEnvironment.getApplication(), null);
        Store.getStore().saveListFunc(Store.KEY_FUNCS, new ArrayList<>());
        backend.close();
    }

    /**
     * Creates and binds a new holder for the position and clicks its item view, which runs the
     * adapter's click handling without needing the grid to have laid out children.
     */
    private static void tap(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void sevenFunctionsAreChosenAndSavedInOrder() throws Exception {
        StringBuilder first = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            // For i = 2 this appends ,{"_id":"f2","title":"Fn2"}, so ids f1 to f8 sit at adapter
            // positions 0 to 7.
            first.append(i > 1 ? "," : "").append("{\"_id\":\"f").append(i).append("\",\"title\":\"Fn").append(i).append("\"}");
        }
        backend.put("/bannerIcon/iconListV4", "{\"message\":\"ok\",\"payload\":{\"first\":[" + first + "],\"second\":[],\"third\":[]}}");
        FunctionConfigureActivity screen = Robolectric.buildActivity(FunctionConfigureActivity.class).setup().get();
        NewsJobTest.settle();
        RecyclerView base = screen.findViewById(R.id.rv_base);
        assertEquals(8, base.getAdapter().getItemCount());

        // Positions 2, 0, 1, 3, 4, 5 pick f3, f1, f2, f4, f5, f6, which is six in all, so the
        // finish tap right after must be refused with the choose-seven toast.
        for (int position : new int[]{2, 0, 1, 3, 4, 5}) {
            tap(base, position);
        }
        screen.findViewById(R.id.tv_finish).performClick();
        assertEquals("请选择7个应用", ShadowToast.getTextOfLatestToast());

        // Position 6 adds f7 as the seventh choice; position 7 would be an eighth and draws the
        // at-most-seven toast, leaving seven chosen.
        tap(base, 6);
        tap(base, 7);
        assertEquals("最多可选7个应用", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_finish).performClick();
        NewsJobTest.settle();
        // Read after settle, since the save is sent asynchronously.
        JsonObject sent = backend.posted("/bannerIcon/editUserIconV4").get(0).getAsJsonObject();
        // Exactly one save request is made, and its iconId array follows the order of the taps,
        // not the list order.
        assertEquals(1, backend.posted("/bannerIcon/editUserIconV4").size());
        assertEquals("u1", sent.get("userId").getAsString());
        assertEquals("[\"f3\",\"f1\",\"f2\",\"f4\",\"f5\",\"f6\",\"f7\"]", sent.get("iconId").toString());
        assertTrue(screen.isFinishing());
        // Store holds seven functions under KEY_FUNCS afterwards.
        assertEquals(7, Store.getStore().getListFunc(Store.KEY_FUNCS).size());
    }
}
