/*
 * Shrinks ViewPager pages by their distance from the centred position and slides them toward it,
 * so the centre page is full size and its neighbours drop to 80 percent.
 */
package cn.cyvoza.stockalert.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 轮播图效果（放大缩小）
 */
public class PageTransformerHome implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.80f;
    private static final float MAX_SCALE = 1.0f;
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        float scaleFactor;
        if (position < -1) { //[-Infinity,-1)
            // 这页滑出去左侧了
            scaleFactor = MIN_SCALE;
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else if (position <= 1) { // [-1,1]
            // 总是使最中间的页面是最大的
            scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else { // (1,+Infinity]
            // 这页滑到右侧了
            scaleFactor = MIN_SCALE;
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }

        // For a 1000×500 page at scale 0.9, hMargin is 50 and vMargin 25, so the page shifts 50 −
        // 12.5 = 37.5 toward the centre.
        float vMargin = pageHeight * (1 - scaleFactor) / 2;//高度调控比例
        float hMargin = pageWidth * (1 - scaleFactor) / 2;//宽度本来的适应比例
        if (position < 0) {
            view.setTranslationX(hMargin - vMargin / 2);//微调 宽度+
        } else {
            view.setTranslationX(-hMargin + vMargin / 2);//微调 宽度-
        }

    }
}
