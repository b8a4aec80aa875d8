/*
 * Tests feed push payloads to the push agent's message handler and click handler, then check what
 * reaches the notification manager's shadow and which activity the application's shadow records as
 * started. The message helper builds each payload with a fixed title and text, so only the custom
 * string varies between cases. The first test fires each notification's content intent in turn, so
 * the order of the checks follows the order of the posts.
 */
package cn.cyvoza.stockalert;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.cyvoza.stockalert.activity.MainActivity;
import cn.cyvoza.stockalert.activity.NegativeNewsDetailActivity;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How App turns push payloads into notifications: an empty or non-JSON payload shows nothing,
 * and each notification, and the click handler too, opens the screen of its own payload; a
 * notification push with builder_id 1 is drawn in the app's own view.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    /**
     * The custom string is the payload that the handler parses, and null leaves it unset; the
     * title and text are fixed so that a notification always has content to show.
     */
    private static UMessage message(String custom) {
        UMessage message = new UMessage();
        message.title = "title";
        message.text = "text";
        message.custom = custom;
        return message;
    }

    @Test
    public void eachNotificationOpensItsOwnPayloadsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushAgent agent = PushAgent.getInstance(app);
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // Neither an empty payload nor one that is not JSON may post a notification, so the
        // manager must still be empty after both.
        agent.getMessageHandler().dealWithCustomMessage(app, message(""));
        agent.getMessageHandler().dealWithCustomMessage(app, message("新消息"));
        assertEquals(0, manager.size());

        // The negative payload carries id 7, which must come back later as the detail screen's id
        // extra.
        agent.getMessageHandler().dealWithCustomMessage(app, message("{\"source\":\"negative\",\"id\":\"7\",\"code\":\"600000\",\"sname\":\"浦发银行\"}"));
        UMessage market = message("{\"source\":\"goMarket\"}");
        agent.getMessageHandler().dealWithCustomMessage(app, market);
        assertEquals(2, manager.size());

        // The test takes the notification ids to be 1 and 2, in the order the payloads were
        // posted; sending the content intent fires its PendingIntent, which the application's
        // shadow records as a started activity.
        Notification first = manager.getNotification(1);
        first.contentIntent.send();
        Intent negative = shadowOf(app).getNextStartedActivity();
        assertEquals(NegativeNewsDetailActivity.class.getName(), negative.getComponent().getClassName());
        assertEquals("7", negative.getStringExtra("id"));

        // The goMarket payload must open MainActivity with quote set to true and quote_index set
        // to 1; the default of 0 in the check would expose a missing extra.
        manager.getNotification(2).contentIntent.send();
        Intent quotes = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), quotes.getComponent().getClassName());
        assertTrue(quotes.getBooleanExtra("quote", false));
        assertEquals(1, quotes.getIntExtra("quote_index", 0));

        // The click handler, given the same goMarket message, must also lead to MainActivity.
        agent.getNotificationClickHandler().dealWithCustomAction(app, market);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTappedPushOpensItsOwnScreenNotTheLatest() {
        Application app = RuntimeEnvironment.getApplication();
        PushAgent agent = PushAgent.getInstance(app);
        UMessage negative = message("{\"source\":\"negative\",\"id\":\"7\"}");
        agent.getMessageHandler().dealWithCustomMessage(app, negative);
        agent.getMessageHandler().dealWithCustomMessage(app, message("{\"source\":\"goMarket\"}"));
        agent.getNotificationClickHandler().dealWithCustomAction(app, negative);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NegativeNewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("id"));
    }

    @Test
    public void onlyBuilderOneGetsTheAppsOwnNotificationView() {
        Application app = RuntimeEnvironment.getApplication();
        UmengMessageHandler handler = PushAgent.getInstance(app).getMessageHandler();
        UMessage own = message(null);
        own.builder_id = 1;
        assertEquals(R.layout.notification_view, handler.getNotification(app, own).contentView.getLayoutId());
        Notification plain = handler.getNotification(app, message(null));
        assertTrue(plain.contentView == null || plain.contentView.getLayoutId() != R.layout.notification_view);
    }
}
