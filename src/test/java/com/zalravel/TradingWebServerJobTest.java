/*
 * Robolectric tests drive the trading SDK's local HTTP server and its account-opening screen
 * against a broker backed by files. setUp makes one TelneTiaServer on the class folder, fixes the
 * device ID and points tztJyHost at that broker. It then builds the activity that
 * tztKHActivityManager maps MainActivity to. Each test sends GETs to
 * TztWebHttpServer.getServerAddrPort(), with or without the web view's cookies, and parses the
 * JSON reply. broker.received() shows what the SDK passed on. answer() must run before the request
 * whose reply it writes.
 */
package com.zalravel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.meltevo.android.client.KiiSecClientHelper;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpServer;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.zxsckh.android.app.TztAnyChatVideoActivity;
import com.zalravel.zxsckh.android.app.MainActivity;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import TelneTia.HS2013;
import telnetia.TelneTiaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trading SDK's local web server, as the app opens the account-opening screen. */
@RunWith(RobolectricTestRunner.class)
public class TradingWebServerJobTest {
    // The SDK keeps its settings and trading link for the process, so one broker serves every test.
    @ClassRule
    public static TemporaryFolder data = new TemporaryFolder();
    /**
     * Built on first use in setUp rather than in a static initializer. Tests take the newest entry
     * of received() or search it with lastOf, so they don't depend on what earlier tests sent.
     */
    private static TelneTiaServer broker;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        // TemporaryFolder.getRoot() throws IllegalStateException until the rule has created the
        // folder. By the first @Before the class rule has done so.
        if (broker == null)
            broker = new TelneTiaServer(data.getRoot());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Points tztJyHost at the local broker before the screen is built just below.
        app.getSharedPreferences("config.cfg", Context.MODE_PRIVATE).edit().putString("tztJyHost", broker.getAddress()).commit();
        // the trade tab opens the account-opening screen this way
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) tztKHActivityManager.getActivityClass(MainActivity.class, tztKHActivityManager.ACTION_MainActivity);
        // The local variable above shadows this field, hence this.screen. setup() takes the
        // activity through create, start, postCreate, resume and visible, so its views exist for
        // the tests.
        this.screen = Robolectric.buildActivity(screen).setup().get();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        broker.close();
    }

    private void answer(int action, String json) throws Exception {
        // The reply for an action lives in a file named after it; for example, 12001 gives
        // 12001.json. A later call overwrites the file. The folder lasts for the whole class, so a
        // reply written by one test stays for the rest.
        Files.write(new File(data.getRoot(), action + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject get(String path) throws Exception {
        return get(path, null);
    }

    /** A request as a page in the app's web view sends it, with the cookies the view holds for the server. */
    private static JSONObject fromPage(String path) throws Exception {
        // getCookie gives null when the view holds no cookie for that address, and then this sends
        // exactly what get(path) sends.
        return get(path, CookieManager.getInstance().getCookie(TztWebHttpServer.getServerAddrPort()));
    }

    private static JSONObject get(String path, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TztWebHttpServer.getServerAddrPort() + path).openConnection();
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        // Any status but 200 fails here, before the body is read.
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        try {
            // With the delimiter \A the whole body is one token. An empty body makes next() throw
            // NoSuchElementException.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            in.close();
        }
    }

    @Test
    public void localServerAnswersLocalValuesAndForwardsRequestsToTheBroker() throws Exception {
        // An empty value asks for a stored local value. Reply keys come back upper-cased, so
        // upversion is read as UPVERSION.
        assertEquals("1.0", get("/reqlocal?upversion=").getString("UPVERSION"));

        answer(12001, "{\"ErrorNo\":\"0\",\"Balance\":\"1024.50\"}");
        JSONObject answer = get("/reqxml?action=12001&Account=8001&MobileCode=13800000000");
        assertEquals("1024.50", answer.getString("BALANCE"));
        List<HS2013> sent = broker.received();
        // The last entry is the request just sent; earlier entries may come from other tests.
        HS2013 req = sent.get(sent.size() - 1);
        assertEquals("8001", req.GetString("Account"));
        // MobileType is not in the query, so the SDK adds it on the way to the broker.
        assertEquals("android", req.GetString("MobileType"));
        assertEquals("13800000000", req.GetString("MobileCode"));
    }

    @Test
    public void emptyMobileCodeSendsTheOneAlreadyGiven() throws Exception {
        // Written again because JUnit does not run test methods in source order.
        answer(12001, "{\"ErrorNo\":\"0\",\"Balance\":\"1024.50\"}");
        get("/reqxml?action=12001&Account=8001&MobileCode=13800000000");
        get("/reqxml?action=12001&Account=8001&MobileCode=");
        // The second request gave an empty MobileCode, yet the broker got 13800000000, the number
        // from the first request.
        List<HS2013> sent = broker.received();
        assertEquals("13800000000", sent.get(sent.size() - 1).GetString("MobileCode"));
    }

    @Test
    public void brokerErrorReachesThePageAndKeptValuesReadBack() throws Exception {
        // No test writes 12002.json, so the page gets ERRORNO -1 for this action.
        JSONObject answer = get("/reqxml?action=12002");
        assertEquals("-1", answer.getString("ERRORNO"));
        assertEquals("0", get("/reqsavemap?SURFMETHOD=wifi").getString("ERRORNO"));
        assertEquals("wifi", get("/reqreadmap?SURFMETHOD=").getString("SURFMETHOD"));
    }

    @Test
    public void videoWitnessQueuesThenReportsTheVideoServerUnreachable() throws Exception {
        // Replies for the two actions the video flow sends. The test expects the connection to
        // videoIp and Port to fail.
        answer(40810, "{\"ErrorNo\":\"0\",\"state\":\"1\"}");
        answer(43011, "{\"ErrorNo\":\"0\",\"homeid\":\"1001\",\"videoIp\":\"127.0.0.1\",\"Port\":\"8906\"}");
        ViewGroup main = (ViewGroup) screen.findViewById(TztDealSystemView.getViewID(screen, "tztmainview"));
        // The web view is taken to be the last child of tztmainview.
        TztWebView web = (TztWebView) main.getChildAt(main.getChildCount() - 1);
        // the account-opening page asks for the video witness
        web.loadUrl("http://action:10050/?cardid=110101199001011234&fullname=Li&mobileno=13800000000&tztvideotype=0");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TztAnyChatVideoActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent so that its extras, such as the card number, reach the
        // video screen.
        Activity video = Robolectric.buildActivity(TztAnyChatVideoActivity.class, next).setup().get();
        TextView status = (TextView) video.findViewById(TztDealSystemView.getViewID(video, "tztvideoviewwait_waitstatus_text"));
        String expected = "连接视频服务器失败,请确保网络正常，重新视频见证！";
        // Polls up to 400 times with 50 ms sleeps, about 20 seconds in all. Each pass runs the
        // main looper's queued work, so a status posted from another thread reaches the view.
        for (int i = 0; i < 400 && !expected.equals(status.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(expected, status.getText().toString());
        // The CardId the broker got for action 43011 is the cardid given in the URL.
        assertEquals("110101199001011234", lastOf(43011).GetString("CardId"));
        video.finish();
    }

    @Test
    public void onlyTheAppsPagesGetDataSigned() throws Exception {
        // A fresh RSA key and a self-signed certificate go into KiiSecClientHelper's static
        // fields. The certificate has issuer equal to subject, serial 1, 86400000 ms (24 hours) of
        // validity and a SHA256withRSA signature. The fields stay set for later tests.
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name dn = new X500Name("CN=C@1@110101199001011234");
        KiiSecClientHelper.keychain_key = key.getPrivate();
        KiiSecClientHelper.keychain_cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(dn,
                BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L), dn, key.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate())));
        assertFalse(get("/reqsignature?agreement=1").has("AGREEMENT"));
        assertTrue(fromPage("/reqsignature?agreement=1").has("AGREEMENT"));
    }

    @Test
    public void onlyTheAppsPagesReadTheEnteredPassword() throws Exception {
        // msWidgetMap is static, so pwd1 stays set for later tests.
        TztResourceInitData.msWidgetMap.put("pwd1", "135790");
        assertFalse(get("/reqlocal?pwd1=").has("PWD1"));
        assertEquals("135790", fromPage("/reqlocal?pwd1=").getString("PWD1"));
    }

    @Test
    public void screenWaitingForAResultStaysToReceiveIt() {
        tztKHActivityManager.getInstance().startNextActivityForResult(screen, TztAnyChatVideoActivity.class, null, false, 102);
        assertEquals(102, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        // The screen must still be running to receive the result for request code 102.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theCameraWritesThePhotoThroughAGrantedContentUri() throws Exception {
        String path = ((MainActivity) screen).onSelfCamera(1, null);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        OutputStream photo = screen.getContentResolver().openOutputStream(output);
        photo.write(new byte[]{1, 2, 3});
        photo.close();
        // The 3 bytes written through the resolver land in the file at path, so the URI maps to
        // that file.
        assertEquals(3, new File(path).length());
    }

    /**
     * Later matches replace earlier ones. The result is null when the broker got no request with
     * that Action.
     */
    private HS2013 lastOf(int action) {
        HS2013 last = null;
        for (HS2013 r : broker.received())
            if (r.GetInt("Action") == action)
                last = r;
        return last;
    }
}
