/*
 * Checks the quotes page's watchlist from server to screen. The stub serves the stored stocks, a
 * dzhToken reply and a stkdata reply, and a DzhClient service is created before the main screen.
 * The test polls with real sleeps and main-looper idles until the first row shows the change from
 * the stkdata reply, then checks that row's code and name. tearDown destroys the screen and the
 * client if they were built, then closes the stub.
 */
package cn.cyvoza.stockalert.quote;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.MainActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.webservice.DzhClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watchlist: a logged-in user's quotes tab lists the stocks the server keeps for them, and
 * each row takes its change from the quote push.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistJobTest {
    private BackendStub stub;
    private ActivityController<MainActivity> screen;
    /**
     * Built only by the test, so tearDown checks it for null.
     */
    private ServiceController<DzhClient> client;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
        UserInfo user = new UserInfo();
        user._id = "u1";
        user.mobile = "13800000000";
        Store.getStore().setUserInfo(RuntimeEnvironment.getApplication(), user);
        TokenInfo.getInstance().put("token1");
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (client != null) {
            client.destroy();
        }
        stub.close();
        TokenInfo.getInstance().put(""); // logged out again for the tests after
    }

    @Test
    public void ownStocksListWithTheirLiveChange() throws Exception {
        stub.put("api/v5/favorStock/index", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"favorStock\":["
                + "{\"eCode\":\"SH600000\",\"name\":\"浦发银行\",\"ZhongWenJianCheng\":\"浦发银行\"}]}}");
        stub.put("dzhToken", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"token\":\"t1\"}}");
        stub.put("stkdata", "{\"Qid\":\"\",\"Err\":0,\"Data\":{\"Id\":1,\"RepDataStkData\":[{\"Obj\":\"SH600000\","
                + "\"ZhongWenJianCheng\":\"浦发银行\",\"ZuiXinJia\":10.5,\"ZhangDie\":0.2,\"ZhangFu\":1.94}]}}");
        // Only create() runs on the client, and it runs before the screen is built.
        client = Robolectric.buildService(DzhClient.class).create();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.mRgMain.check(R.id.rb_two);
        shadowOf(Looper.getMainLooper()).idle();
        NewQuoteFragment quote = (NewQuoteFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        RecyclerView list = quote.getQuoteFragments().get(0).getView().findViewById(R.id.recycler_stock);

        // 15-second deadline. Each pass sleeps 50 ms so replies arriving off the main thread can
        // land, idles the main looper to run what they posted, and lays the list out again so the
        // row views exist.
        long end = System.currentTimeMillis() + 15000;
        TextView change = null;
        while (System.currentTimeMillis() < end && (change == null || !"1.94%".contentEquals(change.getText()))) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // One stock is served, yet row 0 is read only once more than one child is laid out,
            // since the list holds a child besides the stock row.
            View row = list.getChildCount() > 1 ? list.getChildAt(0) : null;
            change = row == null ? null : row.findViewById(R.id.tv_chg);
        }
        // ZhangFu 1.94 in the stkdata reply shows as "1.94%". The code view shows SH600000 without
        // its SH prefix, "600000".
        assertEquals("1.94%", change.getText().toString());
        assertEquals("600000", ((TextView) list.getChildAt(0).findViewById(R.id.tv_stockcode)).getText().toString());
        assertEquals("浦发银行", ((TextView) list.getChildAt(0).findViewById(R.id.tv_stockname)).getText().toString());
    }
}
