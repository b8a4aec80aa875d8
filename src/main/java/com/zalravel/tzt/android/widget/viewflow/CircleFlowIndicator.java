/*
 * Draws a horizontal page indicator: one outlined circle per page of a ViewFlow (two when none is
 * attached) and one filled circle that slides along the row as scroll positions arrive. The
 * onScrolled methods, setViewFlow and SetFlowWidth store the scroll offset and the width of one
 * page, then invalidate so that onDraw recomputes the filled circle's offset from them. Circles
 * are spaced one radius apart, and onMeasure asks for just enough room for that row.
 */
package com.zalravel.tzt.android.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View implements FlowIndicator {

	/**
	 * Display density, applied to radius once by the constructors; changing it later does not
	 * resize the circles.
	 */
	float m_nDensity = 1;
	
    /**
     * Pixel radius after construction; the compound assignment truncates, so density 1.5 turns 4
     * into 6 and 1.33 turns 4 into 5.
     */
    private int radius = 4;  // 球径

    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill   = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    private ViewFlow viewFlow;
    private float currentScroll = 0;
    /**
     * Pixel width of one page; while it is zero the filled circle stays on the first position.
     */
    private int flowWidth = 0;
    
    public CircleFlowIndicator(Context context, float density) {
    	super(context);
    	initColors(Color.WHITE, Color.WHITE);
    	m_nDensity = density;
		radius *= m_nDensity; 
	}
    

	public CircleFlowIndicator(Context context, AttributeSet attrs,float density) {
		super(context, attrs);
		m_nDensity = density;
		radius *= m_nDensity;
		initColors(Color.WHITE, Color.WHITE);
	}

	private void initColors(int fillColor, int strokeColor) {
		mPaintStroke.setStyle(Style.STROKE);
		mPaintStroke.setColor(strokeColor);
		mPaintFill.setStyle(Style.FILL);
		mPaintFill.setColor(fillColor);
    }
	
	
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
		
		int viewsCount = 2;
		if(viewFlow != null)
			viewsCount = viewFlow.getViewsCount();
		
        // Top padding is added to half the full height, so nonzero top padding moves the row below
        // the true centre.
        int cy = getPaddingTop() + (getHeight() / 2);
        // Circle i is centred at paddingLeft + cx + radius + 3 * radius * i. With radius 6, 3
        // views, no padding and width 100, cx is 26 and the centres are 32, 50 and 68.
        int cx = ((getWidth() - getPaddingLeft() - getPaddingRight()
                - (2 * radius * viewsCount + radius * (viewsCount - 1))) / 2);
        for(int iLoop = 0; iLoop < viewsCount; iLoop++){
    		canvas.drawCircle(
    				getPaddingLeft() + cx + radius + (2 * radius + radius) * iLoop, 
    				cy, 
    				radius, mPaintStroke);
        }
        // Each page of scroll moves the fill one circle pitch (3 * radius): with radius 6,
        // flowWidth 320 and scroll 640, nXFill is 640 * 18 / 320 = 36, which lands on the third
        // centre, 68. Without a ViewFlow, currentScroll is read as a count of pages, so 1.5 gives
        // 27.
        int nXFill = 0;
        if(flowWidth != 0){
        	if(viewFlow != null){
                nXFill = (int)(currentScroll * (2 * radius + radius) / flowWidth);
        	}
        	else{
        		nXFill = (int)(currentScroll * (2 * radius + radius));
        	}
        }
		canvas.drawCircle(
				cx + getPaddingLeft() + radius + nXFill, 
				cy, 
				radius, mPaintFill);
		
	}

	public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        if(viewFlow != null)
        	flowWidth = viewFlow.getWidth();
        invalidate();
	}

	/**
	 * With no ViewFlow this value only has to be nonzero to enable the fill offset, because that
	 * branch does not divide by it.
	 */
	public void SetFlowWidth(int width){
		flowWidth = width;
		invalidate();
	}
	
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
        if(viewFlow != null)
        	flowWidth = viewFlow.getWidth();
		invalidate();
	}
	
	/**
	 * This float overload is not part of FlowIndicator, so a caller needs this class's type to
	 * pass fractional positions.
	 */
	public void onScrolled(float h, int v, int oldh, int oldv) {
		currentScroll = h;
        if(viewFlow != null)
        	flowWidth = viewFlow.getWidth();
		invalidate();
	}
    
	@Override
	public void onSwitched(View view, int position) {
	}
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
      	setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));

    }
    
    /**
     * Unless given an exact size, asks for the padding plus the row plus one pixel: radius 6 and 3
     * pages give 36 + 12 + 1 = 49. AT_MOST caps the result at the given size.
     */
    private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			int viewsCount = 2;
			if(viewFlow != null)
				viewsCount = viewFlow.getViewsCount();
			
			// Calculate the width according the views count
			result = getPaddingLeft() + getPaddingRight()
					+ (viewsCount * 2 * radius) + (viewsCount - 1) * radius
					+ 1;
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST){
				result = Math.min(result, specSize);
			}
				
		}
		return result;
	}

    /**
     * Same rule for height: one diameter plus vertical padding plus one pixel, so radius 6 with no
     * padding asks for 13.
     */
    private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the height
			result = 2 * radius + getPaddingTop() + getPaddingBottom() + 1;
			// Respect AT_MOST value if that was what is called for by
			// measureSpec

			if (specMode == MeasureSpec.AT_MOST){
				result = Math.min(result, specSize);
			}
				
		}
		return result;
	}
    
	public void setFillColor(int color){
		mPaintFill.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color){
		mPaintStroke.setColor(color);
		invalidate();
	}
    
}
