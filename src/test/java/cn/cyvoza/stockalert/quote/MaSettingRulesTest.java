package cn.cyvoza.stockalert.quote;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * MA settings: a line's period steps up and down with its buttons, never below 1 (typing
 * and saving: KlineMaSettingTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MaSettingRulesTest {

    @After
    public void tearDown() {
        // XmlDb keeps one store for the whole run: the default lines again for the tests that follow
        XmlDb.open(RuntimeEnvironment.getApplication()).save(Store.KEY_MAPM, "");
    }

    @Test
    public void periodsStepWithinBounds() {
        KlineMaSettingActivity screen = Robolectric.buildActivity(KlineMaSettingActivity.class).setup().get();
        RecyclerView lines = screen.findViewById(R.id.recycler_content);
        assertEquals(6, lines.getAdapter().getItemCount());
        View first = lines.findViewHolderForAdapterPosition(0).itemView;
        EditText period = first.findViewById(R.id.et_ma);
        assertEquals("5", period.getText().toString());

        first.findViewById(R.id.iv_add).performClick();
        assertEquals("6", period.getText().toString());
        for (int i = 0; i < 7; i++) {
            first.findViewById(R.id.iv_subtract).performClick();
        }
        assertEquals("1", period.getText().toString());
    }
}
