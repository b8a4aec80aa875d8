// Stand-in for skin-support 3.x (skin.support), written from this app's callers: no skin packages
// are loaded, so every lookup hands back the app's own resources.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout that takes the skin: its background is the app's own. */
public class SkinCompatFrameLayout extends FrameLayout {
    public SkinCompatFrameLayout(Context context) {
        super(context);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
