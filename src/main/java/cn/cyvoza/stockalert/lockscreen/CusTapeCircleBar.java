/*
 * Draws a circular gauge made of three parts: a thin full ring in the inside colour, a gradient
 * arc whose sweep is the progress share of a full turn, and a filled dot at the arc's end. The
 * constructor reads sizes, colours, progress and start direction from styled attributes.
 * setProgress, setHeight and setPaintColor only update fields and post a redraw. onDraw picks the
 * arc and dot colours from type, with a non-zero paintColor overriding it, and derives the sweep
 * from progress, maxProgress and type.
 */
package cn.cyvoza.stockalert.lockscreen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.DisplayUtils;

public class CusTapeCircleBar extends View {


    private  int type = 1; //1、涨  0 、跌

    /**
     * Maps a direction code to the start angle passed to Canvas.drawArc, where 0° is the right
     * edge and angles grow clockwise. Codes outside 0 to 3 fall back to RIGHT, so getDegree(7)
     * gives 0.
     */
    enum DirectionEnum {
        LEFT(0, 180f),
        TOP(1, 270f),
        RIGHT(2, 0f),
        BOTTOM(3, 90f);

        private final int direction;
        private final float degree;

        DirectionEnum(int direction, float degrees) {
            this.direction = direction;
            this.degree = degrees;
        }

        public int getDirection() {
            return this.direction;
        }

        public float getDegree() {
            return this.degree;
        }

        /**
         * 判断direction是否正确
         *
         * @param direction
         */
        public boolean equalsDescription(int direction) {
            return this.direction == direction;
        }

        /**
         * 通过 direction 获取方向
         *
         * @param direction
         * @return direction正确，返回方向，否则返回默认 RIGHT
         */
        public static DirectionEnum getDirection(int direction) {
            for (DirectionEnum directionEnum : DirectionEnum.values()) {
                if (directionEnum.equalsDescription(direction)) {
                    return directionEnum;
                }
            }
            return RIGHT;
        }

        /**
         * 通过 direction 获取角度
         *
         * @param direction
         */
        public static float getDegree(int direction) {
            DirectionEnum directionEnum = getDirection(direction);
            if (directionEnum == null) {
                return 0;
            } else {
                return directionEnum.getDegree();
            }
        }
    }

    // 圆弧进度条 的宽度数据
    private float progressWidth;
    // 圆弧进度条  加上  背景色区域 的宽度数据
    private float bgProgressWidth;
    // 圆弧进度背景颜色的属性数据
    private int insideColor;

    // 圆点颜色
    private int circle_point_color;

    // 最大进度
    private int maxProgress;
    // 当前进度
    private float progress;
    // 圆弧开始位置
    private int direction;

    // 圆点半径
    private float tips_width;

    // 圆弧进度数据画笔
    private Paint progressPaint;

    // 圆弧进度背景颜色 画笔
    private Paint bgPaint;

    // 圆点颜色画笔
    private Paint circlePointPaint;

    public CusTapeCircleBar(Context context) {
        this(context, null);
    }

