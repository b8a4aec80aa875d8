/*
 * Drives the DzhClient service under Robolectric against a BackendStub whose canned answers each
 * test seeds with put before the service is created. Every test registers a Listener on the
 * BusProvider bus, builds the service, and then waits through await for a WsEvent of a given
 * state. await runs the main looper between polls so work posted there can run, and it throws away
 * events of any other state while it waits. Each test unregisters the listener and destroys the
 * service at its end, so the next test starts with a bus that has no stale subscriber.
 */
package cn.cyvoza.stockalert.webservice;

import android.os.Looper;

import backend.BackendStub;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.util.BusProvider;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quote push: DzhClient gets its token from the API server, opens the quote socket, and a
 * quote the gateway pushes (again when it changes) reaches the screens' bus as WsEvent MESSAGE2;
 * with quote type 0 the first socket carries it, and without a token no socket opens.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotePushTest {
    /**
     * Created afresh in setUp for each test, so answers put by one test never reach another.
     */
    private BackendStub stub;

    /**
     * Collects every WsEvent posted on the bus in arrival order; LinkedBlockingQueue is
     * thread-safe and unbounded, so onEvent may run on any thread and never blocks.
     */
    public static class Listener {
        public final BlockingQueue<WsEvent> events = new LinkedBlockingQueue<>();

        @Subscribe
        public void onEvent(WsEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        // A new temporary directory per test keeps the stub's data apart between tests.
        File data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        // Closing the stub frees its port for the next setUp, which starts on the same
        // propertyPort.
        stub.close();
    }

    @Test
    public void pushedQuoteReachesListener() throws Exception {
        // A non-empty token "t1"; anEmptyTokenOpensNoSocket shows that with an empty one nothing
        // connects.
        stub.put("dzhToken", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"token\":\"t1\"}}");
        stub.put("stkdata", quote(10.5f));
        Listener listener = new Listener();
        BusProvider.getInstance().register(listener);
        // Only create() is called here, with no startCommand, and on this path the CONNECTED2 and
        // MESSAGE2 states are the ones expected.
        ServiceController<DzhClient> client = Robolectric.buildService(DzhClient.class).create();

        await(listener, DzhClient.CONNECTED2);
        // The subscription is issued only after CONNECTED2 has been seen; its last argument comes
        // back as Qid, which price checks.
        DzhConsts.dzh_stkdata2("SH600000", 0, 1, "push-test");
        assertEquals(10.5f, price(await(listener, DzhClient.MESSAGE2)), 0.001f);

        // Changing only the stub's answer, with no second dzh_stkdata2 call, must yield a further
        // MESSAGE2 carrying the new price.
        stub.put("stkdata", quote(11.25f));
        assertEquals(11.25f, price(await(listener, DzhClient.MESSAGE2)), 0.001f);

        client.destroy();
        BusProvider.getInstance().unregister(listener);
    }

    @Test
    public void quoteTypeZeroPushesOverTheFirstSocketAndTheStartKeepsThePushAlive() throws Exception {
        // Quote type 0 is saved before the service is created, so create() already sees it.
        Store.getStore().saveQuoteType(0);
        stub.put("dzhToken", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"token\":\"t1\"}}");
        stub.put("stkdata", quote(8.5f));
        Listener listener = new Listener();
        BusProvider.getInstance().register(listener);
        // startCommand(0, 1) passes flags 0 and start id 1; after it the next service the
        // application started must be CustomService.
        ServiceController<DzhClient> client = Robolectric.buildService(DzhClient.class).create().startCommand(0, 1);
        assertEquals(CustomService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        await(listener, DzhClient.CONNECTED);
        DzhConsts.dzh_stkdata2("SH600000", 0, 1, "push-test");
        // Because await discards events of other states, a MESSAGE2 polled while waiting for
        // MESSAGE is lost, and the next line then needs one that arrives later.
        assertEquals(8.5f, price(await(listener, DzhClient.MESSAGE)), 0.001f);
        assertEquals(8.5f, price(await(listener, DzhClient.MESSAGE2)), 0.001f);
        client.destroy();
        BusProvider.getInstance().unregister(listener);
    }

    @Test
    public void anEmptyTokenOpensNoSocket() throws Exception {
        stub.put("dzhToken", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"token\":\"\"}}");
        Listener listener = new Listener();
        BusProvider.getInstance().register(listener);
        ServiceController<DzhClient> client = Robolectric.buildService(DzhClient.class).create();
        // 20 rounds of a 50 ms sleep plus a looper idle give the token reply about one second to
        // be handled; after that, no event of any state may have arrived.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(listener.events.isEmpty());
        client.destroy();
        BusProvider.getInstance().unregister(listener);
    }

    /**
     * Builds the gateway reply with the price spliced in through float's string form, so 10.5f
     * becomes 10.5.
     */
    private static String quote(float price) {
        return "{\"Data\":{\"Id\":1,\"RepDataStkData\":[{\"Obj\":\"SH600000\",\"ZhongWenJianCheng\":\"浦发银行\",\"ZuiXinJia\":" + price + "}]}}";
    }

    private static float price(WsEvent event) {
        // The event's data is parsed as StkData; Qid must echo "push-test" from dzh_stkdata2,
        // which ties the reply to that request, and ZuiXinJia of the first row is returned.
        StkData data = new Gson().fromJson(event.getData(), StkData.class);
        assertEquals("push-test", data.Qid);
        return data.getData().getRepDataStkData().get(0).getZuiXinJia();
    }

    /** Runs the main looper (the token answer is observed there) until an event of that state. */
    private static WsEvent await(Listener listener, int state) throws InterruptedException {
        // The deadline is 10 s of wall-clock time; each pass idles the looper and then polls for
        // up to 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            WsEvent event = listener.events.poll(50, TimeUnit.MILLISECONDS);
            if (event != null && event.getState() == state) {
                return event;
            }
        }
        // Asserting null as non-null always fails here, naming the state that never came; the
        // return after it is never reached.
        assertNotNull("no event " + state, null);
        return null;
    }
}
