package com.cyvoza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the UI kit's stock, theme and entry screens.
 */
public class ObsevableScrollView extends ScrollView {

    public ObsevableScrollView(Context context) {
        super(context);
    }

    public ObsevableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
