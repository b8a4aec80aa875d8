/*
 * A ListView that takes over touch from its parent HomeScrollView and uses each gesture's vertical
 * travel to set a boolean that it saves under REAL_NEWS_TAG through XmlDb. On ACTION_DOWN it turns
 * the parent's touch mode off, and on ACTION_UP it turns it back on. A drag of more than 50 pixels
 * ends with the state true, while a shorter gesture flips the previously saved value.
 * setParentScrollView must be called before the first touch, because onTouchEvent uses the parent
 * without a null check. getX and getY return the raw screen point of the last press.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.cyvoza.stockalert.db.XmlDb;

public class ScrollListView extends ListView {
    // 记录首次按下位置
    float startY;
    // 记录首次弹起位置
    float endY;
    // ScrollView的父控件
    HomeScrollView mParentScrollView;
    /**
     * Kept so that onTouchEvent can open XmlDb.
     */
    private Context context;

    public static final String REAL_NEWS_TAG="real_news_tag";//消息开关
    public boolean isScroll = false;
    public boolean scrollState = true;

    private float rawX;

    private float rawY;


    public ScrollListView(Context context) {
        this(context, null);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    public void setParentScrollView(HomeScrollView parentScrollView) {
        mParentScrollView = parentScrollView;
    }
    public HomeScrollView getParentScrollView(){
        return mParentScrollView;
    }

    /**
     * Returns the raw screen X captured at the last ACTION_DOWN, not the view's own position; it
     * stays 0 until the first press.
     */
    @Override
    public float getX() {
        return rawX;
    }

    @Override
    public float getY() {
        return rawY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当手指触摸listview时，让父控件交出ontouch权限,不能滚动
                startY=ev.getY();
                mParentScrollView.setTouchMode(false);
                rawX = ev.getRawX();
                rawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                endY=ev.getY();
                // Travel is measured in view-local pixels. For example, a press at 100 and a move
                // to 160 gives 60, which is over 50, so the gesture counts as a scroll.
                if (Math.abs(endY-startY)>50){
                    /*解决滑动和点击冲突,阻止点击事件*/
                    setScrollState(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                endY=ev.getY();
                if (Math.abs(endY-startY)>50){
                    setScrollState(true);
                } else {
                    // 未滑动时切换保存的开关状态
                    setScrollState(!XmlDb.open(context).get(REAL_NEWS_TAG, false));
                }
                mParentScrollView.setTouchMode(true);
                // The state is saved on every ACTION_UP, so the next tap reads this value back as
                // the one it flips.
                XmlDb.open(context).save(REAL_NEWS_TAG, getScrollState());
                break;

        }
        // Calling super after the switch keeps ListView's own scrolling and item clicks working.
        return super.onTouchEvent(ev);
    }

    public boolean getScrollState() {
        return scrollState;
    }

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

}