    public CusTapeCircleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusTapeCircleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes below are read by position in the CustomCircleProgressBar array, so
        // reordering that array changes which value each read gets. Defaults apply when an
        // attribute is absent, for example direction 3 (BOTTOM, 90°) and maxProgress 100. All
        // reads must come before recycle().
        super(context, attrs, defStyleAttr);
        // 获取自定义属性
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomCircleProgressBar, defStyleAttr,
                0);

        // 进度条背景色
        insideColor = attributes.getColor(3, ContextCompat.getColor(getContext(), R.color.inside_color));

         // 圆点颜色
        circle_point_color = attributes.getColor(1, ContextCompat.getColor(getContext(), R.color.red_f45));

        // 进度条宽度
        progressWidth = attributes.getDimension(8, DisplayUtils.dip2px(getContext(), 3));

        bgProgressWidth = attributes.getDimension(0, DisplayUtils.dip2px(getContext(), 0.5f));

        // 当前进度
        progress = attributes.getFloat(7, 0);
        // 最大进度
        maxProgress = attributes.getInt(4, 100);

        // 圆弧开始的位置
        direction = attributes.getInt(2, 3);

        // 圆点大小
        tips_width = attributes.getDimension(9, DisplayUtils.dip2px(getContext(), 6));

        attributes.recycle();

        bgPaint = new Paint();
        progressPaint = new Paint();
        circlePointPaint = new Paint();
    }



    /**
     * Field initialisers run after the View super constructor, so getResources() works here.
     * onDraw replaces colors whenever type is 0 or 1.
     */
    private int[] colors = new int[]{getResources().getColor(R.color.white_ff), getResources().getColor(R.color.colorPrimaryRed)};
    private float[] positions = new float[]{0.0f, 1.0f};

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (type == 1){  //涨
            colors = new int[]{getResources().getColor(R.color.white_ff), getResources().getColor(R.color.colorPrimaryRed)};
            circle_point_color = getResources().getColor(R.color.red_f45);
        }else if (type == 0){  // 跌
            colors = new int[]{getResources().getColor(R.color.white_ff), getResources().getColor(R.color.stockDown)};
            circle_point_color = getResources().getColor(R.color.stockDown);
        }
        if (paintColor != 0) {
            colors = new int[]{getResources().getColor(R.color.white_ff), getResources().getColor(paintColor)};
            circle_point_color = getResources().getColor(paintColor);
        }


        // Radius comes from the width alone, leaving room for the dot on both sides: width 100 px
        // with a 6 px dot gives radius 44 and an oval from 6 to 94. The oval is centred at width/2
        // on both axes while the dot uses height/2, so they line up when the view is square.
        float radius = (getWidth() - tips_width * 2) / 2;
        // 圆弧，背景
        RectF oval = new RectF(tips_width, tips_width, 2 * radius + tips_width, 2 * radius + tips_width);

        // 设置进度的宽度
        bgPaint.setColor(insideColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(bgProgressWidth);
        bgPaint.setAntiAlias(true);

        // 绘制背景圆弧
        canvas.drawArc(oval, 90,
                360, false, bgPaint);

        // 渐变色 范围0 - 100。
        progressPaint.setStyle(Paint.Style.STROKE);
        // The gradient runs from white to the rise, fall or override colour over one turn. It is
        // centred at (radius, radius) and rotated 80°, so the white end starts just before the
        // bottom of the ring.
        SweepGradient sweepGradient = new SweepGradient(radius,radius, colors, positions);
        Matrix matrix = new Matrix();
        matrix.setRotate(80, radius, radius);
        sweepGradient.setLocalMatrix(matrix);

        // 设置圆弧的宽度
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setShader(sweepGradient);
        progressPaint.setAntiAlias(true);

        // 绘制 渐变色圆弧
        // 当前进度 对应的 角度

        float endAngle =0;
        if (type == 1 ){  //涨
             // progress is a float, so this is float division. Progress 30 of 100 gives 108°
             // clockwise for a rise and -108° (counter-clockwise) for a fall; any other type
             // leaves a zero sweep.
             endAngle = progress / maxProgress * 360;
        }else  if (type == 0 ){  // 跌
             endAngle = progress / maxProgress * -360;
        }

        Log.e("TAG","sweepAngle  =="+endAngle);
        canvas.drawArc(oval, DirectionEnum.getDegree(direction), endAngle, false, progressPaint);

        // 绘制圆点

        //把坐标系移动到中心
        canvas.translate(getWidth() / 2, getHeight() / 2);

        // 设置圆点move 颜色
        circlePointPaint.setColor(circle_point_color);
        circlePointPaint.setStyle(Paint.Style.FILL);
        circlePointPaint.setAntiAlias(true);

        // 旋转画布
        canvas.rotate(-90);
        canvas.rotate(endAngle);
        canvas.drawCircle(-(radius), 0, tips_width, circlePointPaint);
    }

    // A colour resource that replaces the rise/fall colours, 0 for none
    private int paintColor;

    /** Fills the arc to the given share (0 to 1) of a full turn. */
    public void setHeight(float share) {
        // The share is clamped to 0..1 and scaled by maxProgress, so 0.25 of 100 gives 25 and a
        // 90° sweep. type is left as it was.
        progress = Math.max(0, Math.min(share, 1)) * maxProgress;
        postInvalidate();
    }

    /**
     * Takes a colour resource id that onDraw resolves on each draw; 0 returns to the rise or fall
     * colours.
     */
    public void setPaintColor(int colorRes) {
        paintColor = colorRes;
        postInvalidate();
    }

    // 涨跌停状态  1、涨  0 、跌
    public synchronized void setProgress(float curProgress, int type) {
        Log.e("TAG", "curProgress ===" + curProgress);
        if (curProgress < 0) {
            throw new IllegalArgumentException("progress should not be less than 0");
        }
        // Values above maxProgress are capped to it, and negatives were rejected above.
        // postInvalidate allows this to be called off the main thread.
        progress = curProgress > maxProgress ? maxProgress : curProgress;
        this.type = type;
        postInvalidate();
    }


}
