/*
 * Lets a screen close by dragging. attachToActivity reparents the window's content under this
 * layout. A touch is handed to a ViewDragHelper only when its down lands within edgeSize of an
 * enabled edge, and trackingEdge records that edge for the whole gesture. DragCallback limits
 * movement to that edge's direction; on release the content settles back at 0 or fully off-screen,
 * computeScroll drives that animation, and once the helper goes idle after an off-screen settle
 * the activity finishes without a transition.
 */
package com.cyvoza.stock.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that a drag starting near an enabled edge moves the content
 * away; let go past a third of the screen, it slides out and the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * Bit flags, so EDGE_LEFT | EDGE_RIGHT enables both edges.
     */
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_BOTTOM = 8;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private int edgeFlags = EDGE_LEFT;
    /**
     * Size of the touch zone in pixels; 20 dp by default, e.g. 60 px at density 3.
     */
    private int edgeSize;
    /**
     * Edge the current gesture began at, or 0 when the down hit no enabled edge; set on each
     * ACTION_DOWN and read by DragCallback.
     */
    private int trackingEdge;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    /**
     * Moves the activity's content view into this layout, which takes its place in the window.
     */
    public void attachToActivity(Activity activity) {
        // Must run once the content view exists, as SwipeBackActivity does from onPostCreate; the
        // decor's first child is moved under this layout.
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    /**
     * Edges are tested left, then right, then bottom, so overlapping zones pick the earlier one;
     * e.g. a bottom-left corner touch with both edges enabled reports left.
     */
    private int edgeAt(float x, float y) {
        if ((edgeFlags & EDGE_LEFT) != 0 && x <= edgeSize) return EDGE_LEFT;
        if ((edgeFlags & EDGE_RIGHT) != 0 && x >= getWidth() - edgeSize) return EDGE_RIGHT;
        if ((edgeFlags & EDGE_BOTTOM) != 0 && y >= getHeight() - edgeSize) return EDGE_BOTTOM;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Before attachToActivity there is nothing to drag, so every touch goes to the children.
        if (content == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            trackingEdge = edgeAt(event.getX(), event.getY());
        }
        // Only a down inside an edge zone lets the helper take over, so taps and scrolls elsewhere
        // still reach the content.
        return trackingEdge != 0 && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (trackingEdge == 0) {
            return super.onTouchEvent(event);
        }
        // Past that check a gesture belongs to the helper, which moves the captured content as the
        // finger moves.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle by one frame; posting another invalidate keeps
        // computeScroll running until it ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private boolean finishing;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == content && trackingEdge != 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example on a 1080 px wide layout: from the left edge, a left of -30 clamps to 0 and
            // 1200 clamps to 1080, so the content only moves right.
            if (trackingEdge == EDGE_LEFT) return Math.min(getWidth(), Math.max(left, 0));
            if (trackingEdge == EDGE_RIGHT) return Math.min(0, Math.max(left, -getWidth()));
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // A bottom-edge drag moves the content upward only, between -height and 0; other edges
            // keep top at 0.
            return trackingEdge == EDGE_BOTTOM ? Math.min(0, Math.max(top, -getHeight())) : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range only on the tracked axis lets the helper start a drag along that
            // axis alone.
            return trackingEdge == EDGE_BOTTOM ? 0 : getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return trackingEdge == EDGE_BOTTOM ? getHeight() : 0;
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int left = 0, top = 0;
            // Example: with a width of 1080, width / 3 is 360, so letting go at left 400 slides to
            // 1080 and finishes, while 300 returns to 0; release speed is not used.
            if (trackingEdge == EDGE_LEFT && child.getLeft() > getWidth() / 3) left = getWidth();
            else if (trackingEdge == EDGE_RIGHT && -child.getLeft() > getWidth() / 3) left = -getWidth();
            else if (trackingEdge == EDGE_BOTTOM && -child.getTop() > getHeight() / 3) top = -getHeight();
            // Set again on every release, so a drag that snaps back clears an earlier true.
            finishing = left != 0 || top != 0;
            dragHelper.settleCapturedViewAt(left, top);
            // The invalidate starts the computeScroll loop that runs the settle.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Finishes only after the settle reaches idle; isFinishing stops a second finish if
            // idle is reported again, and the zero transition drops the close animation.
            if (state == ViewDragHelper.STATE_IDLE && finishing && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
