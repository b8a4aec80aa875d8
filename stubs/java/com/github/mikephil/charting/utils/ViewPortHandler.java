// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/** The chart's content area inside the view, and the bounds of horizontal zoom. */
public class ViewPortHandler {
    final RectF mContentRect = new RectF();
    float mChartWidth, mChartHeight;
    float mMinScaleX = 1f, mMaxScaleX = Float.MAX_VALUE;
    /** Horizontal zoom and scroll of the content: x' = x * scale + translation. */
    final Matrix mMatrixTouch = new Matrix();

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
        limitTransAndScale(mMatrixTouch);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public void setMinMaxScaleX(float minScaleX, float maxScaleX) {
        mMinScaleX = Math.max(0.01f, minScaleX);
        mMaxScaleX = Math.max(mMinScaleX, maxScaleX);
        limitTransAndScale(mMatrixTouch);
    }

    /** The touch matrix zoomed by scaleX about x (the y scale stays 1). */
    public Matrix setZoom(float scaleX, float scaleY, float x, float y) {
        Matrix save = new Matrix(mMatrixTouch);
        save.postScale(scaleX, 1f, x, y);
        return save;
    }

    /** The touch matrix scrolled so that the pixel x of pts[0] comes to the content's left edge. */
    public Matrix translate(float[] pts) {
        Matrix save = new Matrix(mMatrixTouch);
        save.postTranslate(-(pts[0] - mContentRect.left), 0f);
        return save;
    }

    /** Takes the given matrix as the touch matrix, kept within the zoom bounds and the content. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        limitTransAndScale(mMatrixTouch);
        if (invalidate) {
            chart.invalidate();
        }
        return mMatrixTouch;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    public float getScaleX() {
        float[] v = new float[9];
        mMatrixTouch.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    public float getTransX() {
        float[] v = new float[9];
        mMatrixTouch.getValues(v);
        return v[Matrix.MTRANS_X];
    }

    void limitTransAndScale(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        float scale = Math.min(Math.max(mMinScaleX, v[Matrix.MSCALE_X]), mMaxScaleX);
        float left = mContentRect.left, right = mContentRect.right;
        float maxTrans = left * (1f - scale);
        float minTrans = right * (1f - scale);
        float trans = v[Matrix.MTRANS_X];
        if (scale >= 1f) {
            trans = Math.min(Math.max(trans, minTrans), maxTrans);
        } else {
            trans = maxTrans;
        }
        v[Matrix.MSCALE_X] = scale;
        v[Matrix.MTRANS_X] = trans;
        v[Matrix.MSCALE_Y] = 1f;
        v[Matrix.MTRANS_Y] = 0f;
        matrix.setValues(v);
    }
}
