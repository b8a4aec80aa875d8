/*
 * Checks the alert activity that AlertActivity.make builds from a type and a message. The message
 * must appear in the activity's view and in notification 0, and that notification's content intent
 * must start NewStockActivity. The OK button finishes the activity: type 1 also starts
 * NewStockActivity, and type 0 starts nothing. Under Robolectric, notifications and started
 * activities are read back from shadows, not from a real system.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-stock alert dialog: it shows its text and a notification that opens the new stocks;
 * its OK opens them too for type 1 and only closes for type 0.
 */
@RunWith(RobolectricTestRunner.class)
public class NewStockAlertTest {

    @Test
    public void okOpensTheNewStocksOnlyForTypeOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlertActivity open = Robolectric.buildActivity(AlertActivity.class, AlertActivity.make(app, 1, "今日有新股申购")).setup().get();
        assertEquals("今日有新股申购", ((TextView) open.findViewById(R.id.msg)).getText().toString());
        // The notification is fetched by id 0, so this lookup depends on the activity posting
        // under that id.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("今日有新股申购", shadowOf(shown).getContentText().toString());
        // Sending the pending intent records the start on the application's shadow, not the
        // activity's, which is why the next line reads shadowOf(app).
        shown.contentIntent.send();
        assertEquals(NewStockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        open.findViewById(R.id.ok).performClick();
        assertTrue(open.isFinishing());
        // This reads the activity's own shadow, so the earlier start recorded on the application
        // shadow does not count here.
        assertEquals(NewStockActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());

        AlertActivity close = Robolectric.buildActivity(AlertActivity.class, AlertActivity.make(app, 0, "已打开新股提醒")).setup().get();
        close.findViewById(R.id.ok).performClick();
        assertTrue(close.isFinishing());
        // Null means the OK of type 0 recorded no activity start at all.
        assertNull(shadowOf(close).getNextStartedActivity());
    }
}
