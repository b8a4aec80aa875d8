package cn.cyvoza.stockalert.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of views, for sharing a screen.
 */
public class BitmapUtil {

    /** The view as it is drawn now, at its laid-out size. */
    public static Bitmap getFromView2(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap to file as PNG (JPEG for a .jpg name); null when it can't be written. */
    public static File bitmap2File(Bitmap bitmap, File file) {
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".jpg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
