/*
 * Checks NetService's connectivity handling. The test registers itself on the app's EventBus and
 * sends connectivity broadcasts, with the shadowed ConnectivityManager's active network set first
 * to none and then to a connected Wi-Fi network. After each broadcast it checks the NetBean events
 * and the toast. Only create() runs on the service, so its listening must be in place after
 * onCreate alone.
 */
package cn.cyvoza.stockalert.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.framework.base.NetBean;
import com.framework.util.BusProvider;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Network watch: the started service turns connectivity broadcasts into NetBean events on
 * the app's bus, warns when the network is gone, and stops listening once destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {

    /**
     * Filled by onNet. JUnit builds a new test instance for each test, so each test starts with an
     * empty list.
     */
    private final List<NetBean> events = new ArrayList<>();
    private ConnectivityManager cm;

    @Subscribe
    public void onNet(NetBean bean) {
        events.add(bean);
    }

    @Before
    public void setUp() {
        cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registering needs at least one @Subscribe method on this class, here onNet.
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
    }

    private void connectivityChanges() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast to its receivers and runs their main-thread work before
        // the asserts read events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityChangesBecomeNetEventsUntilTheServiceStops() {
        ServiceController<NetService> service = Robolectric.buildService(NetService.class).create();

        shadowOf(cm).setActiveNetworkInfo(null);
        connectivityChanges();
        assertEquals(1, events.size());
        assertFalse(events.get(0).isNetEnabled());
        assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());

        // Reset so that the null check below sees only toasts shown after this point.
        ShadowToast.reset();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        connectivityChanges();
        assertEquals(2, events.size());
        assertTrue(events.get(1).isNetEnabled());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Once destroyed, the service turns the broadcast into no event, so the count stays at 2.
        service.destroy();
        connectivityChanges();
        assertEquals(2, events.size());
    }
}
