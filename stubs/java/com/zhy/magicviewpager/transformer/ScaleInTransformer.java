// Stand-in for MagicViewPager (com.zhy.magicviewpager), written from this app's callers: a page
// transformer that shrinks the pages beside the current one.
package com.zhy.magicviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float away = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * away;
        page.setPivotY(page.getHeight() / 2f);
        page.setPivotX(position < 0 ? page.getWidth() : 0f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
