/*
 * A vertical layout whose first child is a panel that folds up as its top margin goes from 0 to
 * minus its height. onInterceptTouchEvent takes over a vertical drag once it passes the touch slop
 * in a direction the current state allows. onTouchEvent then follows the finger and reports the
 * open ratio, and on release snaps the panel open or shut at the halfway point and reports the
 * settled state. With fewer than two children no drag is handled.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A top panel over a content view: dragging up folds the panel away, dragging down (while touch
 * mode says the content is at its top) opens it again. The listener hears the slide ratio
 * (1 open, 0 folded) and each settled state.
 */
public class DragTopView extends LinearLayout {

    public enum PanelState {
        EXPANDED, COLLAPSED, SLIDING
    }

    public interface PanelListener {
        void onSliding(float ratio);

        void onRefresh();

        void onPanelStateChanged(PanelState panelState);
    }

    private PanelListener listener;
    private boolean touchMode = true;
    private PanelState state = PanelState.EXPANDED;
    private final int touchSlop;
    /**
     * downY is where the press began, for the slop test; lastY is the previous event's position,
     * for the step of each move.
     */
    private float downY, lastY;
    /**
     * Whether the current gesture has been taken from the children; reset on each press.
     */
    private boolean dragging;

    public DragTopView(Context context) {
        this(context, null);
    }

    public DragTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DragTopView listener(PanelListener listener) {
        this.listener = listener;
        return this;
    }

    /** Whether the content is at its top, so that a drag down may open the panel. */
    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    private View top() {
        // The first child counts as the panel only when a content child follows it.
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    private int offset() {
        return ((LayoutParams) top().getLayoutParams()).topMargin;
    }

    private void setOffset(int offset) {
        View top = top();
        int h = top.getHeight();
        LayoutParams params = (LayoutParams) top.getLayoutParams();
        // Clamped between -h (fully folded) and 0 (fully open); e.g. h 200 with offset 30 gives 0,
        // and with offset -250 gives -200.
        params.topMargin = Math.max(-h, Math.min(0, offset));
        top.setLayoutParams(params);
        // The ratio is 1 + margin / h, so margin -50 with h 200 gives 0.75; skipped while the
        // panel has no height, which would divide by zero.
        if (listener != null && h > 0) listener.onSliding(1f + params.topMargin / (float) h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (top() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // An upward drag is taken unless the panel is already folded; a downward one only
                // when touch mode is on and the panel is not already open.
                boolean up = dy < -touchSlop && state != PanelState.COLLAPSED;
                boolean down = dy > touchSlop && touchMode && state != PanelState.EXPANDED;
                dragging = up || down;
                break;
        }
        // Returning true takes the rest of the gesture from the children and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (top() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the last event, not since the press, so each move adds
                // only its own step.
                setOffset(offset() + (int) (ev.getY() - lastY));
                lastY = ev.getY();
                // Any move, even one cut short by the clamp, counts as sliding until release.
                state = PanelState.SLIDING;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer end: with panel height 200, margin -90 opens and margin -110
                // folds.
                boolean open = offset() > -top().getHeight() / 2;
                setOffset(open ? 0 : -top().getHeight());
                state = open ? PanelState.EXPANDED : PanelState.COLLAPSED;
                if (listener != null) listener.onPanelStateChanged(state);
                return true;
        }
        // Consuming every other action, including a press that reaches here, keeps the rest of the
        // gesture coming to this view.
        return true;
    }
}
