package com.zalravel.tzt.android.widget.struct.deal;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * An ini text: "[section]" lines, each followed by its "key=value" lines. Lines starting with ';'
 * or '#' are comments. Keys are kept upper-cased, as TztHashMap looks them up.
 */
public class TztReadFileData {
	private final String m_sText;

	public TztReadFileData(byte[] data, int nOffset, int nLen, String sCharset) throws UnsupportedEncodingException {
		m_sText = new String(data, nOffset, nLen, sCharset);
	}

	/** The section's keys (upper-cased) and values; empty when the section is absent. */
	public HashMap<String, String> GetValueMap(String sSection) {
		HashMap<String, String> map = new HashMap<String, String>();
		boolean bIn = false;
		for (String line : m_sText.split("\r\n|\n|\r")) {
			String s = line.trim();
			if (s.length() == 0 || s.startsWith(";") || s.startsWith("#"))
				continue;
			if (s.startsWith("[") && s.endsWith("]")) {
				bIn = s.substring(1, s.length() - 1).trim().equalsIgnoreCase(sSection);
				continue;
			}
			int nPos = s.indexOf('=');
			if (bIn && nPos > 0)
				map.put(s.substring(0, nPos).trim().toUpperCase(), s.substring(nPos + 1).trim());
		}
		return map;
	}
}
