package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8, a theme's detail page as the theme lists open it: the theme's news from the server,
 * and the effect charts kept behind their layer for a user who is not a member, whose tap leads
 * a logged-out user to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailJobTest {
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
    public void theThemeShowsItsNewsAndKeepsEffectsForMembers() throws Exception {
        stub.put("infos/topInfos", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"title\":\"券商板块走强\",\"timestamp\":1577844000000,\"source\":\"快讯\"}]}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeDetailActivity.Companion.start(list, "券商", "SH880471");
        Intent started = shadowOf(list).getNextStartedActivity();
        ThemeDetailActivity screen = Robolectric.buildActivity(ThemeDetailActivity.class, started).setup().get();
        RecyclerView news = screen.findViewById(R.id.recycler_news);
        for (int i = 0; i < 100 && news.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(1, news.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = news.getAdapter().createViewHolder(news, news.getAdapter().getItemViewType(0));
        news.getAdapter().bindViewHolder(row, 0);
        assertEquals("券商板块走强", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());

        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layer_charts).getVisibility());
        screen.findViewById(R.id.layer_effect).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
