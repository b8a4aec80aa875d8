// Stand-in for the Google I/O sample's SlidingTabLayout (google.samples.apps.iosched), written from
// this app's callers: the tab strip view that the layout places; the code only looks it up.
package google.samples.apps.iosched.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SlidingTabLayout extends HorizontalScrollView {
    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
