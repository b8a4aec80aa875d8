/*
 * Reserves a gap after each RecyclerView item and paints a divider into it: below each item in
 * vertical lists, to the right in horizontal ones. The constructors choose the theme's divider
 * drawable, a given drawable, or a solid colour, and set the thickness and side inset.
 * getItemOffsets makes the space, and onDraw then fills that same space for every visible child,
 * using the drawable, the paint, or both.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.cyvoza.stockalert.util.DisplayUtils;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    /**
     * Set only by the colour constructor. Because that constructor also loads the theme drawable,
     * both the drawable and the colour rectangle are drawn, with the rectangle on top.
     */
    private Paint mPaint;
    private Drawable mDivider;
    /**
     * One thickness is used both for the reserved offset and for the drawn divider, so the two
     * stay aligned.
     */
    private int mDividerHeight = 1;//分割线高度，默认为1像素
    private Context context;
    /**
     * Inset applied to the left and right of vertical dividers. It is 10 dp through the
     * two-argument and drawable constructors and 0 through the others. Horizontal dividers ignore
     * it.
     */
    private int padding;
    private int mOrientation;//RecyclerView的方向
    /**
     * Reads the theme's android:listDivider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * @param context context
     * @param mOrientation 分割线方向
     */
    public RecycleViewDivider(Context context, int mOrientation) {
        this.context = context;
        this.padding= DisplayUtils.dip2px(10);
        // Only the LinearLayoutManager orientation constants are accepted.
        if (mOrientation != LinearLayoutManager.VERTICAL && mOrientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.mOrientation = mOrientation;
        final TypedArray ta = context.obtainStyledAttributes(ATTRS);
        // Can be null if the theme defines no list divider, which is why the draw loops check for
        // null.
        mDivider = ta.getDrawable(0);
        ta.recycle();
    }

    /**
     *
     * @param context context
     * @param mOrientation 方向
     * @param mDividerHeight 分割线高度 参数单位为像素
     */
    public RecycleViewDivider(Context context,int mOrientation,int mDividerHeight){
        this.context=context;
        this.mDividerHeight=mDividerHeight;
        this.padding=0;
        if (mOrientation != LinearLayoutManager.VERTICAL && mOrientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.mOrientation = mOrientation;
        final TypedArray ta = context.obtainStyledAttributes(ATTRS);
        mDivider = ta.getDrawable(0);
        ta.recycle();
    }

    /**
     * 自定义分割线
     * @param context
     * @param orientation  分割线方向
     * @param drawableId   分割线图片
     */
    public RecycleViewDivider(Context context, int orientation, int drawableId,boolean isMsg) {
        // Keeps the 10 dp inset and the orientation check from the two-argument constructor, then
        // replaces the drawable and takes the thickness from its intrinsic height.
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mDividerHeight = mDivider.getIntrinsicHeight();
    }
    /**
     * Delegating to the two-argument constructor loads the theme drawable too, so the drawable and
     * the colour both paint this divider.
     */
    public RecycleViewDivider(Context context,int orientation,int mDividerHeight,int dividerColor){
        this(context,orientation);
        this.mDividerHeight=mDividerHeight;
        this.padding=0;
        mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every item, including the last one, gets the gap below it.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    //绘制纵向 item 分割线
    private void drawVertical(Canvas c, RecyclerView parent) {
        // For example, with a parent 1080 px wide, no parent padding and an inset of 30 px, each
        // divider runs from x 30 to x 1050.
        final int left =padding+parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight()-padding;
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child's bottom margin and extends mDividerHeight pixels into
            // the space that getItemOffsets reserved.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (mDivider != null){
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if(mPaint!=null){
                c.drawRect(left,top,right,bottom,mPaint);
            }
        }
    }

    //绘制横向 item 分割线
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Horizontal dividers span the parent's full height inside its padding, with no extra
        // inset.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just after the child's right margin, in the gap reserved to its right.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + mDividerHeight;
            if (mDivider != null){
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if(mPaint!=null){
                c.drawRect(left,top,right,bottom,mPaint);
            }
        }
    }
}
