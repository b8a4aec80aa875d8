// Stand-in for the JD Pay SDK (not served by any registry): its payment screen closes at once
// and hands back an unpaid result under "jdpay_Result" with result code 1024.
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class JDPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(1024, new Intent().putExtra("jdpay_Result", "{\"payStatus\":\"CANCEL\",\"message\":\"not paid\"}"));
        finish();
    }
}
