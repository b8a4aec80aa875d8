package cn.cyvoza.stockalert.quote;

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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6, market plates: the industry plates page lists the plates the server ranks, each with its
 * leading stock and its change.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketPlatesJobTest {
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

    private static String plate(String name, String code, String leader, String rate) {
        return "{\"industryGroup\":\"" + name + "\",\"effect\":\"88\",\"stockName\":\"" + leader
                + "\",\"upDownRate\":\"" + rate + "\",\"curPrice\":\"10.00\",\"upDownNum\":\"0.1\",\"eCode\":\"" + code + "\"}";
    }

    @Test
    public void platesListTheServersRanking() throws Exception {
        stub.put("api/v4/market/mediaHeatQuantization/index", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + plate("银行", "BK0475", "浦发银行", "+1.25%") + "," + plate("证券", "BK0473", "中信证券", "-0.80%") + "]}");
        QuotePlateMoreActivity screen = Robolectric.buildActivity(QuotePlateMoreActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_content);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("银行", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("浦发银行", ((TextView) first.findViewById(R.id.tv_lzg_name)).getText().toString());
        assertEquals("证券", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }
}
