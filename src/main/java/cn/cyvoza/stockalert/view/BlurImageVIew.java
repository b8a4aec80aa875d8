/*
 * Draws a blurred, darkened copy of another view, given through setView, as this view's content.
 * Each onDraw renders that view into a bitmap, blurs it with a RenderScript intrinsic at radius 12
 * and paints the result at the top-left, then covers it with a translucent black layer. The
 * RenderScript context is made in the constructor, freed on detach and rebuilt on the next attach.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

public class BlurImageVIew extends View {

    private View mView;

    private RenderScript mRenderScript;
    private ScriptIntrinsicBlur mBlurScript;
    private Bitmap mInBmp, mOutBmp;

    public BlurImageVIew(Context context) {
        this(context, null);
    }

    public BlurImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialise renderscript context
        mRenderScript = RenderScript.create(context);
        // Blur script
        mBlurScript = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
        mBlurScript.setRadius(12f); // Valid range 0.0-25.0
    }

    public void setView(View view) {
        this.mView = view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without a source view there is nothing to capture, so this view stays empty.
        if(mView == null){
            return;
        }

        int layoutWidth = mView.getWidth();
        int layoutHeight = mView.getHeight();

        // Expanded width and height, rounded up to the next multiple of 4
        int expandedWidth = layoutWidth - (layoutWidth % 4) + 4;
        int expandedHeight = layoutHeight - (layoutHeight % 4) + 4;

        // Check if we need to initialise our bitmaps
        if (mOutBmp == null || mOutBmp.getWidth() != expandedWidth || mOutBmp.getHeight() != expandedHeight) {
            mInBmp = Bitmap.createBitmap(expandedWidth, expandedHeight, Bitmap.Config.ARGB_8888);
            if (mInBmp == null) {
                return;
            }
            mOutBmp = Bitmap.createBitmap(expandedWidth, expandedHeight, Bitmap.Config.ARGB_8888);
            if (mOutBmp == null) {
                return;
            }
        }

        // Capture our snapshot
        Canvas inCanvas = new Canvas(mInBmp);
        // Fresh allocations are made on every draw; outAlloc takes inAlloc's type so it matches
        // the bitmap's size and pixel format.
        Allocation inAlloc = Allocation.createFromBitmap(mRenderScript, mInBmp, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation outAlloc = Allocation.createTyped(mRenderScript, inAlloc.getType());
        // Pre-fills the snapshot with the source's solid background colour when it has one,
        // otherwise clears it, so pixels from the previous frame do not leak into the blur.
        if(mView.getBackground() != null && mView.getBackground() instanceof ColorDrawable){
            mInBmp.eraseColor(((ColorDrawable) mView.getBackground()).getColor());
        }else{
            mInBmp.eraseColor(Color.TRANSPARENT);
        }
        mView.draw(inCanvas);

        // Give our pixel data to Renderscript
        inAlloc.copyFrom(mInBmp);
        // Blur the pixels
        mBlurScript.setInput(inAlloc);
        mBlurScript.forEach(outAlloc);
        // Write the pixels to our bitmap
        outAlloc.copyTo(mOutBmp);

        // Finally, draw our blurred bitmap onto the canvas
        canvas.save();
        canvas.drawBitmap(mOutBmp, 0.0f, 0.0f, null);
        canvas.restore();
        // Draw our masking brightness value
        canvas.drawColor(Color.argb(100, 0, 0, 0));
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only true after a detach has destroyed the context; on first attach the constructor's
        // objects are still present.
        if (mRenderScript == null) {
            mRenderScript = RenderScript.create(getContext());
            mBlurScript = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
            mBlurScript.setRadius(12f); // Valid range 0.0-25.0
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mRenderScript != null) {
            mRenderScript.destroy();
            mRenderScript = null;
            mBlurScript = null;
        }
    }
}
