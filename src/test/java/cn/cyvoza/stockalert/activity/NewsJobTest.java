/*
 * Exercises the news screens against a local BackendStub, which serves the JSON put for a path and
 * records every body posted to it. A fresh stub on a temporary folder is started before each test
 * and closed after it. Screens are built with Robolectric and driven by clicks. settle, or the
 * shared waitFor, gives background requests time to answer and runs their main-thread callbacks.
 * The tests cover top-news paging and detail, sharing a flash, its collect state across rebinding,
 * a refused collection list and uploading a recorded voice comment.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.bean.NewsFlashInfo;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.mine.fragment.CollectionFragment;
import cn.cyvoza.stockalert.mine.fragment.FlashCollectFragment;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.view.RecordDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import backend.BackendStub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import static cn.cyvoza.stockalert.community.CommunityJobTest.open;
import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News: the top-news screen, started as the function list starts it, loads today's top news
 * from the server and pages through them, one card a news; a flash's recorded voice comment is sent;
 * a flash collected from its row stays collected when the row is bound again;
 * 我的收藏's flash news page, opened for a logged-in user, stops loading when the server refuses the list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {
    /**
     * Each test gets a new, empty root, so files the stub writes there never reach another test.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // The stub returned by start is kept so that tests can script answers with put, read
        // requests with posted, and tearDown can close it.
        backend = new BackendStub(data.getRoot()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * Runs thirty rounds of a real 50 ms sleep followed by draining the main looper, about 1.5 s
     * in all. The sleep lets network threads answer, and idle runs the callbacks they posted. It
     * waits on no condition, so it cannot tell whether the work finished. SettingsJobTest reuses
     * it.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void topNewsShowTodaysNewsOneCardEach() throws Exception {
        // Two items are served, so the screen should show the first card of two.
        backend.put("/api/v4/abnormal/getTopInfoList", "{\"message\":\"ok\",\"timestamp\":1765000000000,"
                + "\"payload\":{\"message\":\"ok\",\"items\":["
                + "{\"_id\":\"n1\",\"title\":\"Chips rally\",\"summary\":\"Orders double\",\"datetimeFormat\":\"09:30\"},"
                + "{\"_id\":\"n2\",\"title\":\"Banks slip\",\"summary\":\"Rates fall\",\"datetimeFormat\":\"10:00\"}]}}");
        Application app = RuntimeEnvironment.getApplication();
        // The intent that start records is captured and used to build the screen, so the screen
        // gets whatever that path puts in the intent.
        MainTopNewsActivity.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();

        MainTopNewsActivity screen = Robolectric.buildActivity(MainTopNewsActivity.class, started).setup().get();
        settle();

        TextView total = screen.findViewById(R.id.tv_total);
        // Reads as current card over card count: the first of the two items served.
        assertEquals("1 / 2", total.getText().toString());
        TextView title = screen.findViewById(R.id.tv_title);
        assertEquals("Chips rally", title.getText().toString());
    }

    @Test
    public void aCardWithoutStocksOpensItsFullNews() throws Exception {
        backend.put("/api/v4/abnormal/getTopInfoList", "{\"message\":\"ok\",\"timestamp\":1765000000000,"
                + "\"payload\":{\"message\":\"ok\",\"items\":[{\"_id\":\"n1\",\"title\":\"Chips rally\"}]}}");
        // Built with no intent, so loading the list relies on the activity alone.
        MainTopNewsActivity screen = Robolectric.buildActivity(MainTopNewsActivity.class).setup().get();
        settle();
        // The only item served has no stocks, so tapping its title is expected to open
        // TopNewsActivity.
        screen.findViewById(R.id.tv_title).performClick();
        assertEquals(TopNewsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewsWithoutStocksTakesALargerFont() throws Exception {
        backend.put("/api/v4/abnormal/getTopInfoList", "{\"message\":\"ok\",\"timestamp\":1765000000000,"
                + "\"payload\":{\"message\":\"ok\",\"items\":[{\"_id\":\"n1\",\"title\":\"Chips rally\"}]}}");
        // The detail answer carries nothing but the id, so the news has no stocks.
        backend.put("/api/v4/abnormal/getTopInfoDetailById", "{\"message\":\"ok\",\"payload\":{\"item\":{\"_id\":\"n1\"}}}");
        MainTopNewsActivity screen = Robolectric.buildActivity(MainTopNewsActivity.class).setup().get();
        settle();
        screen.findViewById(R.id.tv_title).performClick();
        TopNewsActivity news = Robolectric.buildActivity(TopNewsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        settle();
        // After the tap, the HTML last loaded into the WebView must set font-size:20px.
        news.findViewById(R.id.iv_big).performClick();
        assertTrue(shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("font-size:20px"));
    }

    @Test
    public void aRefusedFlashCollectionStopsLoading() throws Exception {
        // A token and a stored user with id u1 make the collection page act as logged in and
        // request the list.
        TokenInfo.getInstance().put("token1");
        UserInfo user = new UserInfo();
        user.set_id("u1");
        Store.getStore().setUserInfo(App.getInstance(), user);
        // A code of 500 is the refusal the page must handle.
        backend.put("fastInfo/myCollect", "{\"code\":500,\"message\":\"systemError\"}");
        // open, shared from CommunityJobTest, hosts CollectionFragment in a FragmentActivity.
        FragmentActivity screen = open(CollectionFragment.class, new Intent());
        View page = null;
        // The flash page is a child fragment of the first hosted fragment, and the loop keeps the
        // view of the last FlashCollectFragment it meets. If none is found, page stays null and
        // the next line throws NullPointerException.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (fragment instanceof FlashCollectFragment) page = fragment.getView();
        }
        View loading = page.findViewById(R.id.ai_loadding);
        // Passes once the loading indicator is GONE within waitFor's limit after the error answer.
        waitFor(() -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void aFlashIsSharedFromItsRowOfTheNewsTab() throws Exception {
        // One flash of type 1 is served for the flash list.
        backend.put("fastInfo/list2", "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"_id\":\"f1\",\"title\":\"Repo\","
                + "\"summary\":\"Banks add cash\",\"releaseDate\":\"1797297600000\",\"type\":1}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Checking rb_three switches the main screen to the tab that holds lv_news_flash.
        main.mRgMain.check(R.id.rb_three);
        settle();
        // getChildAt(0) only returns a row once the list has laid out its children during settle.
        View row = ((ListView) main.findViewById(R.id.lv_news_flash)).getChildAt(0);
        row.findViewById(R.id.ll_share).performClick();
        settle();
        // Sharing is checked only as far as a dialog having been shown.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCollectedFlashStaysCollectedWhenItsRowIsBoundAgain() throws Exception {
        TokenInfo.getInstance().put("token1");
        // A token with an empty UserInfo is the login state used for collecting here.
        Store.getStore().setUserInfo(App.getInstance(), new UserInfo());
        backend.put("fastInfo/list2", "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"_id\":\"f1\",\"title\":\"Repo\","
                + "\"summary\":\"Banks add cash\",\"releaseDate\":\"1797297600000\",\"type\":1}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mRgMain.check(R.id.rb_three);
        settle();
        ListView list = main.findViewById(R.id.lv_news_flash);
        list.getChildAt(0).findViewById(R.id.ll_collect).performClick();
        // Waits for exactly one collect post, then settles so the success callback can update the
        // row's data before the rows are rebound.
        waitFor(() -> backend.posted("fastInfo/collect").size() == 1);
        settle();
        list.invalidateViews(); // each row is bound again, as when it scrolls off and back
        settle();
        View row = list.getChildAt(0);
        // After rebinding, the collected label must come from the flash's stored state, since the
        // row's view is bound afresh.
        assertEquals("已收藏", ((TextView) row.findViewById(R.id.tv_collect)).getText().toString());
        row.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> backend.posted("fastInfo/collect").size() == 2);
        // The second tap uncollects, so the second post must send collect as "0".
        assertEquals("0", backend.posted("fastInfo/collect").get(1).getAsJsonObject().get("collect").getAsString());
    }

    /** Robolectric's recorder writes nothing; this one leaves a few bytes, as a microphone would. */
    @Implements(MediaRecorder.class)
    public static class SoundingRecorder extends ShadowMediaRecorder {
        @Override
        @Implementation
        protected void stop() {
            super.stop();
            try {
                // getOutputPath returns the path the app gave the recorder. Three bytes are
                // written there after the shadow's stop, so the dialog has a non-empty recording
                // to upload. An IOException is rethrown unchecked because the overridden stop
                // declares no checked exception.
                Files.write(Paths.get(getOutputPath()), new byte[]{1, 2, 3});
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Test
    @Config(shadows = SoundingRecorder.class)
    public void aRecordedVoiceCommentIsSentWithItsAddress() throws Exception {
        // The flash is parsed with Gson from the same shape the list serves, so the dialog gets
        // flash f1 without a list request.
        NewsFlashInfo info = new Gson().fromJson("{\"_id\":\"f1\",\"title\":\"Repo\",\"summary\":\"Banks add cash\","
                + "\"releaseDate\":\"1797297600000\",\"type\":1}", NewsFlashInfo.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordDialog dialog = new RecordDialog(main, R.style.HomeNewsDialog, info);
        // Runs the work posted while the dialog was built before its views are touched.
        shadowOf(Looper.getMainLooper()).idle();
        View hold = dialog.findViewById(R.id.ib_record_longclick_status);
        // A down event at time 0 starts recording. The wait that follows needs about three seconds
        // of real time, because waitFor sleeps between checks.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        TextView length = dialog.findViewById(R.id.tv_recording);
        waitFor(() -> "0:03".equals(length.getText().toString()));
        // The up event comes 3500 ms after the down. The send button must then be visible.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 3500, MotionEvent.ACTION_UP, 0, 0, 0));
        View send = dialog.findViewById(R.id.ib_upload);
        assertEquals(View.VISIBLE, send.getVisibility());

        send.performClick();
        // The voice post names the flash by infoId and carries the address of the uploaded
        // recording.
        waitFor(() -> backend.posted("fastInfo/voice").size() == 1);
        JsonObject sent = backend.posted("fastInfo/voice").get(0).getAsJsonObject();
        assertEquals("f1", sent.get("infoId").getAsString());
        String voice = sent.get("voice").getAsString();
        // The address must point at the local stub, under voice/fastInfo/f1, with a file named
        // record_ followed by digits and .aac.
        assertTrue(voice, voice.matches("http://127\\.0\\.0\\.1:\\d+/voice/fastInfo/f1/record_\\d+\\.aac"));
        // The address's path without its leading slash is the key the stub filed the audio upload
        // under, and exactly one upload must be there. For example,
        // /voice/fastInfo/f1/record_12.aac becomes voice/fastInfo/f1/record_12.aac.
        assertEquals(1, backend.posted(Uri.parse(voice).getPath().substring(1)).size());
    }
}
