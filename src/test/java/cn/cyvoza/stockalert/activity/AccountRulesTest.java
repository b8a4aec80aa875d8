/*
 * Exercises login, nickname and intro editing, WeChat sign-in, mobile binding and real-name auth
 * against a BackendStub whose answers each test sets before the tap. Results are read from three
 * places: the latest toast, the JSON bodies the app posted (stub.posted), and what Store and
 * TokenInfo hold afterwards. Store and TokenInfo are shared singletons, so setUp sets the token to
 * "old" and the user to none before each test, and tearDown puts the sign-in result back to a
 * cancel. Replies are awaited with waitFor on a condition; where nothing should be sent, a short
 * sleep comes before counting zero posts.
 */
package cn.cyvoza.stockalert.activity;

import android.widget.EditText;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static cn.cyvoza.stockalert.activity.AccountJobTest.openLogin;
import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The account's rules: a number that is not 11 digits from "1" gets no code, a refused login
 * shows the server's errtext, clears the token and keeps the screen open, and a new nickname is
 * sent trimmed and kept only when the server answers ok, and an intro holding a black-listed word
 * is not sent. Binding a mobile stores the user code it answers and keeps the token when the
 * answer brings none. Real-name auth sends only a well-formed ID number and marks the user verified
 * on "success". A WeChat sign-in needs the WeChat app, and logs in on the server only when the
 * sign-in completes (the ShareSDK stand-in reports a cancel unless the test sets a result).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * Serves the canned answers and records the bodies the app posts, per path.
     */
    private BackendStub stub;
    /**
     * Directory holding the answers; the refused-login test also writes a status file into it.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        // A new temporary directory for every test, so answers from one test never reach another.
        data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
        // The token "old" lets the login test prove it gets cleared and the binding test prove it
        // survives.
        TokenInfo.getInstance().put("old");
        // No stored user means every test starts logged out.
        Store.getStore().setUserInfo(App.getInstance(), null);
    }

    @After
    public void tearDown() throws Exception {
        // Resets the sign-in result to cancel, so a completed sign-in set by the WeChat test
        // cannot leak into later tests.
        cn.sharesdk.framework.Platform.setTestResult(cn.sharesdk.framework.Platform.RESULT_CANCEL, null, null);
        stub.close();
    }

    @Test
    public void aMalformedNumberGetsNoCode() throws Exception {
        // openLogin() from AccountJobTest builds and shows the login screen.
        LoginActivity screen = openLogin();
        ((EditText) screen.findViewById(R.id.et_moblie)).setText("2380013800");
        // "2380013800" has ten digits and starts with "2", so it breaks both the length and the
        // leading-"1" rule.
        screen.findViewById(R.id.bt_get_code).performClick();
        // The pause gives any request time to arrive; without it, a late request could slip past
        // the zero count below.
        Thread.sleep(200);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stub.posted("sendVerifyCode/v3").size());
    }

    @Test
    public void aRefusedLoginShowsTheServersTextAndClearsTheToken() throws Exception {
        // The refusal body carries only errtext, which the screen must show as its toast.
        stub.put("auth/smsLogin/v2", "{\"errtext\":\"验证码错误\"}");
        // Writes 400 into a ".status" file beside the answer; the refused case relies on this to
        // make the reply a failure instead of a 200.
        Files.write(new File(data, "auth/smsLogin/v2.status").toPath(), "400".getBytes());
        LoginActivity screen = openLogin();
        ((EditText) screen.findViewById(R.id.et_moblie)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.et_password)).setText("0000");
        // The number is 11 digits starting with "1", so it passes the format check and the login
        // request is sent.
        screen.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal clears the token from "old" to an empty string.
        assertEquals("", TokenInfo.getInstance().get());
        assertNull(Store.getStore().getUserInfo(screen));
        // The screen stays open so the user can try again.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aNicknameIsKeptOnlyWhenTheServerSaysOk() throws Exception {
        UserInfo user = new UserInfo();
        user.set_id("u1");
        user.setNickName("老名字");
        // Stores a user with an old nickname, which the edit screen fills its field from.
        Store.getStore().setUserInfo(App.getInstance(), user);
        // Code 1 is a failure answer, so the new name must not be kept.
        stub.put("users/info/edit", "{\"code\":1,\"message\":\"fail\"}");
        ModifiNickActivity screen = Robolectric.buildActivity(ModifiNickActivity.class).setup().get();
        EditText nick = screen.findViewById(R.id.et_modifica_username);
        assertEquals("老名字", nick.getText().toString());
        // Spaces on both sides check that the app trims the name before sending it.
        nick.setText(" 新名字 ");
        screen.findViewById(R.id.bt_complete).performClick();
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // The posted nickName is trimmed even though the request failed.
        assertEquals("新名字", stub.posted("users/info/edit").get(0).getAsJsonObject().get("nickName").getAsString());
        // On failure the stored user keeps the old nickname.
        assertEquals("老名字", Store.getStore().getUserInfo(screen).getNickName());

        // Code 0 is ok; the trimmed name is still in the field, so a second tap resends it.
        stub.put("users/info/edit", "{\"code\":0,\"message\":\"ok\"}");
        screen.findViewById(R.id.bt_complete).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only after the ok answer does the stored nickname change.
        assertEquals("新名字", Store.getStore().getUserInfo(screen).getNickName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anIntroWithABlackListedWordIsNotSent() throws Exception {
        UserInfo user = new UserInfo();
        user.set_id("u1");
        Store.getStore().setUserInfo(App.getInstance(), user);
        // A black list of one word, which the typed intro below contains.
        stub.put("BlackList/black_list", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"data\":[{\"name\":\"内幕\"}]}}");
        stub.put("FocusFans/editSummary", "{\"code\":0,\"message\":\"ok\",\"payload\":\"ok\"}");
        PersonIntroActivity screen = Robolectric.buildActivity(PersonIntroActivity.class).setup().get();
        EditText intro = screen.findViewById(R.id.et_intro);
        // The black list loads in the background; the sleep plus idling the main looper lets its
        // result settle before typing, so the check does not run against an empty list.
        Thread.sleep(300);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        intro.setText("专注内幕消息");
        screen.findViewById(R.id.tv_right).performClick();
        // The refusal toast is shown at once, without any request, so no wait is needed.
        assertEquals("不能包含敏感词!", ShadowToast.getTextOfLatestToast());
        // Nothing was posted, because the check runs before sending.
        assertEquals(0, stub.posted("FocusFans/editSummary").size());

        // An intro with surrounding spaces and no black-listed word.
        intro.setText(" 价值投资 ");
        assertEquals("19", ((android.widget.TextView) screen.findViewById(R.id.tv_num)).getText().toString());
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(screen::isFinishing);
        // The posted summary is trimmed.
        assertEquals("价值投资", stub.posted("FocusFans/editSummary").get(0).getAsJsonObject().get("summary").getAsString());
        // The stored user's summary takes the trimmed text too.
        assertEquals("价值投资", Store.getStore().getUserInfo(screen).getSummary());
    }

    @Test
    public void aWechatSignInLogsInOnlyWhenItCompletes() throws Exception {
        // The server login answer brings token "t9", which must replace "old" once sign-in
        // completes.
        stub.put("auth/weixinLoginV2", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"_id\":\"u9\",\"token\":\"t9\",\"nickName\":\"小王\"}}");
        NewLoginActivity screen = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        screen.findViewById(R.id.img_wx).performClick();
        // Without the WeChat package installed, the tap only shows a toast.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under WeChat's package name makes the app's installed check pass.
        org.robolectric.Shadows.shadowOf(screen.getPackageManager()).installPackage(wechat);
        screen.findViewById(R.id.img_wx).performClick();
        // The default sign-in result is a cancel, so a toast appears and no user is stored.
        waitFor(() -> "授权登陆取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Store.getStore().getUserInfo(screen));

        java.util.Map<String, String> signIn = new java.util.HashMap<>();
        signIn.put("token", "wxT");
        signIn.put("userId", "openid1");
        // A completed sign-in carrying a token and a userId, which the app then sends to the
        // server login.
        cn.sharesdk.framework.Platform.setTestResult(cn.sharesdk.framework.Platform.RESULT_COMPLETE, null, signIn);
        screen.findViewById(R.id.img_wx).performClick();
        waitFor(screen::isFinishing);
        assertEquals("weixin", Store.getStore().getUserInfo(screen).getLoginType());
        // The token now comes from the server's answer.
        assertEquals("t9", TokenInfo.getInstance().get());
    }

    @Test
    public void bindingAMobileKeepsTheTokenWhenTheAnswerHasNone() throws Exception {
        UserInfo user = new UserInfo();
        user.set_id("u1");
        Store.getStore().setUserInfo(App.getInstance(), user);
        // The bind answer has a user code and coin but no token.
        stub.put("task/bindPlatformAward", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"userCode\":\"C9\",\"coin\":5}}");
        // The extras supply taskType 18, a unionid and an empty openidQQ, which the bind request
        // must forward.
        BindMobileActivity screen = Robolectric.buildActivity(BindMobileActivity.class,
                new android.content.Intent(App.getInstance(), BindMobileActivity.class)
                        .putExtra("taskType", 18).putExtra("unionid", "un1").putExtra("openidQQ", "")).setup().get();
        ((EditText) screen.findViewById(R.id.et_moblie)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.et_password)).setText("1234");
        // Uses an 11-digit number starting with "1" and a four-digit code.
        screen.findViewById(R.id.tv_bind).performClick();
        waitFor(screen::isFinishing);
        com.google.gson.JsonObject sent = stub.posted("task/bindPlatformAward").get(0).getAsJsonObject();
        // getAsString accepts a JSON number or string, so this checks the value 18 whatever its
        // JSON type.
        assertEquals("18", sent.get("taskType").getAsString());
        assertEquals("un1", sent.get("unionid").getAsString());
        UserInfo stored = Store.getStore().getUserInfo(screen);
        // The answer's user code and the typed mobile are both written into the stored user.
        assertEquals("C9", stored.getUserCode());
        assertEquals("13800138000", stored.getMobile());
        // With no token in the answer, the token stays "old".
        assertEquals("old", TokenInfo.getInstance().get());
    }

    @Test
    public void realNameAuthSendsOnlyAWellFormedIdNumber() throws Exception {
        UserInfo user = new UserInfo();
        user.set_id("u1");
        Store.getStore().setUserInfo(App.getInstance(), user);
        // A "success" payload is what marks the user verified.
        stub.put("userboll/createUserBoll", "{\"code\":0,\"message\":\"ok\",\"payload\":\"success\"}");
        NameAuthActivity screen = Robolectric.buildActivity(NameAuthActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_id)).setText("11010119900307123");
        // The typed ID has 17 digits, one short of 18, so it is refused.
        screen.findViewById(R.id.tv_sure).performClick();
        // The toast is set at once, before any request could go out.
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        // The pause lets a stray request arrive before the zero count.
        Thread.sleep(200);
        assertEquals(0, stub.posted("userboll/createUserBoll").size());

        ((EditText) screen.findViewById(R.id.et_id)).setText("110101199003071234");
        // Eighteen digits now, so the request is sent.
        screen.findViewById(R.id.tv_sure).performClick();
        waitFor(screen::isFinishing);
        assertEquals("110101199003071234", stub.posted("userboll/createUserBoll").get(0).getAsJsonObject().get("idNumber").getAsString());
        // Status 1 marks the stored user as verified.
        assertEquals(1, Store.getStore().getUserInfo(screen).getCheckRealNameStatus());
    }
}
