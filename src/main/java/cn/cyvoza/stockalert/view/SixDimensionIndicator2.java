/*
 * A FrameLayout that inflates six_dimension_2 and collects its six image slots in order, from
 * layout_11 to layout_66. showIndicator lights the first slots with the bg_arrow_center drawable
 * taken from the skin-aware resources. It only ever sets images and never clears them, so a later
 * call with a smaller count leaves the slots lit earlier still lit.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cyvoza.stockalert.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * @brief 六维评估指标2
 */
public class SixDimensionIndicator2 extends FrameLayout {
    private Context context;
    /**
     * Indexes 0 to 5 match layout_11 to layout_66; showIndicator relies on exactly six entries.
     */
    private List<ImageView> images;

    public SixDimensionIndicator2(Context context) {
        this(context, null);
    }

    public SixDimensionIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Inflated with attachToRoot false and then added by hand, so the inflated view becomes a
        // child of this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.six_dimension_2, this, false);
        addView(view);

        images = new ArrayList<>();

        View layout_11 = view.findViewById(R.id.layout_11);
        images.add((ImageView) layout_11.findViewById(R.id.img));//1

        View layout_22 = view.findViewById(R.id.layout_22);
        images.add((ImageView) layout_22.findViewById(R.id.img));//2

        View layout_33 = view.findViewById(R.id.layout_33);
        images.add((ImageView) layout_33.findViewById(R.id.img));//3

        View layout_44 = view.findViewById(R.id.layout_44);
        images.add((ImageView) layout_44.findViewById(R.id.img));//4

        View layout_55 = view.findViewById(R.id.layout_55);
        images.add((ImageView) layout_55.findViewById(R.id.img));//5

        View layout_66 = view.findViewById(R.id.layout_66);
        images.add((ImageView) layout_66.findViewById(R.id.img));//6
    }

    /**
     * Slots 0 to 4 light when their index is below count, and slot 5 lights only when count is
     * exactly 6. For count 3, slots 0 to 2 light. For count 7, slots 0 to 4 light but slot 5 does
     * not. A count of 0 or less lights nothing.
     */
    public void showIndicator(int count) {
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                if (i < count) {
                    images.get(i).setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.bg_arrow_center));
                }
            } else if (i == 5) {
                if (count == 6) {
                    images.get(i).setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.bg_arrow_center));
                }
            } else {
                if (i < count) {
                    images.get(i).setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.bg_arrow_center));
                }
            }
        }
    }
}
