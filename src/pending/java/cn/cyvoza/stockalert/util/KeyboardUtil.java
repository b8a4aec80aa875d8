package cn.cyvoza.stockalert.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

/**
 * Keeps the search screen's voice button just above the soft keyboard while the keyboard shows.
 */
public class KeyboardUtil {

    public KeyboardUtil(Activity activity, EditText editText, View voiceView) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int keyboard = root.getHeight() - visible.bottom;
            // A covered part under a seventh of the screen is a navigation bar, not a keyboard.
            voiceView.setTranslationY(keyboard > root.getHeight() / 7 && editText.hasFocus() ? -keyboard : 0);
        });
    }
}
