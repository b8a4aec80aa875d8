/*
 * Reads and sets the text, moves the cursor, and adds text watchers and touch listeners by
 * forwarding each call to the et_search EditText that the layout inflates inside this bar.
 */
package cn.cyvoza.stockalert.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.cyvoza.stockalert.R;

/**
 * The search screen's input bar around its et_search text field.
 */
public class SearchBar extends LinearLayout {
    public EditText et_search;

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Every forwarding method below needs et_search, which is looked up only here; on a bar
        // built in code, or before inflation finishes, it is still null.
        super.onFinishInflate();
        et_search = (EditText) findViewById(R.id.et_search);
    }

    public String getEditText() {
        return et_search.getText().toString();
    }

    public void setEditText(String text) {
        et_search.setText(text);
    }

    /**
     * index must lie within the current text length, since EditText.setSelection throws for
     * positions outside it.
     */
    public void setSelection(int index) {
        et_search.setSelection(index);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        et_search.addTextChangedListener(watcher);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setOnEditTouchListener(OnTouchListener listener) {
        et_search.setOnTouchListener(listener);
    }
}
