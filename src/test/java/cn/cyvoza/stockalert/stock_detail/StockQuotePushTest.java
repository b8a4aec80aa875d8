/*
 * Runs the stock screen against a local backend stub and checks that the shown price follows
 * whatever quote the stub serves. The DzhClient service is started before the screen is opened.
 * After that, each change of the served quote is checked by polling the screen's price view. The
 * test does not wait for a fixed time; awaitPrice runs the main looper until the expected text
 * appears or its deadline passes. tearDown destroys the client service before it closes the stub.
 */
package cn.cyvoza.stockalert.stock_detail;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.webservice.DzhClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live quote: while the stock screen is open, each quote the server pushes for it replaces
 * the shown price, and a push that carries an error leaves the last good price in place.
 */
@RunWith(RobolectricTestRunner.class)
public class StockQuotePushTest {
    private BackendStub stub;
    /**
     * Built inside the test rather than in setUp, so tearDown's destroy call depends on the test
     * having reached the line that creates the service.
     */
    private ServiceController<DzhClient> client;

    @Before
    public void setUp() throws Exception {
        // Each run gets a new temporary directory for the stub and listens on the port
        // BackendStub.propertyPort gives.
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        client.destroy();
        stub.close();
    }

    /**
     * Only Err and ZuiXinJia change between calls. The price goes in through float's string form,
     * so 10.5f gives 10.5 and 12f gives 12.0. The screen shows two decimals, which is why the test
     * expects 10.50 and 12.00.
     */
    private static String quote(String err, float price) {
        return "{\"Qid\":\"\",\"Err\":" + err + ",\"Data\":{\"Id\":1,\"RepDataStkData\":[{\"Obj\":\"SH600000\","
                + "\"ZhongWenJianCheng\":\"浦发银行\",\"ZuiXinJia\":" + price + ",\"ZhangDie\":0.2,\"ZhangFu\":1.94,"
                + "\"ZuoShou\":10.3}]}}";
    }

    /**
     * Polls every 50 ms and stops when the text equals expected or the deadline passes. It returns
     * the last text it read, so a caller can assert on the value still shown after a timeout.
     */
    private static String awaitPrice(StockActivity screen, String expected, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        String shown = null;
        while (System.currentTimeMillis() < end && !expected.equals(shown)) {
            Thread.sleep(50);
            // Runs tasks posted to the main thread, so a result delivered there reaches the
            // TextView before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            shown = ((TextView) screen.getStockFragment().getView().findViewById(R.id.tv_zuixinjia)).getText().toString();
        }
        return shown;
    }

    @Test
    public void pushedQuotesReplaceThePriceUnlessTheyCarryAnError() throws Exception {
        // The token answer is registered before the client service is created.
        stub.put("dzhToken", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"token\":\"t1\"}}");
        stub.put("stkdata", quote("0", 10.5f));
        client = Robolectric.buildService(DzhClient.class).create();
        Application app = RuntimeEnvironment.getApplication();
        // start goes through the application, and Robolectric records the intent it starts.
        // Building the activity from that recorded intent hands the screen the extras that start
        // put in.
        StockActivity.start(app, "浦发银行", "SH600000");
        StockActivity screen = Robolectric.buildActivity(StockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("10.50", awaitPrice(screen, "10.50", 10000));

        stub.put("stkdata", quote("0", 11.25f));
        assertEquals("11.25", awaitPrice(screen, "11.25", 10000));

        stub.put("stkdata", quote("1", 12f));
        // The wait for 12.00 is meant to run out, because this quote carries Err 1. The three
        // seconds give the error push time to arrive, and the last text read must still be the
        // previous good price.
        assertEquals("11.25", awaitPrice(screen, "12.00", 3000));
    }
}
