/*
 * An ImageView that feeds every touch to a scale detector and a gesture detector. A pinch or a
 * drag first switches the view to matrix scaling, copying the fitted image matrix, then adds scale
 * or translation to that matrix. scale tracks the total zoom so it stays between 1 and 4. A double
 * tap clears the matrix and returns to fit-centre.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The image viewer's picture: pinch to zoom (1 to 4 times), drag to move, double tap to reset.
 */
public class GestureImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    /**
     * Total zoom relative to the fitted picture; dragging moves the picture only while it is above
     * 1.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ensureMatrix();
                // The product is clamped before dividing, so factor is only the step still
                // allowed; e.g. scale 3.5 and a pinch of 1.5 give 5.25, capped to 4, so factor is
                // about 1.14.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                // Scaling about the fingers' focus point keeps the spot under them in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    ensureMatrix();
                    // onScroll's distances are the previous position minus the current one, so
                    // they are negated to move the picture with the finger.
                    matrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                matrix.reset();
                scale = 1f;
                // Back in FIT_CENTER the view fits the picture again, and the next gesture copies
                // that fitted matrix afresh through ensureMatrix.
                setScaleType(ScaleType.FIT_CENTER);
                return true;
            }
        });
    }

    /** Starts from the picture as fitted, the first time it is moved or zoomed. */
    private void ensureMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    private void apply() {
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is asked not to take the touch, so a drag pans the picture
        // instead of scrolling or paging the parent.
        if (scale > 1f) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
