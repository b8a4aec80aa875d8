package com.zalravel.tzt.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zalravel.tzt.android.base.TztResourceInitData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Pictures picked by the user, scaled down and saved for upload.
 */
public class PictureUtil {
	/**
	 * Reads the picture at uri, scales it to at most TztResourceInitData.PICSIZE pixels a side and
	 * saves it as a JPEG under the app's files folder by sFileName.
	 */
	public static void getSmallBitmap(Context context, Uri uri, String sFileName) throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		int nSample = 1;
		while (opts.outWidth / nSample > TztResourceInitData.PICSIZE || opts.outHeight / nSample > TztResourceInitData.PICSIZE)
			nSample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = nSample;
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		if (bitmap == null)
			throw new Exception("not a picture: " + uri);
		File file = new File(context.getFilesDir(), sFileName);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
	}
}
