/*
 * Drives the feedback screen under Robolectric against a local backend stub, then checks the toast
 * and the bodies the stub recorded under /feedbacks. One test submits twice: first with nothing
 * typed, then with all three fields filled. The recorded list must therefore be empty after the
 * first submit and hold the second as its first entry.
 */
package cn.cyvoza.stockalert.activity;

import android.widget.EditText;

import cn.cyvoza.stockalert.R;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback (settings): an empty text is refused before anything is sent; a typed one is sent with
 * the name and phone as typed, and the screen closes once the server takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRulesTest {
    /**
     * A fresh folder for each test holds the stub's data, so canned answers and recorded posts do
     * not carry over between tests.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // The stub is started before each test and closed in tearDown, so each test gets its own
        // listening backend on the port the property names.
        backend = new BackendStub(data.getRoot()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void emptyFeedbackIsRefusedAndTypedFeedbackIsSent() throws Exception {
        OpinionActivity screen = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_commit);
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        // No recorded post proves the empty check runs before any request is made.
        assertEquals(0, backend.posted("/feedbacks").size());

        ((EditText) screen.findViewById(R.id.et_name)).setText("Wang");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.et_content)).setText("Charts load slowly");
        // The screen must still be open before the valid submit, so the closing checked at the end
        // can only come from that submit.
        assertFalse(screen.isFinishing());
        shadowOf(screen).clickMenuItem(R.id.action_commit);
        // The submit finishes off the main thread, so settle waits for it before the recorded body
        // and toast are read.
        NewsJobTest.settle();

        JsonObject sent = backend.posted("/feedbacks").get(0).getAsJsonObject();
        assertEquals("Charts load slowly", sent.get("content").getAsString());
        assertEquals("Wang", sent.get("name").getAsString());
        // The typed phone is sent under the key mobile, not phone.
        assertEquals("13800000000", sent.get("mobile").getAsString());
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
