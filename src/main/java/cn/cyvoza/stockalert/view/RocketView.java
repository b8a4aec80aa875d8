/*
 * A FrameLayout that stacks two looping GIF images and lets the user drag it inside its parent,
 * snapping to the nearer side edge on release. onLayout records the parent's size, and
 * onTouchEvent uses it as the drag bounds. A press that moves less than 5dp is passed on as a
 * click instead of a drag. setCustomView swaps the images for a single text label.
 */
package cn.cyvoza.stockalert.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.DisplayUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import skin.support.content.res.SkinCompatResources;

/**
 * 可拖拽的小火箭
 */
public class RocketView extends FrameLayout {

    private Context context;
    /**
     * Drag bounds in parent pixels, refreshed at each layout; the height leaves
     * DisplayUtils.dip2px(60) free at the bottom.
     */
    int parentWidth, parentHeight;
    /**
     * Raw screen coordinates and translations captured at ACTION_DOWN; each move is measured from
     * these, not from the previous event.
     */
    private float xDown, yDown;
    private float tempTranslationX, tempTranslationY;
    private boolean isMove;//是否处于拖动状态

    public RocketView(Context context) {
        this(context, null);
    }

    public RocketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        ViewGroup mViewGroup = (ViewGroup) getParent();
        parentWidth = mViewGroup.getWidth();
        parentHeight = mViewGroup.getHeight() - DisplayUtils.dip2px(60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called for every event, ahead of the switch, so the base view still tracks press state.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                xDown = event.getRawX();
                yDown = event.getRawY();
                tempTranslationX = getTranslationX();
                tempTranslationY = getTranslationY();
                //拖动时不响应点击
                setClickable(false);
            }
            return true;
            case MotionEvent.ACTION_MOVE: {
                float xMove = event.getRawX();
                float yMove = event.getRawY();

                //添加边界回弹事件
                //左边沿
                if (getLeft() + tempTranslationX + xMove - xDown < 0) {
                    setTranslationX(-getLeft());
                    // Rewrites xMove so that tempTranslationX + xMove - xDown equals the pinned
                    // value, keeping the later setTranslationX at the edge; e.g. left 100, start
                    // translation 0, down at 300, move to 150 pins at -100 and sets xMove to 200.
                    xMove = xDown - tempTranslationX - getLeft();
                }
                //右边沿
                if (getRight() + tempTranslationX + xMove - xDown > parentWidth) {
                    setTranslationX(parentWidth - getRight());
                    xMove = xDown - tempTranslationX + parentWidth - getRight();
                }
                //顶部
                if (getTop() + tempTranslationY + yMove - yDown < 0) {
                    setTranslationY(-getTop());
                    // A vertical overshoot pins Y and ends this event early, so X is not updated
                    // on it either.
                    return true;
                }
                //底部
                if (getBottom() + tempTranslationY + yMove - yDown > parentHeight) {
                    setTranslationY(parentHeight - getBottom());
                    return true;
                }
                // Distance from the press point, using the clamped xMove; moves under 5dp are
                // ignored so a tap does not shift the view.
                double yHeigh = Math.sqrt((yMove - yDown) * (yMove - yDown) + (xMove - xDown) * (xMove - xDown));
                if (yHeigh > dp2px(5)) {
                    if (!isMove) isMove = true;
                    setTranslationX(tempTranslationX + xMove - xDown);
                    setTranslationY(tempTranslationY + yMove - yDown);
                }

            }
            return true;
            case MotionEvent.ACTION_UP: {
                if (isMove) {
                    isMove = false;
                    // Snaps to the right edge by default; a release left of half the parent width
                    // (integer division) snaps to the left edge instead, over 200ms either way.
                    ObjectAnimator heightAnimator = ObjectAnimator.ofFloat(this, "translationX", parentWidth - getRight()).setDuration(200);
                    if (event.getRawX() < parentWidth / 2) {
                        heightAnimator = ObjectAnimator.ofFloat(this, "translationX", -getLeft()).setDuration(200);
                    }
                    heightAnimator.start();
                    return true;
                } else {
                    //设置响应点击事件
                    setClickable(true);
                    // Runs the base handling again now that the view is clickable, so the tap can
                    // reach its click listener.
                    super.onTouchEvent(event);
                }
            }
            return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            default:
                break;
        }

        // Reached for cancel, outside and other actions; the base handler then runs a second time
        // and its result is returned.
        return super.onTouchEvent(event);
    }


    private void init() {
        LayoutParams modelLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        modelLayoutParams.gravity = Gravity.CENTER;

        //星空
        ImageView iconImageView = new ImageView(context);
        // Children are not clickable, so touches fall through to this view's onTouchEvent.
        iconImageView.setClickable(false);
        iconImageView.setLongClickable(false);
        iconImageView.setLayoutParams(modelLayoutParams);

        // RESOURCE caching keeps the decoded GIF on disk for reuse.
        Glide.with(context).asGif().load(R.drawable.star_bg).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(iconImageView);
        addView(iconImageView);

        //火箭
        FrameLayout.LayoutParams rocketLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rocketLayoutParams.gravity = Gravity.CENTER;
        ImageView rocketImgageView = new ImageView(context);
        rocketImgageView.setLayoutParams(rocketLayoutParams);
        rocketImgageView.setClickable(false);
        rocketImgageView.setLongClickable(false);
        Glide.with(context).asGif().load(R.drawable.star_rocket).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(rocketImgageView);
        addView(rocketImgageView);
    }

    public void setCustomView() {
        // Drops both GIF views; the label is centred the same way they were.
        this.removeAllViews();
        FrameLayout.LayoutParams modelLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        modelLayoutParams.gravity = Gravity.CENTER;
        TextView tv = new TextView(context);
        tv.setLayoutParams(modelLayoutParams);
        tv.setText("点击切换环境");
        tv.setTextSize(16);
        tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
        addView(tv);

    }

    private int dp2px(int value) {
        // The cast truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
