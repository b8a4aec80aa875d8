package cn.cyvoza.stockalert.net;

import android.widget.Button;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.net.exception.PayloadError;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the app's requests rest on: a payload that says not ok, a failed request, and the
 * host setting (stockalert.backend sends every host here, also after an environment switch).
 */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {
    private BackendStub stub;
    private File data;

    static class Callback extends PayloadCallback<String> {
        Payload<String> result;
        Throwable error;

        Callback() {
            super(App.getInstance());
        }

        @Override
        public void onResult(Payload<String> data) {
            result = data;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            super.onError(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
        TokenInfo.getInstance().put("token1");
        Store.getStore().setUserInfo(App.getInstance(), new UserInfo());
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    private Callback request() {
        Callback callback = new Callback();
        // Retrofit's RxJava 2 adapter runs the call on the subscribing thread
        SoguApi.getApiService().getUserFcAddress().subscribe(callback);
        return callback;
    }

    @Test
    public void payloadThatSaysNotOk() throws Exception {
        stub.put("userboll/getUserFcAddress", "{\"status\":0,\"message\":\"ok\",\"data\":\"addr1\"}");
        Callback ok = request();
        assertTrue(ok.isOk());
        assertEquals("addr1", ok.result.getPayload());
        assertNotNull(Store.getStore().getUserInfo(App.getInstance()));

        // a message that names no PayloadError is not ok but keeps the user
        stub.put("userboll/getUserFcAddress", "{\"code\":1,\"message\":\"not a known error\"}");
        Callback unknown = request();
        assertFalse(unknown.isOk());
        assertNull(unknown.result.getError());
        assertNotNull(Store.getStore().getUserInfo(App.getInstance()));

        // unauthorized logs the user out before the screen sees the result
        stub.put("userboll/getUserFcAddress", "{\"code\":401,\"message\":\"unauthorized\"}");
        Callback refused = request();
        assertFalse(refused.isOk());
        assertEquals(PayloadError.unauthorized, refused.result.getError());
        assertNull(Store.getStore().getUserInfo(App.getInstance()));
    }

    @Test
    public void failedRequest() throws Exception {
        // a server error leaves the login alone
        stub.put("userboll/getUserFcAddress", "{\"code\":500,\"message\":\"systemError\"}");
        Files.write(new File(data, "userboll/getUserFcAddress.status").toPath(), "500".getBytes());
        Callback failed = request();
        assertNotNull(failed.error);
        assertNull(failed.result);
        assertEquals("token1", TokenInfo.getInstance().get());
        assertNotNull(Store.getStore().getUserInfo(App.getInstance()));

        // a 401 drops both the token and the user
        Files.write(new File(data, "userboll/getUserFcAddress.status").toPath(), "401".getBytes());
        assertNotNull(request().error);
        assertEquals("", TokenInfo.getInstance().get());
        assertNull(Store.getStore().getUserInfo(App.getInstance()));
    }

    @Test
    public void hostSwitch() throws Exception {
        SoguApi before = SoguApi.getInstance();
        String backend = System.getProperty(Consts.BACKEND_PROPERTY);
        // the setting points every request at the stand-in, keeping each url's path; HOST() stays
        // the environment's own host, which the environment screen compares
        assertEquals("https://api.stockapp.example:3020", Consts.HOST());
        assertEquals(backend, Consts.backend(Consts.HOST()));
        assertEquals(backend + "/index.html#/", Consts.getVIPHost());
        assertEquals(backend + "/question/index.html?type=privacy", Consts.princy());
        String live = Consts.DYNAMIC_HOST, mh5 = Consts.DYNAMIC_MH5, vip = Consts.DYNAMIC_VIP_H5;
        try {
            // the environment screen itself is EnvironmentSwitchTest's
            ((Button) Robolectric.buildActivity(DynamicEnvirActivity.class).setup().get().findViewById(R.id.btn_change1)).performClick();
            assertEquals("https://devapi.stockapp.example", Consts.HOST());
            // the switch rebuilds the API client, which the setting still sends here
            assertNotSame(before, SoguApi.getInstance());
            stub.put("userboll/getUserFcAddress", "{\"code\":0,\"message\":\"ok\",\"payload\":\"addr2\"}");
            assertEquals("addr2", request().result.getPayload());
        } finally {
            Consts.DYNAMIC_HOST = live;
            Consts.DYNAMIC_MH5 = mh5;
            Consts.DYNAMIC_VIP_H5 = vip;
        }
    }
}
