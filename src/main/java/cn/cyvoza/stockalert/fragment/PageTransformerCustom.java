/*
 * Shrinks pages beside the centre of a ViewPager toward 90 percent scale and shifts them toward
 * the centre by up to an eighth of the page width. Pages more than one step away stay at the full
 * shrink and shift.
 */
package cn.cyvoza.stockalert.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

public class PageTransformerCustom implements ViewPager.PageTransformer {
    float x1 = 9;
    float x2 = 10;
    float defaultScaleX = x1 / x2;
    float defaultScaleY = x1 / x2;

    @Override
    public void transformPage(View page, float position) {
        // Integer division happens before conversion, so a width of 1085 gives 135.
        float transX = page.getWidth() / 8;

        if (position < -1) {
            page.setScaleX(defaultScaleX);
            page.setScaleY(defaultScaleY);
            page.setTranslationX(transX);
        } else if (position <= 0) {
            // Scale grows linearly with position: -0.5 gives 0.95, and -1 gives 0.9, which matches
            // the off-screen default.
            page.setScaleX(1 + position / x2);
            page.setScaleY(1 + position / x2);

            // A left-side page gets a positive shift, moving it right toward the centre.
            float coord = (0.0f - position) * transX;

            page.setTranslationX(coord);

        } else if (position > 0 && position <= 1) {
            page.setScaleX(1 - position / x2);
            page.setScaleY(1 - position / x2);
            float coord = 0.0f - position * transX;

            page.setTranslationX(coord);
        } else {
            page.setScaleX(defaultScaleX);
            page.setScaleY(defaultScaleY);
            page.setTranslationX(-transX);
        }
    }
}
