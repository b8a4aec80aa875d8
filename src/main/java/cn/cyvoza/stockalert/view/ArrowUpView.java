/*
 * Draws a small upward arrow in fixed pixels that do not scale with view size or density: a shaft
 * at x 4 from y 20 up to 6 and a triangle outline with its tip at (4, 2) and base from (2, 6) to
 * (6, 6). The head uses colorPrimaryRed at 3 px, the shaft plain red at 2 px.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.cyvoza.stockalert.R;

public class ArrowUpView extends View {

    private Canvas myCanvas;
    private Paint arrowPaint = new Paint();
    private Paint linePaint = new Paint();
    private Context context;

    public ArrowUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        setArrowPaint();
        setLinePaint();
    }

    public ArrowUpView(Context context) {
        this(context,null);
    }

    public ArrowUpView(Context context, AttributeSet attrs) {
        this(context,attrs,-1);
    }

    /**
     * drawAL draws on the canvas stored here, so it may only run from within onDraw; called before
     * the first draw it finds myCanvas null.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        myCanvas = canvas;
        drawAL();
    }

    public void setArrowPaint() {
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(context.getResources().getColor(R.color.colorPrimaryRed));
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(3);
    }

    private void setLinePaint() {
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
    }

    public void drawAL() {
        myCanvas.drawLine(4,20,4,6,linePaint);
        Path p=new Path();
        p.moveTo(4,2);
        p.lineTo(2,6);
        p.lineTo(6,6);
        p.close();
        myCanvas.drawPath(p,arrowPaint);
    }

}
