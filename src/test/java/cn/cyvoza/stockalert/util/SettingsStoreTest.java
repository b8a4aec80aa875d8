/*
 * Checks SpUtil's typed key-value store and how CyvoZa picks the push device token. Before each
 * test, CyvoZa's onCreate runs with Robolectric's application.
 */
package cn.cyvoza.stockalert.util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cyvoza.stockalert.CyvoZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The small settings store (push token, real-name state, a partner's token) and the push token
 * that the app keeps across runs.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Before
    public void setUp() {
        CyvoZa.getInstance().onCreate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesKeepTheirTypeAndNullRemoves() {
        // A key that was never set reads as null, and putting null later removes it again.
        assertNull(SpUtil.get("hnAuthorization"));
        SpUtil.put("hnAuthorization", "token-1");
        SpUtil.put("count", 3);
        SpUtil.put("on", true);
        assertEquals("token-1", SpUtil.get("hnAuthorization"));
        // An int goes in and an int comes back, and a boolean does likewise.
        assertEquals(3, SpUtil.get("count"));
        assertEquals(true, SpUtil.get("on"));
        SpUtil.put("hnAuthorization", null);
        assertNull(SpUtil.get("hnAuthorization"));
    }

    @Test
    public void pushTokenOfAnEarlierRunIsUsedUntilANewOneComes() {
        // With no token in memory, the token saved under umeng_token is used. A token set
        // afterwards takes its place.
        CyvoZa.getInstance().setDevicce_token(null);
        SpUtil.put("umeng_token", "saved-token");
        assertEquals("saved-token", CyvoZa.getInstance().getDevice_token());
        CyvoZa.getInstance().setDevicce_token("new-token");
        assertEquals("new-token", CyvoZa.getInstance().getDevice_token());
    }
}
