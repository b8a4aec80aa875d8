// Stand-in for MagicViewPager (com.zhy.magicviewpager), written from this app's callers: a page
// transformer that fades the pages beside the current one, then applies the transformer it wraps.
package com.zhy.magicviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.5f;
    private final ViewPager.PageTransformer mPageTransformer;

    public AlphaPageTransformer(ViewPager.PageTransformer pageTransformer) {
        mPageTransformer = pageTransformer;
    }

    @Override
    public void transformPage(View page, float position) {
        float away = Math.min(1f, Math.abs(position));
        page.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * (1f - away));
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(page, position);
        }
    }
}
