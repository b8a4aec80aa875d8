package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;

/**
 * Job 9, AI and analysts: an analyst's research report, opened as the analyst screen opens it,
 * shows the report the server gives, with its institute, author and day.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalystJobTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(data.getRoot()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void researchReportShowsTheServersReport() throws Exception {
        backend.put("/reports/R42", "{\"message\":\"ok\",\"payload\":{\"Title\":\"Alpha Tech (600001) buy\","
                + "\"Brief\":\"Margins widen\",\"InstituteNameCN\":\"North Research\","
                + "\"ReportDate\":\"2026-12-01T08:00:00\",\"AuthorName\":\"Li Wei\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForecastActivity.class);
        intent.putExtra("qmxReportId", "R42");
        intent.putExtra("sName", "Alpha Tech");
        intent.putExtra("sCode", "600001");

        ForecastActivity screen = Robolectric.buildActivity(ForecastActivity.class, intent).setup().get();
        NewsJobTest.settle();

        assertEquals("Alpha Tech (600001) buy", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Margins widen", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("North Research", ((TextView) screen.findViewById(R.id.tv_org)).getText().toString());
        assertEquals("2026-12-01", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("Li Wei", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
    }
}
