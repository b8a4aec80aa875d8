/*
 * Runs NewStockActivity against a BackendStub that serves one new stock whose buy date is today.
 * The test waits for the calendar list to show it with its issue price, taps the row, and checks
 * the buy code in the "newStockInfo" dialog. Each test starts the stub on a fresh temporary
 * directory and closes it afterwards.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewStockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * New stocks: the calendar lists the stocks bought today, and a tapped one shows its issue
 * data.
 */
@RunWith(RobolectricTestRunner.class)
public class NewStockCalendarTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    @Test
    public void todaysStockIsListedWithItsIssueData() throws Exception {
        // BuyDate is today's date in yyyy-MM-dd, so the served stock falls on today's calendar
        // entry whenever the test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        stub.put("newstock", "{\"Err\":0,\"Data\":{\"Id\":1,\"RepDataNewStockInfo\":[{\"StockName\":\"新股一\",\"StockCode\":\"688001\","
                + "\"BuyCode\":\"787001\",\"IssuePrice\":\"25.10\",\"BuyDate\":\"" + today + "\",\"BuyLimit\":\"12000\",\"OnlineTotal\":\"1000\",\"OfferTotal\":\"4000\",\"TradeDate\":\"\"}]}}");
        NewStockActivity screen = Robolectric.buildActivity(NewStockActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.list) != null);
        RecyclerView list = screen.findViewById(R.id.list);
        // Robolectric does not lay the list out by itself. Each poll measures and lays it out on a
        // 1080x1920 area so its rows are created as children.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 1;
        });
        // The stock is read from the second child, which is why the wait asks for more than one
        // child.
        View row = list.getChildAt(1);
        assertEquals("新股一", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("25.10", ((TextView) row.findViewById(R.id.tv_buy)).getText().toString());

        row.performClick();
        // Idling the main looper runs the work the click posted, so the dialog fragment exists
        // before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment info = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("newStockInfo");
        assertEquals("787001", ((TextView) info.getView().findViewById(R.id.code_buy)).getText().toString());
    }
}
