/*
 * Runs the market screens against a BackendStub and a DzhClient quote service. It checks the plate
 * list, the colours and tap targets of the index minute chart, the rise and fall rank tabs, and
 * the money-flow maps. openHsPage is the shared entry: it puts a dzhToken reply, starts DzhClient,
 * waits on the event bus for CONNECTED2, then opens MainActivity on the rb_two tab and returns the
 * 沪深 page. The client and screen fields keep what openHsPage built, so tearDown can stop the
 * activity and destroy the service before the stub closes. Each test puts its replies before
 * opening the screen that requests them.
 */
package cn.cyvoza.stockalert.quote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.MainActivity;
import cn.cyvoza.stockalert.activity.ThemeZijinActivity;
import cn.cyvoza.stockalert.bean.QuoteSelectBean;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.QuotePushTest;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.util.BusProvider;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Market plates: the industry plates page lists the plates the server ranks, each with its
 * leading stock and its change; the 沪深 page's index minute chart writes its top price red and its
 * bottom price green and, once the indexes are edited, opens the new first index under its own
 * name, or any other index tapped; its rank tabs list the stocks by their change as each tab asks,
 * and its money flow's 流入 and 流出 tabs each map the plates the server gives for that direction.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketPlatesJobTest {
    private BackendStub stub;
    /**
     * Set only by openHsPage; it stays null in tests that never open the 沪深 page.
     */
    private ServiceController<DzhClient> client;
    /**
     * The MainActivity that openHsPage opened, kept so tearDown can take it through pause, stop
     * and destroy.
     */
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        // The null checks let tests that never opened MainActivity or the service share this
        // tearDown.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (client != null) {
            client.destroy();
        }
        stub.close();
    }

    /**
     * One plate row as the server sends it. Only the name, code, leading stock and change vary;
     * effect, curPrice and upDownNum are the same for all.
     */
    private static String plate(String name, String code, String leader, String rate) {
        return "{\"industryGroup\":\"" + name + "\",\"effect\":\"88\",\"stockName\":\"" + leader
                + "\",\"upDownRate\":\"" + rate + "\",\"curPrice\":\"10.00\",\"upDownNum\":\"0.1\",\"eCode\":\"" + code + "\"}";
    }

    @Test
    public void platesListTheServersRanking() throws Exception {
        // Two plates in this order; the assertions expect the rows in the same order.
        stub.put("api/v4/market/mediaHeatQuantization/index", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + plate("银行", "BK0475", "浦发银行", "+1.25%") + "," + plate("证券", "BK0473", "中信证券", "-0.80%") + "]}");
        QuotePlateMoreActivity screen = Robolectric.buildActivity(QuotePlateMoreActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_content);
        // Idles the main looper for up to 10 s until both plates arrive. On a timeout the count
        // assertion below fails rather than hanging.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measure and layout create the row views that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("银行", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("浦发银行", ((TextView) first.findViewById(R.id.tv_lzg_name)).getText().toString());
        assertEquals("证券", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    /** The market tab's 沪深 page, opened once the quote socket is up, as after the app's start. */
    private HSQuoteFragment openHsPage() throws Exception {
        // Put before the service is built, so the reply is in place whenever the service asks for
        // its token.
        stub.put("dzhToken", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"token\":\"t1\"}}");
        // Registered before create(), so a connection event posted during create() is not missed.
        // It is unregistered once CONNECTED2 is seen.
        QuotePushTest.Listener socket = new QuotePushTest.Listener();
        BusProvider.getInstance().register(socket);
        client = Robolectric.buildService(DzhClient.class).create();
        waitFor(() -> socket.events.stream().anyMatch(e -> e.getState() == DzhClient.CONNECTED2));
        BusProvider.getInstance().unregister(socket);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Checking rb_two switches MainActivity to the market tab. idle() then runs the fragment
        // transactions the switch posts.
        screen.get().mRgMain.check(R.id.rb_two);
        shadowOf(Looper.getMainLooper()).idle();
        // The market tab's fragment sits under tag "1", and index 1 of its quote pages is the 沪深
        // page.
        NewQuoteFragment quote = (NewQuoteFragment) screen.get().getSupportFragmentManager().findFragmentByTag("1");
        return (HSQuoteFragment) quote.getQuoteFragments().get(1);
    }

    @Test
    public void theIndexMinuteChartWritesItsTopPriceRedAndItsBottomPriceGreen() throws Exception {
        // One minute-chart series for SH000001 with ZuoShou 3300 and two points, 3300 and 3333, so
        // the axis has a top and a bottom to label.
        stub.put("quote/min", "{\"Err\":0,\"Data\":{\"Id\":1,\"JsonTbl\":{\"data\":[[{\"head\":[\"Obj\",\"ZuoShou\",\"Data\"],"
                + "\"data\":[[\"SH000001\",3300,{\"data\":[[1700000000,3300,100,1000,3300],[1700000060,3333,100,1000,3310]]}]]}]]}}}");
        QuoteExponentFragment top = (QuoteExponentFragment) openHsPage().getChildFragmentManager()
                .findFragmentByTag(QuoteExponentFragment.Companion.getTAG());
        NormalMinFragment minute = (NormalMinFragment) top.getChildFragmentManager().findFragmentByTag(NormalMinFragment.Companion.getTAG());
        LineChart chart = minute.getView().findViewById(R.id.normal_min_chart);
        // Wait until the chart holds at least one value, so the labels below exist.
        waitFor(() -> chart.getData() != null && chart.getData().getYValCount() > 0);
        // The key lookup only matches if getFormattedLabel formats the axis bounds the same way
        // the chart did when it drew them.
        Map<String, Integer> colours = textColours(chart, 720, 400);
        YAxis left = chart.getAxisLeft();
        assertEquals(ContextCompat.getColor(chart.getContext(), R.color.colorPrimaryRed),
                (int) colours.get(left.getFormattedLabel(left.getAxisMaxValue())));
        assertEquals(ContextCompat.getColor(chart.getContext(), R.color.stockDown),
                (int) colours.get(left.getFormattedLabel(left.getAxisMinValue())));
    }

    /** The top of the 沪深 page, its index rows and minute chart. */
    private QuoteExponentFragment openIndexes() throws Exception {
        return (QuoteExponentFragment) openHsPage().getChildFragmentManager()
                .findFragmentByTag(QuoteExponentFragment.Companion.getTAG());
    }

    /** The edit screen gives back these indexes, each a code and its name. */
    private static void edit(QuoteExponentFragment top, String[]... indexes) {
        // edit() stands in for the edit screen's return: it turns each code/name pair into a
        // QuoteSelectBean and passes the list as "selectedData" with REQUEST_CODE and RESULT_OK.
        ArrayList<QuoteSelectBean> chosen = new ArrayList<>();
        for (String[] index : indexes) {
            QuoteSelectBean bean = new QuoteSelectBean();
            bean.setCode(index[0]);
            bean.setName(index[1]);
            chosen.add(bean);
        }
        top.onActivityResult(QuoteExponentFragment.Companion.getREQUEST_CODE(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedData", chosen));
    }

    /** The stock screen that a tap on the index minute chart opens. */
    private Intent chartOpens(QuoteExponentFragment top) {
        NormalMinFragment minute = (NormalMinFragment) top.getChildFragmentManager().findFragmentByTag(NormalMinFragment.Companion.getTAG());
        // The chart opens the stock screen from MainActivity, so the intent is read from that
        // activity's shadow.
        minute.getView().findViewById(R.id.normal_min_chart).performClick();
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    private static void tapIndexRow(QuoteExponentFragment top, int row) {
        RecyclerView rows = top.getView().findViewById(R.id.recycler_split);
        // A 300 px height is enough to lay out the index rows, so getChildAt(row) finds them.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 300);
        rows.getChildAt(row).performClick();
    }

    @Test
    public void onceTheFirstIndexIsTakenOutTheIndexMinuteChartOpensTheNewFirstUnderItsName() throws Exception {
        QuoteExponentFragment top = openIndexes();
        // What the edit screen gives back when 上证指数 is taken out of the first three: the two
        // left, made up to three with the first index not chosen.
        edit(top, new String[]{"SZ399001", "深证成指"}, new String[]{"SZ399006", "创业板指"}, new String[]{"SH000001", "上证指数"});
        // The first index of the edited list becomes the chart's target, with its own code and
        // name.
        Intent open = chartOpens(top);
        assertEquals("SZ399001", open.getStringExtra("obj"));
        assertEquals("深证成指", open.getStringExtra("name"));
    }

    @Test
    public void anIndexThatTakesTheChosenOnesPlaceInTheEditOpensOnATap() throws Exception {
        QuoteExponentFragment top = openIndexes();
        // Row 2 is tapped before the edit, so the edit has to replace the tapped index's slot.
        tapIndexRow(top, 2);
        // 创业板指, the chosen one, moves to the front; 上证指数 takes its place.
        edit(top, new String[]{"SZ399006", "创业板指"}, new String[]{"SZ399001", "深证成指"}, new String[]{"SH000001", "上证指数"});
        // After the edit, row 2 holds 上证指数, so tapping it and then the chart opens SH000001.
        tapIndexRow(top, 2);
        assertEquals("SH000001", chartOpens(top).getStringExtra("obj"));
    }

    /** The colour of each text that the chart writes when it draws itself at width by height. */
    public static Map<String, Integer> textColours(View chart, int width, int height) {
        // Only the drawText(String, float, float, Paint) overload is overridden, so text drawn
        // through other overloads is not recorded. A text drawn twice keeps the colour of its last
        // draw.
        Map<String, Integer> colours = new HashMap<>();
        // Layout gives the chart its size before it draws into the bitmap-backed canvas.
        chart.layout(0, 0, width, height);
        chart.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                colours.put(text, paint.getColor());
            }
        });
        return colours;
    }

    /** The ten plates (the map's ten tiles) that the server gives for one money-flow direction. */
    private static String zijin(String prefix) {
        return zijin(prefix, 10);
    }

    /**
     * Builds plates entries named prefix+i, with fundAmount falling by one from 100. For example,
     * zijin("流入", 3) gives 流入0 at 100, 流入1 at 99 and 流入2 at 98, each with upDownRate "+1.00%".
     */
    private static String zijin(String prefix, int plates) {
        return "{\"code\":0,\"message\":\"ok\",\"payload\":[" + IntStream.range(0, plates).mapToObj(i -> "{\"curPrice\":\"10\",\"eCode\":\""
                + prefix + i + "\",\"fundAmount\":\"" + (100 - i) + "\",\"themeName\":\"" + prefix + i
                + "\",\"transactionRate\":\"1\",\"upDownRate\":\"+1.00%\"}").collect(Collectors.joining(",")) + "]}";
    }

    /**
     * Collects the R.id.name texts of the map's children into a sorted, de-duplicated set and
     * skips children without one. Sorting is by string, so "流入10" would come before "流入2". The
     * tests compare only up to ten names, 0 to 9, where that does not matter.
     */
    private static String tiles(ViewGroup map) {
        TreeSet<String> names = new TreeSet<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            TextView name = map.getChildAt(i).findViewById(R.id.name);
            if (name != null) names.add(name.getText().toString());
        }
        return String.join(" ", names);
    }

    /** The caption of the money-flow map that a tap on the plates page's map opens. */
    private String mapCaption(View plates) throws InterruptedException {
        Thread.sleep(700); // the map ignores a tap within 600 ms of the last one
        plates.findViewById(R.id.frame_in).performClick();
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        // The caption lives on the map screen, so it is built from the intent the tap started.
        ThemeZijinActivity map = Robolectric.buildActivity(ThemeZijinActivity.class, open).setup().get();
        return ((TextView) map.findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void theMoneyFlowInAndOutTabsMapTheirOwnPlates() throws Exception {
        // orderSort=2 answers the 流入 tab, which is shown first, and orderSort=1 answers the 流出
        // tab.
        stub.put("api/v4/market/fundQuantization/index/orderSort=2", zijin("流入"));
        stub.put("api/v4/market/fundQuantization/index/orderSort=1", zijin("流出"));
        View plates = openHsPage().getChildFragmentManager().findFragmentByTag(AllMarketPlateFragment.Companion.getTAG()).getView();
        ViewGroup map = plates.findViewById(R.id.frame_in);
        // "流" matches any plate name from either reply, so this waits for the first map to load.
        waitFor(() -> tiles(map).startsWith("流"));
        assertEquals("流入0 流入1 流入2 流入3 流入4 流入5 流入6 流入7 流入8 流入9", tiles(map));
        assertTrue(mapCaption(plates).contains("主力资金流入越大"));

        // rb_two_view switches to the 流出 tab; the wait then requires names from the orderSort=1
        // reply.
        plates.findViewById(R.id.rb_two_view).performClick();
        waitFor(() -> tiles(map).startsWith("流出"));
        assertEquals("流出0 流出1 流出2 流出3 流出4 流出5 流出6 流出7 流出8 流出9", tiles(map));
        assertTrue(mapCaption(plates).contains("主力资金流出越大"));
    }

    @Test
    public void aMoneyFlowOfFewerThanTenPlatesMapsThemAll() throws Exception {
        // Only three plates, fewer than the map's ten tiles, so all three must be mapped.
        stub.put("api/v4/market/fundQuantization/index/orderSort=2", zijin("流入", 3));
        ViewGroup map = openHsPage().getChildFragmentManager().findFragmentByTag(AllMarketPlateFragment.Companion.getTAG())
                .getView().findViewById(R.id.frame_in);
        waitFor(() -> tiles(map).startsWith("流入"));
        assertEquals("流入0 流入1 流入2", tiles(map));
    }

    @Test
    public void theMoneyFlowMapScreenMapsEveryPlateAlsoWhenItReturnsWithMore() throws Exception {
        stub.put("api/v4/market/fundQuantization/index/orderSort=2", zijin("流入"));
        // ThemeZijinActivity.start only fires an intent; the next line takes that intent from the
        // application's shadow and builds the screen from it.
        ThemeZijinActivity.start(RuntimeEnvironment.getApplication(), 2);
        ActivityController<ThemeZijinActivity> map = Robolectric.buildActivity(ThemeZijinActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ViewGroup frame = map.get().findViewById(R.id.frame);
        waitFor(() -> tiles(frame).startsWith("流"));
        // Ten tiles for ten plates on the first load.
        assertEquals(10, frame.getChildCount());

        stub.put("api/v4/market/fundQuantization/index/orderSort=2", zijin("流入", 20));
        // pause then resume makes the screen request again. The reply now has 20 plates, and all
        // 20 must be mapped.
        map.pause().resume();
        waitFor(() -> frame.getChildCount() == 20);
    }

    /**
     * Joins the stock names in the adapter's current order.
     */
    private static String names(HsRankFragment rank) {
        return rank.getRankAdapter().getData().stream().map(StkData.Data.RepDataStkData::getZhongWenJianCheng)
                .collect(Collectors.joining(" "));
    }

    @Test
    public void theRiseAndFallTabsListTheStocksByTheirChange() throws Exception {
        // Changes of 1.2, -2.86 and 5.5. The rise tab sorts from highest to lowest, giving 浦发银行
        // (5.5), 中国平安 (1.2), 万科A (-2.86); the fall tab gives the reverse.
        stub.put("stkdata", "{\"Err\":0,\"Data\":{\"Id\":1,\"RepDataStkData\":["
                + "{\"Obj\":\"SH601318\",\"ZhongWenJianCheng\":\"中国平安\",\"ZuiXinJia\":50.1,\"ZhangFu\":1.2},"
                + "{\"Obj\":\"SZ000002\",\"ZhongWenJianCheng\":\"万科A\",\"ZuiXinJia\":7.82,\"ZhangFu\":-2.86},"
                + "{\"Obj\":\"SH600000\",\"ZhongWenJianCheng\":\"浦发银行\",\"ZuiXinJia\":10.5,\"ZhangFu\":5.5}]}}");
        HsRankFragment rank = (HsRankFragment) openHsPage().getChildFragmentManager().findFragmentByTag(HsRankFragment.Companion.getTAG());
        waitFor(() -> rank.getRankAdapter().getData().size() == 3);
        assertEquals("浦发银行 中国平安 万科A", names(rank));

        rank.getView().findViewById(R.id.ll_diefu).performClick();
        // The wait ends once the lowest change, 万科A, leads the list.
        waitFor(() -> names(rank).startsWith("万科A"));
        assertEquals("万科A 中国平安 浦发银行", names(rank));
    }

    /** The luminance of the map tile that names the plate, as its background draws it. */
    private static float shade(ViewGroup map, String plate) {
        // Unlike tiles(), this assumes every child has an R.id.name view and a BitmapDrawable
        // background; a plate with no tile ends in the AssertionError below.
        for (int i = 0; i < map.getChildCount(); i++) {
            View tile = map.getChildAt(i);
            if (plate.equals(((TextView) tile.findViewById(R.id.name)).getText().toString())) {
                // Pixel (1,1) samples the tile's background colour; a lower luminance is read as a
                // deeper shade.
                return Color.luminance(((BitmapDrawable) tile.getBackground()).getBitmap().getPixel(1, 1));
            }
        }
        throw new AssertionError("no tile " + plate);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlateUpMoreThanFivePercentMapsADeeperRedThanOneUpOnePercent() throws Exception {
        // replaceFirst changes only the first plate, 流入0, to +6.00%; 流入1 keeps +1.00% as the
        // comparison.
        stub.put("api/v4/market/fundQuantization/index/orderSort=2", zijin("流入").replaceFirst("\\+1\\.00%", "+6.00%"));
        ViewGroup map = openHsPage().getChildFragmentManager().findFragmentByTag(AllMarketPlateFragment.Companion.getTAG())
                .getView().findViewById(R.id.frame_in);
        waitFor(() -> tiles(map).startsWith("流入"));
        // The message prints both luminances, so a failure shows how far apart they were.
        assertTrue("+6% " + shade(map, "流入0") + " vs +1% " + shade(map, "流入1"), shade(map, "流入0") < shade(map, "流入1"));
    }
}
