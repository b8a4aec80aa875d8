/*
 * A horizontal slider holding an FC amount from 1 to length, drawn as a grey track, a red filled
 * part and a red knob showing the number. A touch maps its x position across the width to the
 * amount and redraws; the listener hears dragStart on the press and dragEnd on release or cancel.
 * setLength clamps the current amount into the new range, and getFcNum reads it back.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider for the FC amount of a guess, from 1 to the length set; dragging it tells the
 * listener when a drag starts and ends.
 */
public class DragIndicator extends View {

    public interface DragListener2 {
        void dragStart();

        void dragEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Upper end of the range; setLength keeps it at least 1, so the division in onDraw has a
     * non-zero divisor.
     */
    private int length = 100;
    private int fcNum = 1;
    private boolean touchEnabled = true;
    private DragListener2 listener;

    public DragIndicator(Context context) {
        super(context);
    }

    public DragIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The most FC the slider offers; the amount is kept within it. */
    public void setLength(int length) {
        this.length = Math.max(1, length);
        // E.g. amount 80 with a new length 50 becomes 50; a length of 0 or less is first raised to
        // 1.
        fcNum = Math.min(Math.max(1, fcNum), this.length);
        invalidate();
    }

    public int getFcNum() {
        return fcNum;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragListener2(DragListener2 listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would divide by zero below; a disabled or unmeasured slider returns false
        // so the touch is not consumed here.
        if (!touchEnabled || getWidth() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.dragStart();
                // fall through: the press already sets the amount
            case MotionEvent.ACTION_MOVE:
                float ratio = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
                // E.g. width 400, length 100 and x 123 give ratio 0.3075 and amount round(30.75) =
                // 31; a touch at the far left still gives 1, never 0.
                fcNum = Math.max(1, Math.round(ratio * length));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.dragEnd();
                return true;
        }
        // Other actions, such as a second finger, are consumed but change nothing.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // Knob position in pixels, proportional to the amount; e.g. width 400 and amount 25 of 100
        // give x 100.
        float x = getWidth() * fcNum / (float) length;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(cy / 3);
        canvas.drawLine(0, cy, getWidth(), cy, paint);
        paint.setColor(Color.parseColor("#F45D50"));
        canvas.drawLine(0, cy, x, cy, paint);
        // The knob centre is clamped by its radius so the circle stays inside the view at both
        // ends.
        canvas.drawCircle(Math.max(cy / 2, Math.min(getWidth() - cy / 2, x)), cy, cy / 2, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cy / 2);
        // cy + cy/6 lowers the baseline a little so the digits sit near the knob's centre.
        canvas.drawText(String.valueOf(fcNum), Math.max(cy / 2, Math.min(getWidth() - cy / 2, x)), cy + cy / 6, paint);
    }
}
