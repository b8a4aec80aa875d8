/*
 * Lets a page's file input pick files through the system chooser on newer web views.
 * onShowFileChooser keeps the pending callback and starts the intent the web view builds; the host
 * activity must forward the REQUEST_FILE result to onActivityResult, which answers the callback
 * once and clears it.
 */
package com.cyvoza.stock.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the trade page: a file input opens the system chooser, and the activity hands
 * the chosen file back through onActivityResult.
 */
public class SixAboveClient extends WebChromeClient {
    /**
     * Request code the host activity checks before handing a result to either client.
     */
    public static final int REQUEST_FILE = 0x46;

    private final Activity activity;
    private ValueCallback<Uri[]> callback;

    public SixAboveClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A chooser still pending is answered with null first, so the earlier request is closed
        // before the new callback is stored.
        if (callback != null) {
            callback.onReceiveValue(null);
        }
        callback = filePathCallback;
        activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE);
        // True tells the web view the app handles the chooser and will answer the callback itself.
        return true;
    }

    public void onActivityResult(int resultCode, Intent intent) {
        if (callback != null) {
            // parseResult turns a cancel or a missing result into null, which the page reads as no
            // file chosen.
            callback.onReceiveValue(FileChooserParams.parseResult(resultCode, intent));
            callback = null;
        }
    }
}
