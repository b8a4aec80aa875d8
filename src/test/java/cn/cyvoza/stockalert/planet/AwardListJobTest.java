/*
 * Drives AwardListActivity against a BackendStub that answers awardList, then checks the rows the
 * list shows and whether the no-data image is visible. Before each test, setUp starts a new stub
 * in a fresh temporary directory, and tearDown closes it afterwards. Each test puts its reply
 * before calling open(), so the screen's first request finds the reply already set. open() builds
 * the activity and then gives the request real time to finish while running the work it posts to
 * the main looper.
 */
package cn.cyvoza.stockalert.planet;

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
 * The star planet's awards: last round's winners as the server lists them, and the
 * no-data picture when the server has none.
 */
@RunWith(RobolectricTestRunner.class)
public class AwardListJobTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        // A new directory for each test, so replies put by one test cannot answer the next.
        File data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        // Closed after each test, because the next setUp starts another stub on the port
        // propertyPort() gives.
        stub.close();
    }

    private AwardListActivity open() throws InterruptedException {
        AwardListActivity screen = Robolectric.buildActivity(AwardListActivity.class).setup().get();
        // Twenty rounds of a 50 ms sleep and a 50 ms looper advance give about one second of each,
        // with no early exit, so a quick reply still waits out the full loop.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return screen;
    }

    @Test
    public void theWinnersAreListedWithTheirAwards() throws Exception {
        // Two entries in the payload, which the adapter count of 2 below relies on.
        stub.put("awardList", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"nickName\":\"星星\",\"awardName\":\"一等奖\"},{\"nickName\":\"月亮\",\"awardName\":\"二等奖\"}]}");
        AwardListActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 has a view because setup() already laid the screen out.
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("星星", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("一等奖", ((TextView) first.findViewById(R.id.tv_award)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.img_award_no_data).getVisibility());
    }

    @Test
    public void withNoWinnersTheNoDataPictureShows() throws Exception {
        // An empty payload array has to leave img_award_no_data VISIBLE.
        stub.put("awardList", "{\"code\":0,\"message\":\"ok\",\"payload\":[]}");
        assertEquals(View.VISIBLE, open().findViewById(R.id.img_award_no_data).getVisibility());
    }
}
