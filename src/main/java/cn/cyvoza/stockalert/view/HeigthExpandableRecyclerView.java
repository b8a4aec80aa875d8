/*
 * A RecyclerView that, while expandable is true, replaces the parent's height spec with AT_MOST of
 * Integer.MAX_VALUE >> 2 (536870911). That is the largest size that fits in the 30 size bits left
 * beside the two mode bits of a MeasureSpec, so the list measures to the full height of its items.
 * Setting expandable to false passes the parent's own height spec through unchanged.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HeigthExpandableRecyclerView extends RecyclerView {

    /**
     * Starts true, so a new view expands until setExpandable(false) is called.
     */
    private boolean expandable = true;

    public HeigthExpandableRecyclerView(Context context) {
        this(context, null);
    }

    public HeigthExpandableRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * 在onMeasure中设置重新设置自己的宽高
     *
     * @param widthMeasureSpec  widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /**
         * 测量模式又MeasureSpec.UNSPECIFIED  　　未指定模式，父布局没有给子布局任何限制，子布局可以得到任意想要大小
         * MeasureSpec.EXACTLY 　　确定模式，精确模式，父布局测量时给子布局确定的宽高，
         * MeasureSpec.AT_MOST 　　至多模式，父布局给子布局限定了最大的宽高
         */

        /**
         *   MeasureSpec中有四个可以使用的常量值：（通常可以方便使用，同时也可以使用Math中的位运算来获得比较方便使用的确切值）
         *   1.UNSPECIFIED = 0<<30;
         *   2.EXACTLY = 1<<30;
         *   3.AT_MOST = 2<<30;
         *   4.MODE_MASK = 3<<30;
         */
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);//AT_MOST:子布局大小最多指定到父布局值

        //此处可以看见只是修改了heightMeasureSpec,实际上测量还是父类RecyclerView的onMeasure()方法
        super.onMeasure(widthMeasureSpec, expandable ? expandSpec : heightMeasureSpec);
    }

    /**
     * 设置Y是否可以滚动
     *
     * @param expandable 是否可以滚动
     **/
    public void setExpandable(boolean expandable) {
        // Does not request a layout, so the change applies at the next measure pass.
        this.expandable = expandable;
    }


}
