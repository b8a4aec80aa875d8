/*
 * Adds a stock-code keypad to the screen's layout_input panel and edits the EditText as keys are
 * pressed. The constructor builds a four-column grid of key TextViews. Each key sends its label to
 * onKey, which inserts or deletes text at the cursor. showKeyboard and hideKeyboard switch between
 * the keypad and the voice button. The keypad's and voice button's visibility changes only through
 * these methods. setSystemKeyBroad chooses between the keypad and the phone's own keyboard.
 */
package cn.cyvoza.stockalert.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

/**
 * The stock-code keypad of the search screen, in its layout_input panel: digits, the common code
 * starts, delete, and "ABC" for the system keyboard. While it shows, the voice button hides.
 */
public class KeyboardUtil {
    /**
     * Read row by row into four columns, the grid comes out as "600 1 2 3", "000 4 5 6", "300 7 8
     * 9", "002 ABC 0 删除". onKey matches "ABC" and "删除" by this exact text.
     */
    private static final String[] KEYS = {"600", "1", "2", "3", "000", "4", "5", "6",
            "300", "7", "8", "9", "002", "ABC", "0", "删除"};

    private final Activity activity;
    private final EditText editText;
    private final View voiceView;
    private final ViewGroup keypad;

    public KeyboardUtil(Activity activity, EditText editText, View voiceView) {
        this.activity = activity;
        this.editText = editText;
        this.voiceView = voiceView;
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.layout_input);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        // Every key is 48dp tall, converted to pixels for the screen's density.
        int height = DisplayUtils.dip2px(activity, 48f);
        for (final String key : KEYS) {
            TextView button = new TextView(activity);
            button.setText(key);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(18);
            // Each listener keeps its own key label, so one handler serves all sixteen buttons.
            button.setOnClickListener(v -> onKey(key));
            // An UNDEFINED row and column lets GridLayout fill cells in the order of KEYS. A
            // column weight of 1 together with width 0 shares the width equally among the four
            // columns.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = height;
            grid.addView(button, params);
        }
        panel.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The grid is kept only so the show and hide methods can toggle it.
        keypad = grid;
    }

    private void onKey(String key) {
        Editable text = editText.getText();
        // The EditText has no cursor when getSelectionStart gives -1, so this is clamped to 0 and
        // typing then starts at the front.
        int start = Math.max(0, editText.getSelectionStart());
        switch (key) {
            case "删除":
                // Deletes the character just before the cursor, so with "6001" and the cursor at 4
                // it leaves "600". At position 0 nothing happens.
                if (start > 0) text.delete(start - 1, start);
                break;
            case "ABC":
                setSystemKeyBroad(true);
                break;
            default:
                // With "600" and the cursor at 3, pressing "1" gives "6001".
                text.insert(start, key);
        }
    }

    public void showKeyboard() {
        // The phone's keyboard is closed first so it and the keypad never cover the screen
        // together.
        hideSystemKeyboard();
        keypad.setVisibility(View.VISIBLE);
        voiceView.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        keypad.setVisibility(View.GONE);
        voiceView.setVisibility(View.VISIBLE);
    }

    public void showSystemKeyboard() {
        // The EditText takes focus first, because the soft input shows for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideSystemKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** true: the system keyboard instead of the keypad; false: the keypad. */
    public void setSystemKeyBroad(boolean system) {
        if (system) {
            hideKeyboard();
            showSystemKeyboard();
        } else {
            showKeyboard();
        }
    }
}
