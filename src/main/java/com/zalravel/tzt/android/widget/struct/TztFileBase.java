package com.zalravel.tzt.android.widget.struct;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One of the SDK's numbered data files in the app's files folder ("tztfile" + id), opened to read
 * or (bWrite) to write anew.
 */
public class TztFileBase {
	private final File m_File;
	private FileOutputStream m_Out;

	public TztFileBase(Context context, int nFileID, boolean bWrite) throws IOException {
		m_File = new File(context.getFilesDir(), "tztfile" + nFileID + ".dat");
		if (bWrite)
			m_Out = new FileOutputStream(m_File);
	}

	/** The whole file, or null when there is none. */
	public byte[] readBytes() throws IOException {
		return m_File.exists() ? readAll(m_File) : null;
	}

	public void wrireBytes(byte[] data) throws IOException {
		m_Out.write(data);
	}

	public void close() throws IOException {
		if (m_Out != null)
			m_Out.close();
		m_Out = null;
	}

	/** A file under the app's files folder by its path there, or null when it can't be read. */
	public static byte[] ReadFileToSys(Context context, String sPath) {
		try {
			File base = context.getFilesDir();
			File file = new File(base, sPath);
			if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator) || !file.isFile())
				return null;
			return readAll(file);
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] readAll(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
