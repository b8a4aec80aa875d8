package com.cyvoza.stock.client;

import android.app.Activity;

/**
 * The trade page's chrome client on Android 5: files are chosen as from 6 on.
 */
public class FiveAboveClient extends SixAboveClient {

    public FiveAboveClient(Activity activity) {
        super(activity);
    }
}
