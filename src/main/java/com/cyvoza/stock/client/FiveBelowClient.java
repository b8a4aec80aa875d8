/*
 * Lets a page's file input pick one file on older web views. openFileChooser stores the web view's
 * callback and starts a chooser; the host activity must pass the result to onActivityResult, which
 * answers that callback once. It uses SixAboveClient's request code, so the activity can route
 * either client's result by that one code.
 */
package com.cyvoza.stock.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * The trade page's chrome client below Android 5, where the web view asks for a file through
 * openFileChooser.
 */
public class FiveBelowClient extends WebChromeClient {
    private final Activity activity;
    private ValueCallback<Uri> callback;

    public FiveBelowClient(Activity activity) {
        this.activity = activity;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        callback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A null or empty accept type widens the chooser to any file type.
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        activity.startActivityForResult(Intent.createChooser(intent, null), SixAboveClient.REQUEST_FILE);
    }

    public void onActivityResult(int resultCode, Intent intent) {
        if (callback != null) {
            // A cancel or a missing intent still answers null so the page is not left waiting;
            // clearing the callback makes any later result a no-op.
            callback.onReceiveValue(resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null);
            callback = null;
        }
    }
}
