/*
 * A RadioGroup whose touch input can be switched off. When it is off, dispatchTouchEvent reports
 * each event as handled without passing it to the buttons. Touches then cannot change the
 * selection, though code still can.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioGroup;

public class MyRadioGroup extends RadioGroup {
    private boolean touchEnable = true;

    public MyRadioGroup(Context context) {
        super(context, null);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEnable) {
            return super.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }

    public boolean isTouchEnable() {
        return touchEnable;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }
}
