package cn.cyvoza.stockalert.stock_detail;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4, stock detail: the stock screen, opened as the app opens it for a code, shows the name and
 * the latest price the quote server holds for that code, also when the quote leaves out fields
 * such as the volume ratio.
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
        stub.close();
    }

    @Test
    public void detailShowsTheServersQuote() throws Exception {
        stub.put("stkdata", "{\"Qid\":\"\",\"Err\":0,\"Data\":{\"Id\":1,\"RepDataStkData\":[{\"Obj\":\"SH600000\","
                + "\"ZhongWenJianCheng\":\"浦发银行\",\"ZuiXinJia\":10.5,\"ZhangDie\":0.2,\"ZhangFu\":1.94,\"ZuoShou\":10.3}]}}");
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
