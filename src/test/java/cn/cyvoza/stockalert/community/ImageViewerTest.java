/*
 * Opens ImageViewerActivity with a JSON array of picture URIs and a start position. The test
 * checks the pager's page count, its first page and the "page/total" counter as pages change.
 * Without extras, no adapter is set.
 */
package cn.cyvoza.stockalert.community;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.community.activity.ImageViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image viewer a post's pictures open in: one page a picture, opened at the tapped
 * one, with a counter of the page shown (with room for its text).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Test
    public void theTappedPictureOpensAndTheCounterFollowsThePages() {
        // The extra names are used as they stand. Position 1 is zero-based, so the counter should
        // read "2/3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra(ImageViewerActivity.IAMGES, "[\"file:///a.png\",\"file:///b.png\",\"file:///c.png\"]")
                .putExtra(ImageViewerActivity.POSITION, 1);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vpImagePaper);
        TextView count = viewer.findViewById(R.id.tvCount);
        // Idling runs the posted work that sets the counter text and lays it out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", count.getText().toString());
        // A width above zero shows the counter was laid out with room for its text.
        assertTrue(count.getWidth() > 0);

        // The page changes without animation, so one idle is enough for the counter to read "3/3".
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", count.getText().toString());
    }

    @Test
    public void withoutPicturesThePagerStaysEmpty() {
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class).setup().get();
        assertEquals(null, ((ViewPager) viewer.findViewById(R.id.vpImagePaper)).getAdapter());
    }
}
