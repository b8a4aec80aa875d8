package cn.cyvoza.stockalert.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.LockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lock-screen quotes: once the setting has started the lock-screen service, the screen
 * going off opens the lock screen with its quotes page; after the service stops, nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenJobTest {

    /** The system's broadcast carries its own copy of the action, not the constant itself. */
    private static Intent screenOff() {
        return new Intent(new String(Intent.ACTION_SCREEN_OFF));
    }

    private static void broadcast(Application app, Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffOpensTheLockScreenWhileTheServiceRuns() {
        Application app = RuntimeEnvironment.getApplication();
        LockScreenService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<LockScreenService> service =
                Robolectric.buildService(LockScreenService.class, started).create().startCommand(0, 1);

        broadcast(app, screenOff());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), opened.getComponent().getClassName());
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, opened).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_lock_contain) instanceof LockMineQuoteFragment);

        service.destroy();
        broadcast(app, screenOff());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
