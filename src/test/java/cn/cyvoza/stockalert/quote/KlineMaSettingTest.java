/*
 * Checks KlineMaSettingActivity's period fields: typed values are clamped into range, saving
 * writes the periods that Store.ma reads back, an empty field blocks saving, and revert restores
 * the defaults. Rows come from the recycler_content list. period() measures and lays the list out
 * before each read so its rows exist as children. Because the store lasts for the whole run,
 * tearDown blanks KEY_MAPM so that each later test starts from the default periods.
 */
package cn.cyvoza.stockalert.quote;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.MAConfig;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MA settings: a period is held within 1 to 610 as it is typed, an empty period keeps the
 * settings from being saved, and reverting brings back the default periods.
 */
@RunWith(RobolectricTestRunner.class)
public class KlineMaSettingTest {

    @After
    public void tearDown() {
        // XmlDb keeps one store for the whole run: the default periods again for the tests after
        XmlDb.open(RuntimeEnvironment.getApplication()).save(Store.KEY_MAPM, "");
    }

    /**
     * Exact 1080×1920 specs followed by layout() bind the rows on screen, so getChildAt(row)
     * returns a row view. Without this, the child could be missing.
     */
    private static EditText period(RecyclerView rows, int row) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getChildAt(row).findViewById(R.id.et_ma);
    }

    @Test
    public void periodsAreClampedAndSaved() {
        Application app = RuntimeEnvironment.getApplication();
        KlineMaSettingActivity screen = Robolectric.buildActivity(KlineMaSettingActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_content);
        // 700 is above 610 and 0 is below 1; both are clamped while being typed, so reading the
        // field back right away shows the bound.
        period(rows, 0).setText("700");
        period(rows, 1).setText("0");
        assertEquals("610", period(rows, 0).getText().toString());
        assertEquals("1", period(rows, 1).getText().toString());

        screen.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the store rather than the screen, which proves the save went through.
        MAConfig[] saved = Store.getStore().ma(app);
        assertEquals(610, saved[0].getValue());
        assertEquals(1, saved[1].getValue());
        // Row 2 was not touched, so it keeps its default of 20.
        assertEquals(20, saved[2].getValue());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A successful save closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyPeriodIsNotSavedAndRevertBringsTheDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        KlineMaSettingActivity screen = Robolectric.buildActivity(KlineMaSettingActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_content);
        period(rows, 1).setText("");
        screen.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的值", ShadowToast.getTextOfLatestToast());
        // The refused save leaves row 1's stored default of 10 in place.
        assertEquals(10, Store.getStore().ma(app)[1].getValue());
        // A failed save keeps the screen open.
        assertFalse(screen.isFinishing());

        // Revert refills the fields from the defaults, so row 1 shows "10" again.
        screen.findViewById(R.id.tv_revert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10", period(rows, 1).getText().toString());
    }
}
