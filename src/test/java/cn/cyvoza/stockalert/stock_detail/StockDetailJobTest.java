package cn.cyvoza.stockalert.stock_detail;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.quote.KlineMaSettingActivity;
import cn.cyvoza.stockalert.stock_detail.quote.kline.ChartFragmentN;
import cn.cyvoza.stockalert.stock_detail.quote.kline.MinFragment;
import cn.cyvoza.stockalert.stock_detail.quote.kline.NewKMALineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4, stock detail: the stock screen, opened as the app opens it for a code, shows the name and
 * the latest price the quote server holds for that code (not another stock's), also when the quote leaves out fields
 * such as the volume ratio; its K-line tabs switch the chart on a tap, and the MA settings open from
 * the K-line's setting popup and are read back by the K-line.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailJobTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        XmlDb.open(RuntimeEnvironment.getApplication()).save(Store.KEY_MAPM, "");
        stub.close();
    }

    private static ActivityController<StockActivity> open() {
        Application app = RuntimeEnvironment.getApplication();
        StockActivity.start(app, "浦发银行", "SH600000");
        ActivityController<StockActivity> screen = Robolectric.buildActivity(StockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The chart page that the K-line tabs show now. */
    private static Fragment shownChart(ChartFragmentN chart) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : chart.getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void klineTabsSwitchTheChartOnATap() {
        ChartFragmentN chart = open().get().getStockFragment().getChartFragmentN();
        assertTrue(shownChart(chart) instanceof NewKMALineFragment);
        chart.getView().findViewById(R.id.chart1).performClick();
        assertTrue(shownChart(chart) instanceof MinFragment);
        assertTrue(chart.getView().findViewById(R.id.chart1).isSelected());
        chart.getView().findViewById(R.id.chart3).performClick();
        assertTrue(shownChart(chart) instanceof NewKMALineFragment);
    }

    @Test
    public void maSettingsOpenFromTheKlineSettingsAndTheKlineReadsThem() {
        ActivityController<StockActivity> screen = open();
        Fragment kline = shownChart(screen.get().getStockFragment().getChartFragmentN());
        kline.getView().findViewById(R.id.tv_setting).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_face_setting).performClick();
        assertFalse(popup.isShowing());
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(KlineMaSettingActivity.class.getName(), next.getComponent().getClassName());

        KlineMaSettingActivity settings = Robolectric.buildActivity(KlineMaSettingActivity.class, next).setup().get();
        RecyclerView rows = settings.findViewById(R.id.recycler_content);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_ma)).setText("7");
        settings.findViewById(R.id.tv_save).performClick();
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MA7:0.00", ((TextView) kline.getView().findViewById(R.id.tv_ma5)).getText().toString());
    }

    @Test
    public void detailShowsTheServersQuote() throws Exception {
        // The quote server holds the rows of all stocks; the screen asks for its own.
        stub.put("stkdata", "{\"Qid\":\"\",\"Err\":0,\"Data\":{\"Id\":1,\"RepDataStkData\":["
                + "{\"Obj\":\"SZ000002\",\"ZhongWenJianCheng\":\"万科A\",\"ZuiXinJia\":7.82,\"ZhangDie\":-0.23,\"ZuoShou\":8.05},"
                + "{\"Obj\":\"SH600000\",\"ZhongWenJianCheng\":\"浦发银行\",\"ZuiXinJia\":10.5,\"ZhangDie\":0.2,\"ZhangFu\":1.94,\"ZuoShou\":10.3}]}}");
        Application app = RuntimeEnvironment.getApplication();
        StockActivity.start(app, "浦发银行", "SH600000");
        StockActivity screen = Robolectric.buildActivity(StockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        long end = System.currentTimeMillis() + 10000;
        TextView price = null;
        while (System.currentTimeMillis() < end && (price == null || !"10.50".contentEquals(price.getText()))) {
            shadowOf(Looper.getMainLooper()).idle();
            price = screen.getStockFragment().getView() == null ? null
                    : screen.getStockFragment().getView().findViewById(R.id.tv_zuixinjia);
        }
        assertEquals("10.50", price.getText().toString());
        assertEquals("浦发银行", ((TextView) screen.getStockFragment().getView().findViewById(R.id.tv_stock_name)).getText().toString());
    }
}
