/*
 * Draws a filled area chart of six points spread across the view's width, with the fill colour
 * underneath and a 2 px outline on top. Callers pass each point's height as a fraction of the view
 * height through fitDataAndInvalite, which stores them and schedules a redraw. All fractions start
 * at 0, which puts every point on the top edge and fills the whole view until that call.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.cyvoza.stockalert.R;

import java.util.ArrayList;
import java.util.List;

public class AnalystLineView extends View {

    private List<Integer> data = new ArrayList<>();
    private Paint paint;  //画笔
    private Paint paint2; //画笔
    private int colorStart = 0;
    private int colorEnd = 0;

    private float startBili; // 原点位置
    private float bili1; // 点1的位置
    private float bili2; // 点2的位置
    private float bili3; // 点3的位置
    private float bili4; // 点4的位置
    private float bili5; // 点5的位置

    public AnalystLineView(Context context) {
        this(context, null);
    }

    public AnalystLineView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AnalystLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);  //设置实心
        paint.setAntiAlias(true);   //设置画笔的锯齿效果
        paint.setColor(getResources().getColor(R.color.dash_red_line2));  //设置画笔颜色
        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(Paint.Style.STROKE);  //设置空心
        paint2.setAntiAlias(true);   //设置画笔的锯齿效果
        paint2.setStrokeWidth(2);
        paint2.setColor(getResources().getColor(R.color.b_f45d50));  //设置画笔颜色
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Fractions are measured from the top: 0 puts a point on the top edge, 1 on the bottom; values
     * outside 0 to 1 go past the view's bounds.
     */
    public void fitDataAndInvalite(float startBili, float bili1, float bili2, float bili3, float bili4, float bili5) {
        this.startBili = startBili;
        this.bili1 = bili1;
        this.bili2 = bili2;
        this.bili3 = bili3;
        this.bili4 = bili4;
        this.bili5 = bili5;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Closed shape: starts at bottom-left, climbs to the first point at x 0, runs through
        // points at 1/10, 3/10, 5/10 and 7/10 of the width and the right edge, then drops to
        // bottom-right. x uses integer division first, so width 355 gives 35, 105, 175 and 245.
        Path path = new Path();
        path.moveTo(0, getHeight());
        path.lineTo(0, getHeight() * startBili);
        path.lineTo(getWidth() / 10, getHeight() * bili1);
        path.lineTo(getWidth() / 10 * 3, getHeight() * bili2);
        path.lineTo(getWidth() / 10 * 5, getHeight() * bili3);
        path.lineTo(getWidth() / 10 * 7, getHeight() * bili4);
        path.lineTo(getWidth(), getHeight() * bili5);
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, paint);
        canvas.drawPath(path, paint2);
    }
}
