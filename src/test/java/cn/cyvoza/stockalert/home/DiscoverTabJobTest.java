/*
 * Serves one post from writings/hotPost, starts MainActivity and selects its first tab. The test
 * then waits until the post's title is found anywhere in the window's view tree.
 */
package cn.cyvoza.stockalert.home;

import android.view.View;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static cn.cyvoza.stockalert.community.CommunityJobTest.findText;
import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;

/**
 * The discover tab, MainActivity's first: its hot part lists the posts the community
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

    @Test
    public void theHotPartListsTheDebatedPosts() throws Exception {
        stub.put("writings/hotPost", "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"_id\":\"w1\",\"writingType\":2,"
                + "\"title\":\"银行股还能涨吗\",\"wordContent\":\"聊聊\",\"publishUserId\":\"u2\",\"createdAt\":\"2020-01-01 10:00:00\","
                + "\"userInfo\":{\"nickname\":\"老王\",\"avatar\":\"\",\"vCheckStatus\":0}}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Checking rb_one selects the discover tab, whose hot part asks the stub for the debated
        // posts.
        main.mRgMain.check(R.id.rb_one);
        View root = main.getWindow().getDecorView();
        // The search starts at the decor view, so the check holds wherever in the tab the title is
        // shown.
        waitFor(() -> findText(root, "银行股还能涨吗") != null);
    }
}
