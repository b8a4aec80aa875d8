/*
 * A skinnable full-size container that always holds one BallSpinLoadingView centred at its natural
 * size. Showing or hiding the loading indicator only toggles this container's visibility.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import skin.support.widget.SkinCompatFrameLayout;

public class CustomLoadding extends SkinCompatFrameLayout {
    public CustomLoadding(Context context) {
        super(context);
        initView();
    }

    public CustomLoadding(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomLoadding(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView(){
        BallSpinLoadingView ballSpinLoadingView=new BallSpinLoadingView(getContext());
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER;
        ballSpinLoadingView.setLayoutParams(layoutParams);
        addView(ballSpinLoadingView);
    }

    /**
     * The spinner child is never removed, so making the container visible is all that starting the
     * loading indicator takes.
     */
    public void setLoadingAnim(){
        setVisibility(VISIBLE);
    }
    public void clearLoadingAnim(){
        setVisibility(GONE);
    }
}
