/*
 * Runs WalletClient under Robolectric against a BackendStub whose "v1/market" answer is swapped
 * during a test. The test instance registers itself on the bus in setUp, so onPrice queues every
 * ETHBean posted, and tearDown unregisters it before closing the stub. Assertions poll that queue
 * with timeouts: a price must appear within 10 s, and nothing may appear within 2 s once the
 * service is destroyed.
 */
package cn.cyvoza.stockalert.webservice;

import backend.BackendStub;
import cn.cyvoza.stockalert.bean.eventbus.ETHBean;

import com.framework.util.BusProvider;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The wallet service: it subscribes to the ETH index on the market socket, and each price
 * frame reaches the bus as an ETHBean; a frame without a price is skipped; once the service is
 * destroyed, no more prices come.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletClientTest {
    private BackendStub stub;
    /**
     * JUnit builds a new instance per test, so this queue starts empty in each one.
     */
    private final BlockingQueue<ETHBean> prices = new LinkedBlockingQueue<>();

    @Subscribe
    public void onPrice(ETHBean bean) {
        prices.add(bean);
    }

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() throws Exception {
        BusProvider.getInstance().unregister(this);
        stub.close();
    }

    @Test
    public void pricesReachTheBusAndFramesWithoutAPriceAreSkipped() throws Exception {
        stub.put("v1/market", "{\"data\":{\"Prz\":1800.5}}");
        ServiceController<WalletClient> wallet = Robolectric.buildService(WalletClient.class).create();
        // poll returns null on timeout, so a missing price fails with a NullPointerException from
        // getPrice rather than an assertion message.
        assertEquals(1800.5, prices.poll(10, TimeUnit.SECONDS).getPrice(), 0.001);

        // A frame whose data has no Prz; the 500 ms sleep lets it be served before the next answer
        // replaces it.
        stub.put("v1/market", "{\"data\":{}}");
        Thread.sleep(500);
        stub.put("v1/market", "{\"data\":{\"Prz\":1790.25}}");
        // Had the priceless frame produced a bean, this poll would return it and the price would
        // not match 1790.25.
        assertEquals(1790.25, prices.poll(10, TimeUnit.SECONDS).getPrice(), 0.001);
        wallet.destroy();
    }

    @Test
    public void noPriceReachesTheBusAfterTheServiceIsDestroyed() throws Exception {
        stub.put("v1/market", "{\"data\":{\"Prz\":1800.5}}");
        ServiceController<WalletClient> wallet = Robolectric.buildService(WalletClient.class).create();
        assertEquals(1800.5, prices.poll(10, TimeUnit.SECONDS).getPrice(), 0.001);

        // The service is destroyed first and the answer changed only after a 500 ms pause, so the
        // new price can come only from a socket that stayed alive.
        wallet.destroy();
        Thread.sleep(500);
        stub.put("v1/market", "{\"data\":{\"Prz\":1790.25}}");
        assertNull(prices.poll(2, TimeUnit.SECONDS));
    }
}
