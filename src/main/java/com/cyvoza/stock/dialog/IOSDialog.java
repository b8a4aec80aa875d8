/*
 * Wraps AlertDialog.Builder behind chained calls. builder() must come first: every setter and show
 * use the builder it creates and throw a NullPointerException before it exists, and calling it
 * again drops earlier settings. The left button becomes the negative button and the right the
 * positive one; each click is passed to a View listener along with the pressed button view.
 */
package com.cyvoza.stock.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A confirm dialog with a title, a message and a left and a right button; a button runs its
 * listener and closes the dialog.
 */
public class IOSDialog {
    private final Context context;
    private AlertDialog.Builder builder;

    public IOSDialog(Context context) {
        this.context = context;
    }

    public IOSDialog builder() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public IOSDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public IOSDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public IOSDialog setLeftButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, click(listener));
        return this;
    }

    public IOSDialog setRightButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, click(listener));
        return this;
    }

    /**
     * Adapts a View listener to the dialog's listener type; with a null listener the button only
     * closes the dialog. The cast holds because the dialog comes from the support builder, and
     * which selects the pressed button.
     */
    private DialogInterface.OnClickListener click(View.OnClickListener listener) {
        return (dialog, which) -> {
            if (listener != null) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }

    /**
     * Builds and shows a new dialog on each call.
     */
    public void show() {
        builder.show();
    }
}
