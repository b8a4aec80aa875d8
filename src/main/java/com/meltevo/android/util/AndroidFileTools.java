/*
 * Reads, writes and deletes UTF-8 text files in the app's private files folder through Context.
 * Each stream is closed in finally, even when reading or writing fails.
 */
package com.meltevo.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用私有目录(files)中的文件读写
 */
public class AndroidFileTools {

	/**
	 * mode goes straight to openFileOutput, e.g. Context.MODE_PRIVATE to replace the file or
	 * MODE_APPEND to add to it.
	 */
	public static void writeFileData(Context context, String fileName, String data, int mode) throws IOException {
		FileOutputStream out = context.openFileOutput(fileName, mode);
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static String readFile(Context context, String fileName) throws IOException {
		FileInputStream in = context.openFileInput(fileName);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void deleteFile(Context context, String fileName) throws IOException {
		// A missing or undeletable file makes deleteFile return false, which is reported as
		// IOException.
		if (!context.deleteFile(fileName))
			throw new IOException("cannot delete " + fileName);
	}
}
