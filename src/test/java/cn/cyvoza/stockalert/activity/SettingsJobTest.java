/*
 * Drives SettingActivity under Robolectric with a BackendStub running for each test. It checks the
 * cache-size label before and after a confirmed clear. It checks that the start page chosen in
 * settings is the tab a freshly built MainActivity opens. It checks the keep-screen-on window flag
 * and the icon a reopened screen shows. Dialogs are reached through ShadowDialog.getLatestDialog,
 * and waiting reuses NewsJobTest.settle.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: the settings screen shows how much the app has cached, and clearing the cache,
 * once confirmed, empties it and shows what is left. The start page chosen there is the tab that
 * the next start opens. The keep-screen-on toggle keeps the screen awake or lets it sleep, whatever
 * the lock-screen page is set to.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(data.getRoot()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void clearingTheCacheEmptiesItOnceConfirmed() throws Exception {
        // 3 * 1024 * 1024 bytes is exactly 3 MiB, so "3.00MB" shows the size divided by 1024 twice
        // with two decimals.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/page.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = screen.findViewById(R.id.tv_cache);
        assertEquals("3.00MB", size.getText().toString());

        screen.findViewById(R.id.ll_cache).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The clear only happens on the positive button. settle then gives the clear and the label
        // update that follows time to finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NewsJobTest.settle();

        assertFalse(cached.exists());
        // An emptied cache is labelled "0K".
        assertEquals("0K", size.getText().toString());
    }

    @Test
    public void theStartPageChosenInTheSettingsIsTheOneTheNextStartOpens() {
        // Before any choice is made, the main screen opens on tab 1.
        assertEquals(1, Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost().getCurrentTab());
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.ll_enter_home).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The choice is made with rb_enter_home and saved with btn_left. A new MainActivity then
        // opening on tab 0 shows the choice outlives the settings screen.
        dialog.findViewById(R.id.rb_enter_home).performClick();
        dialog.findViewById(R.id.btn_left).performClick();
        assertEquals(0, Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost().getCurrentTab());
    }

    @Test
    public void keepScreenOnFollowsItsOwnToggleAfterTheLockScreenPageIsTurnedOffAndOn() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Two taps turn the lock-screen page off and back on before the keep-screen-on toggle is
        // tested.
        screen.findViewById(R.id.iv_lock).performClick();
        screen.findViewById(R.id.iv_lock).performClick();
        screen.findViewById(R.id.iv_screen).performClick();
        // FLAG_KEEP_SCREEN_ON is one bit of the window's flags, so it is masked out of them.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        screen.findViewById(R.id.iv_screen).performClick();
        assertFalse((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // A newly built settings screen must show icon_night_off, so the off state was stored, not
        // only applied to the window.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ImageButton keep = reopened.findViewById(R.id.iv_screen);
        assertEquals(R.drawable.icon_night_off, shadowOf(keep.getDrawable()).getCreatedFromResId());
    }
}
