package com.cyvoza.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import backend.BackendStub;

import com.cyvoza.Extras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20, the UI kit screens: the kit's entry opens the list of a banner's kind (effect 0,
 * theme 1, stock 2) in its own screen, which hosts the list in the kit's container.
 */
@RunWith(RobolectricTestRunner.class)
public class UiKitJobTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    @Test
    public void theEntryOpensTheThemeList() throws Exception {
        UikitActivity entry = Robolectric.buildActivity(UikitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.findViewById(com.cyvoza.comm.R.id.sogu_container) instanceof MainView);
        entry.findViewById(com.cyvoza.comm.R.id.banner_theme).performClick();
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(UiListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(Extras.TYPE, -1));

        UiListActivity list = Robolectric.buildActivity(UiListActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment shown = list.getSupportFragmentManager().findFragmentById(com.cyvoza.comm.R.id.sogu_container);
        assertTrue(shown instanceof EntryListFragment);
        assertEquals(1, shown.getArguments().getInt(Extras.TYPE));
    }
}
