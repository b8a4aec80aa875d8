/*
 * Exercises the index-guess screen against a BackendStub: the FC checks made before posting, the
 * body a posted guess carries, the server's refusal text, and the refresh of one's own guesses.
 * Each test starts the stub in a fresh temporary directory. The data field keeps that directory so
 * a test can write a ".status" file beside a reply; the refusal test does this to make createGuess
 * answer with status 400. toastAfterGuess calls the adapter's guess callback directly, bypassing
 * the input views, and reads the toast it leads to.
 */
package cn.cyvoza.stockalert.planet;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;

import com.ajguan.library.EasyRefreshLayout;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Guessing the Shanghai index: the FC entered is checked (empty, ".", zero, under 1 after
 * rounding to two places) before a guess is posted, and the server's refusal text is shown; one's
 * own guesses, refreshed to none, are emptied and the refresh ends.
 */
@RunWith(RobolectricTestRunner.class)
public class StockGuessRulesTest {
    private BackendStub stub;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    /**
     * reset() comes first so a toast left by the previous call is not read as this one's. The loop
     * ends as soon as a toast exists or after 100 rounds (about 5 s). The result can be null if
     * nothing was shown.
     */
    private String toastAfterGuess(StockGuessActivity screen, String fc) throws InterruptedException {
        ShadowToast.reset();
        screen.stockGuessAdapter.getCallback().guess("1", fc);
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theFcIsCheckedBeforeTheGuessIsPosted() throws Exception {
        StockGuessActivity screen = Robolectric.buildActivity(StockGuessActivity.class).setup().get();
        // "." counts as empty, like "".
        assertEquals("FC值不能为空", toastAfterGuess(screen, ""));
        assertEquals("FC值不能为空", toastAfterGuess(screen, "."));
        assertEquals("FC值不能为0", toastAfterGuess(screen, "0"));
        // 0.994 rounds to 0.99 at two places, which is under 1.
        assertEquals("FC值太小，请重新输入", toastAfterGuess(screen, "0.994"));
        // None of the four refused values reached the server.
        assertTrue(stub.posted("userboll/createGuess").isEmpty());

        stub.put("userboll/createGuess", "{\"code\":0,\"message\":\"ok\",\"payload\":\"success\"}");
        // 0.996 rounds to 1.00, which is not under 1, so the guess is posted; the body still
        // carries the typed "0.996".
        assertEquals("竞猜成功", toastAfterGuess(screen, "0.996"));
        JsonObject sent = stub.posted("userboll/createGuess").get(0).getAsJsonObject();
        assertEquals("0.996", sent.get("guessFc").getAsString());
        // guessRes is the first argument given to guess(). guessType "930" is not passed here, so
        // it comes from the screen.
        assertEquals("1", sent.get("guessRes").getAsString());
        assertEquals("930", sent.get("guessType").getAsString());
    }

    @Test
    public void aRefusedGuessShowsTheServersReason() throws Exception {
        // The refusal text is in "more", and the status file makes the reply a 400. The toast has
        // to show that text.
        stub.put("userboll/createGuess", "{\"code\":400,\"more\":\"今天已经竞猜过了\"}");
        Files.write(new File(data, "userboll/createGuess.status").toPath(), "400".getBytes());
        StockGuessActivity screen = Robolectric.buildActivity(StockGuessActivity.class).setup().get();
        assertEquals("今天已经竞猜过了", toastAfterGuess(screen, "5"));
    }

    @Test
    public void aRefreshThatFindsNoGuessesEmptiesTheListAndEnds() throws Exception {
        stub.put("userboll/getUserGuess/3/0/10", "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"_id\":\"g1\","
                + "\"guessType\":\"930\",\"guessRes\":1,\"guessFc\":5,\"timeString\":\"20200102\"}]}");
        MyGuessActivity screen = Robolectric.buildActivity(MyGuessActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        EasyRefreshLayout refresh = screen.findViewById(R.id.easy_refresh);
        // waitFor is shared from CommunityJobTest; the first load must show the one guess.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        stub.put("userboll/getUserGuess/3/0/10", "{\"code\":0,\"message\":\"ok\",\"payload\":[]}");
        refresh.autoRefresh();
        // Both conditions are needed: the list emptied, and the refresh indicator stopped.
        waitFor(() -> list.getAdapter().getItemCount() == 0 && !refresh.isRefreshing());
    }
}
