package cn.cyvoza.stockalert.activity;

import android.content.Intent;

import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Access to AI featured and to the analysts' picks, as the web pages ask for them: a guest is sent
 * to log in; a user is let in where the server grants the function and sent to its pay page where
 * it does not.
 */
@RunWith(RobolectricTestRunner.class)
public class AiAccessRulesTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendStub backend;
    private NewWebActivity web;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(data.getRoot()).start(BackendStub.propertyPort());
        NewWebActivity.invoke(RuntimeEnvironment.getApplication(), backend.url() + "/home", "");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        web = Robolectric.buildActivity(NewWebActivity.class, started).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Store keeps its user for the whole run: log out for the tests that follow
        Store.getStore().setUserInfo(RuntimeEnvironment.getApplication(), null);
        TokenInfo.getInstance().put("");
        backend.close();
    }

    private String opened(String flag) throws Exception {
        web.androidClick(flag);
        NewsJobTest.settle();
        Intent next = shadowOf(web).getNextStartedActivity();
        return next.getComponent().getClassName() + (next.hasExtra("url") ? " " + next.getStringExtra("url") : "");
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        assertEquals(NewLoginActivity.class.getName(), opened("ai"));
        assertEquals(NewLoginActivity.class.getName(), opened("analyst"));
    }

    @Test
    public void aUserIsLetInWhereGrantedAndSentToPayWhereNot() throws Exception {
        UserInfo user = new UserInfo();
        user._id = "u1";
        Store.getStore().setUserInfo(RuntimeEnvironment.getApplication(), user);
        TokenInfo.getInstance().put("t1");
        backend.put("/stocks/checkAuthOfStocks/u1/1", "{\"message\":\"ok\",\"payload\":{\"status\":1000}}");
        backend.put("/stocks/checkAuthOfStocks/u1/2", "{\"message\":\"ok\",\"payload\":{\"status\":1001}}");

        assertEquals(AIFeaturedActivity.class.getName(), opened("ai"));
        assertEquals(NewWebActivity.class.getName() + " " + backend.url()
                + "/index.html#/payYb?userID=u1&token=t1&deviceType=android", opened("analyst"));
    }
}
