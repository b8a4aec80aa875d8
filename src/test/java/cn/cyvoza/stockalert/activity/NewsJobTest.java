package cn.cyvoza.stockalert.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7, news: the top-news screen, started as the function list starts it, loads today's top news
 * from the server and pages through them, one card a news.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {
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

    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void topNewsShowTodaysNewsOneCardEach() throws Exception {
        backend.put("/api/v4/abnormal/getTopInfoList", "{\"message\":\"ok\",\"timestamp\":1765000000000,"
                + "\"payload\":{\"message\":\"ok\",\"items\":["
                + "{\"_id\":\"n1\",\"title\":\"Chips rally\",\"summary\":\"Orders double\",\"datetimeFormat\":\"09:30\"},"
                + "{\"_id\":\"n2\",\"title\":\"Banks slip\",\"summary\":\"Rates fall\",\"datetimeFormat\":\"10:00\"}]}}");
        Application app = RuntimeEnvironment.getApplication();
        MainTopNewsActivity.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();

        MainTopNewsActivity screen = Robolectric.buildActivity(MainTopNewsActivity.class, started).setup().get();
        settle();

        TextView total = screen.findViewById(R.id.tv_total);
        assertEquals("1 / 2", total.getText().toString());
        TextView title = screen.findViewById(R.id.tv_title);
        assertEquals("Chips rally", title.getText().toString());
    }

    @Test
    public void aFlashIsSharedFromItsRowOfTheNewsTab() throws Exception {
        backend.put("fastInfo/list2", "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"_id\":\"f1\",\"title\":\"Repo\","
                + "\"summary\":\"Banks add cash\",\"releaseDate\":\"1797297600000\",\"type\":1}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mRgMain.check(R.id.rb_three);
        settle();
        View row = ((ListView) main.findViewById(R.id.lv_news_flash)).getChildAt(0);
        row.findViewById(R.id.ll_share).performClick();
        settle();
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
