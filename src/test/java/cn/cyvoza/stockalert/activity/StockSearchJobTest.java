/*
 * Drives SearchActivity against the search/getKeywordInfo answers of a BackendStub. The activity
 * is opened through startposition on a chosen tab. Typed text is posted as keyword with a type_id,
 * and each tab, a fragment in mFragments at the tab's index, lists what comes back. searchOn types
 * a keyword and waits for the request; the last test logs in by writing to TokenInfo and Store.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;

import static cn.cyvoza.stockalert.community.CommunityJobTest.findText;
import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stock search: on the stock tab of the search screen, a typed keyword goes to the server
 * once the typing pauses, and the stocks it finds are listed with their prices.
 */
@RunWith(RobolectricTestRunner.class)
public class StockSearchJobTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
        // Token and user are reset so a login made by one test does not carry into the next.
        TokenInfo.getInstance().put("");
        Store.getStore().setUserInfo(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void aKeywordListsTheStocksFound() throws Exception {
        stub.put("search/getKeywordInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"stocktheme\":[],\"items\":["
                + "{\"_id\":\"1\",\"eCode\":\"SH600000\",\"code\":\"600000\",\"name\":\"浦发银行\",\"category\":\"1\",\"ZuiXinJia\":\"10.5\",\"ZhangFu\":\"1.94\",\"is_favor\":0}],"
                + "\"kuaixun\":[],\"xinwen\":[],\"tiezi\":[],\"yonghu\":[]}}");
        Application app = RuntimeEnvironment.getApplication();
        // Tab 1 is the stock tab. The intent recorded on the application shadow is used to build
        // the screen.
        SearchActivity.startposition(app, 1);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.et_search)).setText("浦发");
        RecyclerView list = screen.mFragments.get(1).getView().findViewById(R.id.recycler_view);

        // Waits up to 10 s of wall-clock time. A RecyclerView only creates child views when laid
        // out, so each round measures and lays it out at exactly 1080 by 1920 until a row exists.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0)) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        JsonObject sent = stub.posted("search/getKeywordInfo").get(0).getAsJsonObject();
        assertEquals("浦发", sent.get("keyword").getAsString());
        // A search from the stock tab must send type_id "2".
        assertEquals("2", sent.get("type_id").getAsString());
        View row = list.getChildAt(0);
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // ZuiXinJia "10.5" must be shown with two decimals, as "10.50".
        assertEquals("10.50", ((TextView) row.findViewById(R.id.price)).getText().toString());
    }

    /** Opens the search screen on a tab, types the keyword and waits until the server is asked for it. */
    public static SearchActivity searchOn(int tab, BackendStub stub, String keyword) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity.startposition(app, tab);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The count of earlier posts is taken first, so the wait is for one new post however many
        // searches this stub has already seen.
        int searched = stub.posted("search/getKeywordInfo").size();
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        waitFor(() -> stub.posted("search/getKeywordInfo").size() == searched + 1);
        return screen;
    }

    @Test
    public void flashesAndNewsAreFoundAfterAnAnswerWithNoList() throws Exception {
        // The row text each tab must show for the same item: tab 2 puts the title in brackets and
        // a tab character before the summary, and tab 3 runs them together.
        String[] rows = {"【茅台提价】\t出厂价上调", "茅台提价出厂价上调"};
        for (int tab = 2; tab <= 3; tab++) {
            // The first answer has a payload with no items list. Each tab must handle it and still
            // search again.
            stub.put("search/getKeywordInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":{}}");
            SearchActivity screen = searchOn(tab, stub, "茅台");
            // Advancing the looper a second lets the empty answer be handled before the next
            // keyword is typed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            stub.put("search/getKeywordInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"items\":[{\"_id\":\"n1\",\"title\":\"茅台提价\","
                    + "\"summary\":\"出厂价上调\",\"content\":\"出厂价上调\",\"releaseDate\":1500000000000}]}}");
            ((EditText) screen.findViewById(R.id.et_search)).setText("提价");
            // After the second keyword, the tab's page must list the item from the new answer.
            View page = screen.mFragments.get(tab).getView();
            String row = rows[tab - 2];
            waitFor(() -> findText(page, row) != null);
        }
    }

    @Test
    public void aUserFoundWhileLoggedOutIsFollowedOnceLoggedIn() throws Exception {
        // One user, u2, is served with is_focus 0, so not yet followed.
        stub.put("search/getKeywordInfo", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"stocktheme\":[],\"items\":[],\"kuaixun\":[],"
                + "\"xinwen\":[],\"tiezi\":[],\"yonghu\":[{\"userId\":\"u2\",\"nickName\":\"老王\",\"profileImg\":\"\",\"is_v\":0,\"is_focus\":0}]}}");
        stub.put("FocusFans/focus", "{\"code\":0,\"message\":\"ok\",\"payload\":\"\"}");
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity.startposition(app, 0);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.et_search)).setText("老王");
        View all = screen.mFragments.get(0).getView();
        waitFor(() -> findText(all, "老王") != null);

        ImageView follow = all.findViewById(R.id.iv_user_gz1);
        follow.performClick();
        // Tapping follow while logged out must open NewLoginActivity instead of following.
        assertEquals(NewLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        UserInfo user = new UserInfo();
        user._id = "u1";
        // The user and token stored here stand in for a completed login.
        Store.getStore().setUserInfo(app, user);
        TokenInfo.getInstance().put("token1");
        shadowOf(Looper.getMainLooper()).idle(); // the click guard lets the next tap through
        follow.performClick();
        // Passes once the follow icon has switched to yi_guan_zhu after the focus request is
        // answered.
        waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.yi_guan_zhu);
    }
}
