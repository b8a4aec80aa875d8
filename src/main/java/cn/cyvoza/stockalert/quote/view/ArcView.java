/*
 * Draws a gauge from two arcs that start at 180 degrees: a 180-degree track whose colour depends
 * on day or night mode, and a blue arc whose sweep is proportional to the value. The value is
 * printed as a percentage at the centre, with a caption below it. setValues clamps the value to
 * max, converts it into a sweep angle and passes both numbers to zero-duration ValueAnimator
 * instances, whose update callbacks store them and request a redraw. onDraw rebuilds the paints on
 * every pass, then draws the arcs and then the text.
 */
package cn.cyvoza.stockalert.quote.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.CommonUtils;

import skin.support.content.res.SkinCompatResources;

public class ArcView extends View {


    private Paint mArcPaint2;
    /**
     * Both arcs begin at 180 degrees, the left side, since Android measures angles clockwise from
     * 3 o'clock; endAngle is passed as the sweep of the track, so the track covers the upper half.
     */
    private float startAngle = 180;
    private float endAngle = 180;
    private Paint mArcPaint;//开始绘制的画笔
    /**
     * The value arc's sweep in degrees, from 0 to 180; for example, setValues(0, 100, 75, ...)
     * sets it to 180 * 75 / 100 = 135.
     */
    private float mIncludedAngle = 0;//夹角
    /**
     * In dp; initPaint converts it with dp2px for the stroke width.
     */
    private float mStrokeWith = 6;//圆弧宽度
    private Paint mTextPaint;
    private String mDes = "荐股准确率";
    /**
     * drawText prints this through String.valueOf, so a value of 75 shows as "75.0%".
     */
    private float mAnimatorValue;

    /**
     * Values above this are clamped in setValues, and the sweep is value / max of the 180-degree
     * span.
     */
    private float mMaxValue;
    private float mMinValue;
    private float centerX;
    private float centerY;
    /**
     * Read in initPaint on every draw, so a day/night switch shows on the next redraw.
     */
    private boolean isDay;   //日夜

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Kept for CommonUtils.getIsDay in initPaint.
     */
    private Context context;

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * 初始化画笔
     */
    private void initPaint() {
        isDay = CommonUtils.getIsDay(context);
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setAntiAlias(true);//设置抗锯齿
        mArcPaint.setColor(Color.parseColor("#1278F0"));
        mArcPaint.setStrokeJoin(Paint.Join.BEVEL);
        mArcPaint.setStrokeCap(Paint.Cap.SQUARE);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(dp2px(mStrokeWith));

        mArcPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint2.setAntiAlias(true);//设置抗锯齿
        mArcPaint2.setStrokeJoin(Paint.Join.BEVEL);
        mArcPaint2.setStrokeCap(Paint.Cap.SQUARE);
        mArcPaint2.setStyle(Paint.Style.STROKE);
        mArcPaint2.setStrokeWidth(dp2px(mStrokeWith));


        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#1278F0"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp2px(14));
    }

    /**
     * 绘制
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is divided as an int before the float assignment, so a width of 201 gives
        // centerX 100.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // initPaint must run before each frame, because drawText leaves mTextPaint grey at 12dp
        // after drawing the caption; rebuilding it restores blue at 14dp for the next value text.
        initPaint();
        drawArc(canvas);
        drawText(canvas);

    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {

        Rect textBound = new Rect();
        String text = String.valueOf(mAnimatorValue); //当前的值
        String text2 = text + "%";
        mTextPaint.getTextBounds(text, 0, text.length(), textBound);
        // The value's baseline sits at the view centre and the caption's 15dp lower; Align.CENTER
        // centres both horizontally on centerX.
        canvas.drawText(text2, centerX, centerY, mTextPaint);


        mTextPaint.setColor(SkinCompatResources.getInstance().getColor(R.color.b_333333));
        mTextPaint.setTextSize(dp2px(12));
        mTextPaint.getTextBounds(text, 0, text.length(), textBound);
        canvas.drawText(mDes, centerX, centerY + dp2px(15), mTextPaint);


    }


    /**
     * 绘制外圆圈
     *
     * @param canvas
     */
    private void drawArc(Canvas canvas) {
        // Inset on the left, top and right by mStrokeWith plus 5dp, and at the bottom by
        // mStrokeWith alone; since only the upper half is drawn, the arc spans the width of this
        // oval.
        RectF rectF = new RectF(mStrokeWith + dp2px(5), mStrokeWith + dp2px(5), getWidth() - mStrokeWith - dp2px(5), getHeight() - mStrokeWith);

        if (isDay) {
            mArcPaint2.setColor(Color.parseColor("#EDF0F3"));  //底圈的颜色
        } else {
            mArcPaint2.setColor(Color.parseColor("#262B3E"));  //底圈的颜色
        }


        // The track is drawn first and the value arc on top of it, both from startAngle, so the
        // blue sweep covers the grey one from the left.
        canvas.drawArc(rectF, startAngle, endAngle, false, mArcPaint2);
        canvas.drawArc(rectF, startAngle, mIncludedAngle, false, mArcPaint);
    }


    /**
     * With length 0 from setValues, each animator jumps to its end value and triggers a redraw;
     * the first sets the sweep from last to current, and the second sets the shown value from its
     * old value to mCurrentAngle, which receives the clamped value.
     */
    private void setAnimation(float last, float current, float mCurrentAngle, int length) {
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(last, current);
        progressAnimator.setDuration(length);
        progressAnimator.setTarget(mIncludedAngle);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mIncludedAngle = (float) animator.getAnimatedValue();

                postInvalidate();

            }
        });


        progressAnimator.start();


        ValueAnimator progressAnimator2 = ValueAnimator.ofFloat(mAnimatorValue, mCurrentAngle);
        progressAnimator2.setDuration(0);
        progressAnimator2.setInterpolator(new LinearInterpolator());
        progressAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mAnimatorValue = (float) animator.getAnimatedValue();
                postInvalidate();
            }
        });

        progressAnimator2.start();

    }

    /**
     * 设置数据
     */
    public void setValues(int min, int max, float value, String str) {
        this.mDes = str;
        mMaxValue = max;
        mMinValue = min;
        // Clamping keeps the sweep within 180 degrees: with max 100, a value of 120 becomes 100,
        // sweeps the full half circle and shows "100.0%".
        if (value > mMaxValue) {
            value = mMaxValue;
        }
        // The sweep always starts from 0 rather than from the previous angle.
        setAnimation(0, (startAngle * (value / mMaxValue)), value, 0);
    }


    public float dp2px(float dpValue) {
        // Uses the system display density, not this view's context resources.
        return dpValue * Resources.getSystem().getDisplayMetrics().density;
    }

}
