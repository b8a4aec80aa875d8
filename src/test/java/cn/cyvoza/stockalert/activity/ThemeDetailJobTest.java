/*
 * Robolectric tests that drive ThemeDetailActivity against a local BackendStub. A fresh stub is
 * started for each test on the port from BackendStub.propertyPort(), and each test seeds its
 * canned JSON answers with put before any screen opens. A screen is opened the way a caller opens
 * it: a bare host activity calls ThemeDetailActivity.Companion.start, and the intent that call
 * started is replayed into a new ThemeDetailActivity. The screens fill in after they open, so the
 * assertions poll with waitFor until the lists or the chart hold data, and then bind the first row
 * by hand to read its text.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.webservice.DzhClient;

import com.github.mikephil.charting.charts.CandleStickChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A theme's detail page as the theme lists open it: the theme's news from the server,
 * and the effect charts kept behind their layer for a user who is not a member, whose tap leads
 * a logged-out user to the login screen; two themes each show their own constituents, money flow
 * and news.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailJobTest {
    private BackendStub stub;
    /**
     * Created only by the test that needs the DzhClient service, and null in every other test;
     * tearDown destroys it only when it was created.
     */
    private ServiceController<DzhClient> client;

    @Before
    public void setUp() throws Exception {
        // Each test hands the stub its own new temporary directory.
        File data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) {
            client.destroy();
        }
        stub.close();
    }

    @Test
    public void theThemeShowsItsNewsAndKeepsEffectsForMembers() throws Exception {
        // One news item is seeded, so the news list must reach exactly one row before its title is
        // read.
        stub.put("infos/topInfos", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"title\":\"券商板块走强\",\"timestamp\":1577844000000,\"source\":\"快讯\"}]}");
        ThemeDetailActivity screen = open("券商", "SH880471");
        RecyclerView news = screen.findViewById(R.id.recycler_news);
        waitFor(() -> news.getAdapter().getItemCount() == 1);
        assertEquals("券商板块走强", text(news, R.id.tv_title));

        // No user is stored in this test, so the charts layer stays INVISIBLE and a click on the
        // effect layer starts NewLoginActivity instead.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layer_charts).getVisibility());
        screen.findViewById(R.id.layer_effect).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoThemesShowTheirOwnConstituentsMoneyFlowAndNews() throws Exception {
        // The two themes have distinct codes and names, so each screen can only pass if it asks
        // for its own answers. The second theme's net flow is negative.
        theme(stub, "SH881234", "海上风电", "SH601615", "明阳智能", 860000000L, "海上风电项目集中开工");
        theme(stub, "SH881567", "储能电池", "SZ300750", "宁德时代", -320000000L, "储能电池出货量创新高");
        // The dzhToken answer is in place before the DzhClient service is created.
        stub.put("dzhToken", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"token\":\"t1\"}}");
        client = Robolectric.buildService(DzhClient.class).create();
        shows(open("海上风电", "SH881234"), "明阳智能", 860000000f, "海上风电项目集中开工");
        // This theme's flow was seeded as -320000000, yet the expected top of the axis is its
        // magnitude, 320000000, compared within a tolerance of 1.
        shows(open("储能电池", "SH881567"), "宁德时代", 320000000f, "储能电池出货量创新高");
    }

    /** A theme's answers, in the files of its name and its code: a constituent, two days' money flow, a news item. */
    public static void theme(BackendStub stub, String code, String name, String obj, String stock, long flow, String news) throws Exception {
        // The stkdata and blockstat keys share this block string, so those answers are chosen by
        // the theme's name; the news answers below are chosen by its code.
        String block = "block=股票_大智慧自定义_指数板块_" + name;
        stub.put("stkdata/" + block, "{\"Err\":0,\"Data\":{\"RepDataStkData\":[{\"Obj\":\"" + obj + "\","
                + "\"ZhongWenJianCheng\":\"" + stock + "\",\"ZuiXinJia\":9.5,\"ZhangFu\":1.1,\"ZhangDie\":0.1}]}}");
        // There are two money-flow points: 1000 on the first day and flow on the second. The small
        // first value leaves flow as the figure that the scale assertion checks.
        stub.put("blockstat/" + block, "{\"Err\":0,\"Data\":{\"RepDataTongJiApp\":[{\"ZiJinLiuXiang\":["
                + "{\"ShiJian\":1577808000,\"ZiJinJingE\":1000},{\"ShiJian\":1577894400,\"ZiJinJingE\":" + flow + "}]}]}}");
        String answer = "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"title\":\"" + news
                + "\",\"timestamp\":1577844000000,\"source\":\"快讯\"}]}";
        // The same one-item news answer is stored under both news keys, each keyed by the theme
        // code with an ".index" suffix.
        stub.put("infos/topInfos/" + code + ".index", answer);
        stub.put("opinions/drivenEventsForTheme/" + code + ".index", answer);
    }

    private static ThemeDetailActivity open(String name, String obj) {
        // A bare Activity plays the role of the calling list. Its shadow records the intent that
        // start() builds, carrying the theme's name and obj.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeDetailActivity.Companion.start(list, name, obj);
        // The recorded intent is replayed, so the detail screen receives exactly the extras that
        // start() put in it.
        return Robolectric.buildActivity(ThemeDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** The screen's constituent, its money-flow scale and its news title; its 更多 lists the same constituent. */
    private static void shows(ThemeDetailActivity screen, String stock, float flow, String news) throws Exception {
        RecyclerView stocks = screen.findViewById(R.id.recycler_stock);
        RecyclerView newsList = screen.findViewById(R.id.recycler_news);
        CandleStickChart chart = screen.findViewById(R.id.line_chart3);
        // All three must be filled before any assertion runs, because the constituents, the news
        // and the money-flow chart arrive separately.
        waitFor(() -> stocks.getAdapter().getItemCount() == 1 && newsList.getAdapter().getItemCount() == 1
                && chart.getData() != null);
        assertEquals(stock, text(stocks, R.id.tv_name));
        assertEquals(flow, scale(chart), 1);
        assertEquals(news, text(newsList, R.id.tv_title));

        // tv_more starts ChenfActivity. That intent is replayed, and its list must show the same
        // single constituent as the theme screen.
        screen.findViewById(R.id.tv_more).performClick();
        ChenfActivity all = Robolectric.buildActivity(ChenfActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView rows = all.findViewById(R.id.lv_list);
        waitFor(() -> rows.getCount() > 0);
        // Row 0 is built through the adapter's getView with no convertView, so its text is read
        // without the ListView laying out any rows.
        assertEquals(stock, ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_name)).getText().toString());
    }

    /** The top of the money-flow chart's scale, as the chart draws it. */
    private static float scale(CandleStickChart chart) {
        // Drawing the chart once onto an offscreen bitmap of its own size makes it compute its
        // axes before the left axis maximum is read.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        return chart.getAxisLeft().getAxisMaxValue();
    }

    private static String text(RecyclerView list, int id) {
        // A holder is created for row 0's view type and bound directly, so the row's text can be
        // read without the RecyclerView laying out any children.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
