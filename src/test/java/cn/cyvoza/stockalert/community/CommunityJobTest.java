/*
 * Drives the community screens under Robolectric against a local BackendStub. Tests seed canned
 * JSON replies with stub.put, open a screen through FragmentActivity and click views found by
 * their text. They then check the JSON bodies the stub recorded with stub.posted, or the intent
 * the screen started. setUp starts a new stub for each test and stores a token and user id u1, and
 * tearDown closes it. The static helpers open, waitFor and findText are reused by the other
 * community tests and the ranking-list test. waitFor polls because replies come back off the main
 * thread, while their UI callbacks wait on the paused main looper.
 */
package cn.cyvoza.stockalert.community;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment;
import cn.cyvoza.stockalert.community.fragment.ArticleListFragment;
import cn.cyvoza.stockalert.community.fragment.PublishArticleFragment;
import cn.cyvoza.stockalert.community.fragment.PublishDynamicFragment;
import cn.cyvoza.stockalert.community.fragment.TopArticleListFragment;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Community: publishing a status from a stock's page and an article with pictures, a
 * post opened from its row's text, and an article's detail screen with its comments, as the app
 * opens them (FragmentActivity with the fragment's name).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobTest {
    /**
     * The local server for the current test, replaced in every setUp and closed in tearDown.
     */
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        // Each run of setUp hands the stub its own new temporary directory, so nothing from an
        // earlier test is found there.
        File data = Files.createTempDirectory("backend").toFile();
        // start returns the stub, so the started instance is the one that tearDown closes.
        stub = new BackendStub(data).start(BackendStub.propertyPort());
        // The token and user id u1 are stored before any screen opens. Later assertions expect u1
        // in posted bodies and paths, such as publishUserId, the picture paths,
        // writingPraise/a1/1/u1 and writingsTopList/u1.
        TokenInfo.getInstance().put("token1");
        UserInfo user = new UserInfo();
        user.set_id("u1");
        Store.getStore().setUserInfo(App.getInstance(), user);
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    /**
     * The caller's extras intent is changed in place: its target becomes FragmentActivity and the
     * fragment's class name goes under FRAGMENT_NAME. setup() runs the activity through create,
     * start and resume, so its views exist when this returns.
     */
    public static FragmentActivity open(Class<?> fragment, Intent extras) {
        Intent intent = extras.setClass(App.getInstance(), FragmentActivity.class)
                .putExtra(FragmentActivity.FRAGMENT_NAME, fragment.getName());
        return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
    }

    /**
     * Runs up to 200 rounds, each a 50 ms sleep plus 50 ms of main-looper time, which is about 10
     * s of waiting. The sleep lets network threads deliver, and idleFor runs the callbacks they
     * posted. The final assert turns a timeout into a test failure instead of a silent return.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * string exactly, or null if there is none. Buttons extend TextView, so labelled buttons are
     * found too. A search for "3" does not match "30".
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The stock is passed as a JSON string. The content box opens pre-filled with the
     * "$name(code)$ " marker, and the typed text is appended after it.
     */
    @Test
    public void aStatusAboutAStockIsPublished() throws Exception {
        FragmentActivity screen = open(PublishDynamicFragment.class, new Intent()
                .putExtra(PublishArticleFragment.STOCK, "{\"name\":\"平安银行\",\"code\":\"SZ000001\"}"));
        EditText content = screen.findViewById(R.id.etContent);
        assertEquals("$平安银行(SZ000001)$ ", content.getText().toString());
        content.append("看好");

        findText(screen.getWindow().getDecorView(), "发表").performClick();
        // The wait asks for exactly one recorded post, so a duplicate send would also hang it and
        // fail.
        waitFor(() -> stub.posted("writings/V2").size() == 1);
        JsonObject sent = stub.posted("writings/V2").get(0).getAsJsonObject();
        assertEquals("u1", sent.get("publishUserId").getAsString());
        assertEquals(1, sent.get("writingType").getAsInt());
        assertEquals(1, sent.get("publishStatus").getAsInt());
        assertEquals("$平安银行(SZ000001)$ 看好", sent.get("wordContent").getAsString());
        // The stock array of the body carries the code taken from the extra.
        assertEquals("SZ000001", sent.getAsJsonArray("stock").get(0).getAsJsonObject().get("code").getAsString());
        // A successful publish closes the screen; the toast is read only after that.
        waitFor(screen::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * NATIVE graphics mode makes createBitmap and compress run real graphics code, so the files
     * written below hold real PNG data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anArticleWithTwoPicturesIsPublishedWithBothAddresses() throws Exception {
        FragmentActivity screen = open(PublishArticleFragment.class, new Intent());
        ((EditText) screen.findViewById(R.id.etTitle)).setText("两张图");
        // The first file starts the ClipData and the second is added as another item, which
        // imitates a two-picture pick.
        ClipData picked = null;
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(screen.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (picked == null) picked = ClipData.newRawUri(name, Uri.fromFile(file));
            else picked.addItem(new ClipData.Item(Uri.fromFile(file)));
        }
        // Tapping the picture button starts an activity for result. The test answers that same
        // intent with RESULT_OK and the clip data.
        screen.findViewById(R.id.ivImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, result);

        findText(screen.getWindow().getDecorView(), "发表").performClick();
        waitFor(() -> stub.posted("writings/V2").size() == 1);
        JsonArray pictures = stub.posted("writings/V2").get(0).getAsJsonObject().getAsJsonArray("picContent");
        assertEquals(2, pictures.size());
        for (JsonElement picture : pictures) {
            // Each picture address must contain user u1 and end in publish_<digits>_<digit>.jpg.
            assertTrue(picture.getAsString().matches("http://127\\.0\\.0\\.1:\\d+/community/community/u1/publish_\\d+_\\d\\.jpg"));
            // Removing the leading slash turns the URL path into the stub's key, e.g.
            // "/community/community/u1/…" becomes "community/community/u1/…". Exactly one upload
            // must have reached it.
            assertEquals(1, stub.posted(Uri.parse(picture.getAsString()).getPath().substring(1)).size());
        }
        waitFor(screen::isFinishing);
    }

    @Test
    public void aTapOnAStatusTextOpensThatStatus() throws Exception {
        // One status row, s1, whose summary is the text the test later taps.
        stub.put("api/v4/writings/getList", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"has_next\":0,\"items\":[{"
                + "\"_id\":\"s1\",\"writingType\":1,\"publishUserId\":\"u2\",\"summary\":\"今天加仓\","
                + "\"createdAt\":\"2020-01-01 10:00:00\",\"userInfo\":{\"nickname\":\"老王\",\"avatar\":\"\"}}]}}");
        FragmentActivity screen = open(ArticleListFragment.class, new Intent().putExtra("type", 1)
                .putExtra(ArticleListFragment.USER_ID, "u1").putExtra("has_head", false).putExtra("has_title", true));
        View root = screen.getWindow().getDecorView();
        // The list loads asynchronously, so the row's text is awaited before it is clicked.
        waitFor(() -> findText(root, "今天加仓") != null);
        findText(root, "今天加仓").performClick();
        // The tap starts another FragmentActivity. The assertions read the fragment name and id
        // from the intent shadowOf captured.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleDetailFragment.class.getName(), detail.getStringExtra(FragmentActivity.FRAGMENT_NAME));
        assertEquals("s1", detail.getStringExtra(ArticleDetailFragment.DYNAMIC_ID));
    }

    @Test
    public void anArticleShowsWithItsCommentsAndTakesAPraise() throws Exception {
        // praiseNum 3 is the count that the praise view shows, and is_praised 2 together with the
        // later stub reply lets the tap succeed.
        stub.put("api/v4/writings/getDetail", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"item\":{"
                + "\"_id\":\"a1\",\"writingType\":2,\"publishStatus\":1,\"publishUserId\":\"u2\",\"praiseNum\":3,"
                + "\"commentNum\":1,\"seeNum\":10,\"transmitNum\":\"0\",\"title\":\"半导体的周期\",\"wordContent\":\"正文\","
                + "\"summary\":\"\",\"createdAt\":\"2020-01-01 10:00:00\",\"updatedAt\":\"\",\"tmpseenum\":\"\",\"is_praised\":2,"
                + "\"userInfo\":{\"nickname\":\"老王\",\"avatar\":\"\",\"vCheckStatus\":0},\"is_focus\":2,\"isAdmin\":0,"
                + "\"is_collect\":0,\"is_tip\":0,\"rewardNum\":0,\"isRewarded\":2,\"HTML_URL\":\"\",\"share_url\":\"\","
                + "\"picContent\":[],\"stock\":[]}}}");
        stub.put("Comment/commentList", "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"commentId\":\"c1\","
                + "\"commentContent\":\"说得对\",\"nickName\":\"小李\",\"praiseComNum\":\"0\",\"replyNum\":0,"
                + "\"createdAt\":\"2020-01-01 11:00:00\"}]}");
        FragmentActivity screen = open(ArticleDetailFragment.class, new Intent()
                .putExtra(ArticleDetailFragment.DYNAMIC_ID, "a1").putExtra(ArticleDetailFragment.IS_ARTICLE, true));
        View root = screen.getWindow().getDecorView();
        // The title comes from getDetail and the comment from commentList, so waiting on both
        // covers the two requests.
        waitFor(() -> findText(root, "半导体的周期") != null && findText(root, "说得对") != null);
        assertTrue(findText(root, "老王") != null);

        // The praise reply is served only from here on, after the detail has loaded and before the
        // tap.
        stub.put("writingPraise/a1/1/u1", "{\"code\":0,\"message\":\"ok\",\"payload\":\"ok\"}");
        // The first TextView reading exactly "3" is the praise count. After the tap, a view
        // reading "4" shows the count went up by one.
        TextView praise = findText(root, "3");
        praise.performClick();
        waitFor(() -> findText(root, "4") != null);
    }

    @Test
    public void thePinnedListIsAskedForWithTheUsersId() throws Exception {
        // The request's path carries the time, so the network log tells what was asked for.
        List<String> sent = new CopyOnWriteArrayList<>();
        // Collects the OkHttp "--> GET" log lines. A CopyOnWriteArrayList is used because publish
        // can run on network threads while waitFor reads the list on the test thread.
        Handler log = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getMessage().startsWith("--> GET")) sent.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler hangs on the JDK logger named after OkHttpClient, so it only sees what is
        // logged there.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(log);
        try {
            open(TopArticleListFragment.class, new Intent());
            // The test first waits for any top-list request, then checks the user id separately,
            // so a wrong id fails on the assert and not on a timeout.
            waitFor(() -> sent.stream().anyMatch(r -> r.contains("/writingsTopList/")));
            assertTrue(sent.stream().anyMatch(r -> r.contains("/writingsTopList/u1/")));
        } finally {
            // The logger is process-wide, so the handler is removed even when the test fails, to
            // stop it collecting in later tests.
            Logger.getLogger(OkHttpClient.class.getName()).removeHandler(log);
        }
    }
}
