package cn.cyvoza.stockalert.home;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discover tab, the first one MainActivity shows: its hot part lists the posts the community
 * debates (writings/hotPost).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabJobTest {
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

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theHotPartListsTheDebatedPosts() throws Exception {
        stub.put("writings/hotPost", "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"_id\":\"w1\",\"writingType\":2,"
                + "\"title\":\"银行股还能涨吗\",\"wordContent\":\"聊聊\",\"publishUserId\":\"u2\",\"createdAt\":\"2020-01-01 10:00:00\","
                + "\"userInfo\":{\"nickname\":\"老王\",\"avatar\":\"\",\"vCheckStatus\":0}}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 100 && findText(root, "银行股还能涨吗") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(findText(root, "银行股还能涨吗"));
    }
}
