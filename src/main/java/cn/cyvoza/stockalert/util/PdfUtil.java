package cn.cyvoza.stockalert.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Announcements and reports, which are PDF files.
 */
public class PdfUtil {

    /** Opens the PDF at url in the phone's viewer or browser. */
    public static void loadPdf(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可打开PDF的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
