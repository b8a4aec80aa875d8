package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading spinner of CustomLoadding: the same spinning dots as SpotCircleLoadingView.
 */
public class BallSpinLoadingView extends SpotCircleLoadingView {

    public BallSpinLoadingView(Context context) {
        super(context);
    }

    public BallSpinLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
