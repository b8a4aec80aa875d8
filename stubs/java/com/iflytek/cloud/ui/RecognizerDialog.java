// Stand-in for the iFlytek speech SDK (not served by any registry). Speech is a device service:
// this dialog has nothing to show, and the app never shows it.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.InitListener;

public class RecognizerDialog extends Dialog {
    public RecognizerDialog(Context context, InitListener listener) {
        super(context);
    }
}
