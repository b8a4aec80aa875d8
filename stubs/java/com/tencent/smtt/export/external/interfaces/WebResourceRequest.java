// Stand-in for the Tencent X5 (TBS) web view SDK (not served by any registry): it hands the work
// on to the system android.webkit.WebView, so pages load in the system web view.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
