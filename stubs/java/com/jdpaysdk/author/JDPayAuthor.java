// Stand-in for the JD Pay SDK (not served by any registry). Billing is not rebuilt: the payment
// screen answers unpaid at once.
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;

public class JDPayAuthor {
    public void author(Activity activity, String orderId, String merchant, String appId, String signData,
                       String extraInfo) {
        activity.startActivityForResult(new Intent(activity, JDPayActivity.class), 1024);
    }
}
