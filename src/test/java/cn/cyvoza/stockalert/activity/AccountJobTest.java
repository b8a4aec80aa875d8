/*
 * Tests drive the login, nickname, profile and WeChat screens under Robolectric against a
 * BackendStub. Answers are registered with stub.put(path, json), and what the app sent is read
 * back with stub.posted(path). Because the app does its requests off the main thread, waitFor
 * polls until each expected post, toast or finish appears before the test checks it. setUp and
 * tearDown reset the stored token, the user and the sign-in result, so no state carries over from
 * one test to the next.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.sharesdk.framework.Platform;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login by SMS as the user page opens it (LoginActivity.start): the code is sent to the
 * mobile number, and the login stores the server's user and token and closes the screen. A first
 * login without a nickname ends once the nickname is saved; the mine tab's 编辑资料 changes the
 * avatar, the nickname and the intro. Changing a bound WeChat signs in to WeChat again and binds
 * the account that signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        // A new empty temp directory for each test, on the port taken from the system property.
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
        // The token and the stored user are cleared so that a login left by an earlier test does
        // not leak into this one.
        TokenInfo.getInstance().put("");
        Store.getStore().setUserInfo(App.getInstance(), null);
    }

    @After
    public void tearDown() throws Exception {
        // Put back to cancel so that the completed sign-in from the WeChat test cannot answer a
        // later test's sign-in.
        Platform.setTestResult(Platform.RESULT_CANCEL, null, null);
        stub.close();
    }

    /**
     * Builds LoginActivity with no extras and takes it through setup to a resumed, visible state;
     * package-private so that other tests in the package can reuse it.
     */
    static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void anSmsCodeLogsTheUserIn() throws Exception {
        // The payload's _id and token are what the login must store, checked below as u7 and tk7.
        stub.put("auth/smsLogin/v2", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"_id\":\"u7\",\"token\":\"tk7\"}}");
        LoginActivity screen = openLogin();
        ((EditText) screen.findViewById(R.id.et_moblie)).setText("13800138000");
        // The get-code tap must post the typed mobile to sendVerifyCode/v3; the test then waits
        // for exactly one such post and, after that, for the success toast.
        screen.findViewById(R.id.bt_get_code).performClick();
        waitFor(() -> stub.posted("sendVerifyCode/v3").size() == 1);
        assertEquals("13800138000", stub.posted("sendVerifyCode/v3").get(0).getAsJsonObject().get("mobile").getAsString());
        waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.et_password)).setText("4321");
        // The login tap posts the code as verifyCode and finishes the screen, and only after the
        // finish are the stored user, the token and checkLogin checked.
        screen.findViewById(R.id.bt_login).performClick();
        waitFor(screen::isFinishing);
        assertEquals("4321", stub.posted("auth/smsLogin/v2").get(0).getAsJsonObject().get("verifyCode").getAsString());
        assertEquals("u7", Store.getStore().getUserInfo(screen)._id);
        assertEquals("tk7", TokenInfo.getInstance().get());
        assertTrue(Store.getStore().checkLogin(screen));
    }

    @Test
    public void aFirstLoginEndsOnceItsNicknameIsSaved() throws Exception {
        // The login answer holds no nickname, so NewLoginActivity starts ModifiNickActivity for a
        // result instead of finishing.
        stub.put("auth/smsLogin/v2", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"_id\":\"u8\",\"token\":\"tk8\"}}");
        stub.put("users/info/edit", "{\"code\":0,\"message\":\"ok\"}");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_moblie)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("4321");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult nick = shadowOf(login).getNextStartedActivityForResult();
        // The nickname screen is built from the very intent the login started, so it gets the same
        // extras.
        ModifiNickActivity screen = Robolectric.buildActivity(ModifiNickActivity.class, nick.intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_modifica_username)).setText("小李");
        screen.findViewById(R.id.bt_complete).performClick();
        waitFor(screen::isFinishing);
        // The login stays open until receiveResult hands it the nickname screen's result code and
        // intent, and only then finishes with the nickname stored.
        assertFalse(login.isFinishing());
        shadowOf(login).receiveResult(nick.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals("小李", Store.getStore().getUserInfo(login).getNickName());
        assertEquals("u8", Store.getStore().getUserInfo(login)._id);
    }

    @Test
    public void theMineTabsProfileEditorChangesTheAvatarNicknameAndIntro() throws Exception {
        // A stored user and token make the app see a logged-in account, and the mine extra opens
        // MainActivity on the mine tab, where img_user leads to the profile screen.
        UserInfo user = new UserInfo();
        user.set_id("u1");
        user.setNickName("小李");
        Store.getStore().setUserInfo(App.getInstance(), user);
        TokenInfo.getInstance().put("tk1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getInstance(), MainActivity.class).putExtra("mine", true)).setup().get();
        main.findViewById(R.id.img_user).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInformationActivity.class.getName(), next.getComponent().getClassName());
        PersonalInformationActivity screen = Robolectric.buildActivity(PersonalInformationActivity.class, next).setup().get();
        screen.findViewById(R.id.ll_nick).performClick();
        assertEquals(ModifiNickActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.ll_intro).performClick();
        assertEquals(PersonIntroActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // An 8 by 8 PNG in the cache directory is what the image picker returns, through the
        // RESULT_OK reply below.
        File picked = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.ll_head).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The profile edit post must carry the uploaded avatar's URL in its picture field.
        waitFor(() -> stub.posted("users/info/edit").size() == 1);
        String picture = stub.posted("users/info/edit").get(0).getAsJsonObject().get("picture").getAsString();
        assertTrue(picture, picture.matches("http://127\\.0\\.0\\.1:\\d+/avatar/users/u1/avatar_\\d+\\.jpg"));
        assertEquals(1, stub.posted(Uri.parse(picture).getPath().substring(1)).size());
        waitFor(() -> picture.equals(Store.getStore().getUserInfo(screen).getPicture()));
    }

    @Test
    public void changingTheWechatBindingBindsTheAccountThatSignsInAgain() throws Exception {
        // The account starts bound to WeChat as openid1, with the nickname shown here and token
        // wxT1.
        UserInfo user = new UserInfo();
        user.set_id("u1");
        user.setOpenidWX("openid1");
        UserInfo.WxInfo wx = user.new WxInfo();
        wx.setNickname("旧微信");
        wx.setAccess_token("wxT1");
        user.setWxInfo(wx);
        Store.getStore().setUserInfo(App.getInstance(), user);
        stub.put("auth/replaceBindWx", "{\"code\":0,\"message\":\"ok\"}");
        // Registering a package under WeChat's package name makes the package manager report
        // WeChat as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(App.getInstance().getPackageManager()).installPackage(wechat);
        // The sign-in that Platform reports as complete carries token wxT2, userId openid2 and a
        // new nickname.
        Map<String, String> signIn = new HashMap<>();
        signIn.put("token", "wxT2");
        signIn.put("userId", "openid2");
        signIn.put("nickname", "新微信");
        Platform.setTestResult(Platform.RESULT_COMPLETE, null, signIn);
        BindWxActivity screen = Robolectric.buildActivity(BindWxActivity.class,
                new Intent(App.getInstance(), BindWxActivity.class).putExtra("type", 1)).setup().get();
        // The change tap signs in again and posts replaceBindWx with openidWX taken from userId
        // and access_token taken from token; the stored WeChat nickname must then be the new one.
        screen.findViewById(R.id.chang_bind).performClick();
        waitFor(() -> "更换成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = stub.posted("auth/replaceBindWx").get(0).getAsJsonObject();
        assertEquals("openid2", sent.get("openidWX").getAsString());
        assertEquals("wxT2", sent.get("access_token").getAsString());
        assertEquals("新微信", Store.getStore().getUserInfo(screen).getWxInfo().getNickname());
    }
}
