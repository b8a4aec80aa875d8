/*
 * Exercises BangDanActivity's ranking lists against a BackendStub. BangDanActivity.invoke is
 * called on a bare Activity with a list index. The intent it starts is taken from that activity's
 * shadow and used to build the ranking screen. The test then waits for a row from the stub's
 * canned payload to show. In these tests index 8 reads turnoverRate, 1 reads kzHotStock and 2
 * reads institutionSurvey. Unlike the community tests, no token or user is stored.
 */
package cn.cyvoza.stockalert.crunchies;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import backend.BackendStub;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ranking lists (榜单): the home page opens a list by its index, and the turnover list
 * shows the stocks the server ranks.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingListJobTest {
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
    public void theTurnoverListShowsTheRankedStocks() throws Exception {
        stub.put("api/v4/rankingList/turnoverRate/index", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"chineseName\":\"中国平安\",\"eCode\":\"SH601318\",\"turnoverRate\":\"3.2\",\"curPruce\":\"50.1\","
                + "\"upDownRate\":\"1.2%\",\"unDownNum\":\"0.6\",\"code\":\"601318\"}]}");
        // A plain activity serves only as the caller whose started intent is captured.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BangDanActivity.invoke(home, 8);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BangDanActivity.class.getName(), started.getComponent().getClassName());
        // The index travels as the int extra flag_index. The default of 0 makes a missing extra
        // fail against 8.
        assertEquals(8, started.getIntExtra("flag_index", 0));

        BangDanActivity screen = Robolectric.buildActivity(BangDanActivity.class, started).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> findText(root, "中国平安") != null);
        // The row shows the bare code 601318 as a text of its own.
        assertNotNull(findText(root, "601318"));
    }

    @Test
    public void aHotBondWithoutAChangeIsListed() throws Exception {
        stub.put("api/v4/rankingList/kzHotStock/index", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"effect\":1.5,\"code\":\"SH113050\",\"name\":\"南银转债\",\"nowPrice\":\"120.5\",\"zhangFu\":\"-\",\"fundFlow\":\"-\"}]}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BangDanActivity.invoke(home, 1);
        BangDanActivity screen = Robolectric.buildActivity(BangDanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> findText(root, "南银转债") != null);
        // The price "120.5" is shown as "120.50", i.e. with two decimals.
        assertNotNull(findText(root, "120.50"));
    }

    @Test
    public void aSurveyMapWithNoCountsFallsBackToTheList() throws Exception {
        // Every surveyCount here is "0". The test only requires the row's name to appear.
        stub.put("api/v4/rankingList/institutionSurvey/index", "{\"code\":0,\"message\":\"ok\",\"payload\":{"
                + "\"institutionSurveyData\":[{\"_id\":\"1\",\"code\":\"601318\",\"surveyCount\":\"0\",\"surveyDate\":\"2024-05-10\","
                + "\"curPrice\":\"50.1\",\"upDownNum\":\"0.6\",\"upDownRate\":\"1.2\",\"chineseName\":\"中国平安\"}],\"sumCount\":\"1\"}}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BangDanActivity.invoke(home, 2);
        BangDanActivity screen = Robolectric.buildActivity(BangDanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> findText(root, "中国平安") != null);
    }
}
