/*
 * Draws a small downward arrow at fixed pixel positions near the top-left corner: a vertical shaft
 * at x 4 from y 2 to 16, then a triangle outline with its tip at (4, 20) and base from (2, 16) to
 * (6, 16). Both paints use the stockDown colour; the head stroke is 3 px and the shaft 2 px.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.cyvoza.stockalert.R;

public class ArrowDownView extends View {

    private Canvas myCanvas;
    private Paint arrowPaint = new Paint();
    private Paint linePaint = new Paint();
    private Context context;

    public ArrowDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        setArrowPaint();
        setLinePaint();
    }

    public ArrowDownView(Context context) {
        this(context,null);
    }

    public ArrowDownView(Context context, AttributeSet attrs) {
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
        arrowPaint.setColor(context.getResources().getColor(R.color.stockDown));
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(3);
    }

    private void setLinePaint() {
        linePaint.setAntiAlias(true);
        linePaint.setColor(context.getResources().getColor(R.color.stockDown));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
    }

    public void drawAL() {
        myCanvas.drawLine(4,2,4,16,linePaint);
        Path p=new Path();
        p.moveTo(4,20);
        p.lineTo(2,16);
        p.lineTo(6,16);
        p.close();
        myCanvas.drawPath(p,arrowPaint);
    }

}
