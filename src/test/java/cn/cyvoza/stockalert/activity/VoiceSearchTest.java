/*
 * A Robolectric test of SearchActivity's voice button against a BackendStub that records what is
 * posted to search/getKeywordInfo. The screen is opened through SearchActivity.startposition, and
 * the intent it started is replayed. Text is queued with SpeechRecognizer.feedText before a click,
 * and settle lets the session run out in real time while the main looper advances.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;

import com.iflytek.cloud.SpeechRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice search: what is said fills the search bar and is searched for; a session in which
 * nothing is said leaves the bar empty and searches for nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    /**
     * Alternates 50 ms real sleeps with 50 ms of main-looper idling until millis have passed. For
     * example, 800 gives about 16 rounds, so work done off the main thread and the callbacks it
     * posts both get time to run.
     */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void whatIsSaidIsSearchedFor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start is made from the application context, so the started intent is read from the
        // application's shadow.
        SearchActivity.startposition(app, 1);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText bar = screen.findViewById(R.id.et_search);

        // Nothing has been fed yet: the bar must stay empty and no search may be posted.
        screen.findViewById(R.id.tv_voice).performClick();
        settle(800);
        assertEquals("", bar.getText().toString());
        assertEquals(0, stub.posted("search/getKeywordInfo").size());

        // The phrase is queued before the click, so that session hears it, writes it into the bar
        // and posts it as the keyword.
        SpeechRecognizer.feedText("浦发银行");
        screen.findViewById(R.id.tv_voice).performClick();
        settle(800);
        assertEquals("浦发银行", bar.getText().toString());
        assertEquals("浦发银行", stub.posted("search/getKeywordInfo").get(0).getAsJsonObject().get("keyword").getAsString());
    }
}
