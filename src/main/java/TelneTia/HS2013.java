/*
 * Case-insensitive map of named byte values: keys are stored lowercased under Locale.CHINA, while
 * NameValue keeps the caller's spelling for output. Strings are kept as UTF-8 and ints as decimal
 * text. GetBuffer flattens the entries through TStream, and SetBuffer fills the map from bytes via
 * KeyValueParser.
 */
package TelneTia;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import unnamed.KeyValueParser;

public class HS2013 {
	public HashMap<String, NameValue> mHS2013 = new HashMap<String, NameValue>();
	/**
	 * Static and shared by all instances; while true, GetBuffer skips its per-field logging.
	 */
	private static boolean proguard = true;

	public final byte[] GetBuffer() {
		TStream stream = new TStream();
		try {
			Iterator it = mHS2013.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry item = (Map.Entry) it.next();
				NameValue s = (NameValue) item.getValue();
				// Each entry is written as a 2-byte little-endian key length and the key bytes,
				// then a 4-byte little-endian value length and the value. HashMap iteration order
				// decides field order, and an exception returns what was written so far.
				TStream.WriteFieldUTF(stream, s.Name, s.Value);// 最原始发送字节数组
				if (proguard) {
					continue;
				}
				String key = s.Name;
				// Values of keys containing password or checkkey are masked in the log.
				if (key.toLowerCase().indexOf("password") < 0
						&& key.toLowerCase().indexOf("checkkey") < 0) {
					Log.e("sendData", key + "=" + new String(s.Value));
				} else {
					Log.e("sendData", key + "=******");
				}
			}
		} catch (Exception e) {
			Log.i("HS2013", "GetBuffer失败！");
		}
		return stream.toByteArray();
	}

	public final void SetBuffer(byte[] bytes) {
		KeyValueParser parser2 = new KeyValueParser(this, bytes);
		parser2.parseInto(this);
	}

	public final void SetString(String KeyName, String Value) {
		if (KeyName == null)
			return;
		// A null value removes the key instead of storing it.
		if (Value == null) {
			mHS2013.remove(KeyName.toLowerCase(Locale.CHINA));
		} else {

			byte[] bytes = null;
			try {
				bytes = Value.getBytes("UTF-8");
			} catch (Exception ex) {
				Log.i("HS2013", "UTF-8编码失败,直接存入！");
				bytes = Value.getBytes();
			}
			NameValue s = new NameValue(KeyName, bytes);
			mHS2013.put(KeyName.toLowerCase(Locale.CHINA), s);
		}

	}

	public final void SetInt(String KeyName, int Value) {
		SetString(KeyName, Integer.toString(Value));
	}

	public final void SetBytes(String KeyName, byte[] Value) {
		if (KeyName == null)
			return;
		if (Value == null) {
			mHS2013.remove(KeyName.toLowerCase(Locale.CHINA));
		} else {
			// The array is stored as given, so later changes by the caller show up in GetBytes.
			NameValue s = new NameValue(KeyName, Value);
			mHS2013.put(KeyName.toLowerCase(Locale.CHINA), s);
		}
	}

	public final String GetString(String KeyName) {
		return GetString(KeyName, "");
	}

	public final String GetString(String KeyName, String strDefault) {
		if (KeyName == null)
			return strDefault;
		NameValue n = mHS2013.get(KeyName.toLowerCase(Locale.CHINA));
		if (n != null) {
			try {
				return new String(n.Value, "UTF-8");
			} catch (Exception ex) {
				Log.i("HS2013", "UTF-8编码失败,返回默认值！");
				return strDefault;
			}
		} else {
			return strDefault;
		}
	}

	public final int GetInt(String KeyName) {
		return GetInt(KeyName, 0);
	}

	/**
	 * A missing key reads as the empty string, which fails to parse. So missing and non-numeric
	 * values like "abc" give defaultValue, while "42" gives 42.
	 */
	public final int GetInt(String key, int defaultValue) {
		if (key == null)
			return defaultValue;
		String v = GetString(key);
		int i = defaultValue;
		try {
			i = Integer.parseInt(v);
		} catch (Exception ex) {
		}
		return i;
	}

	public final byte[] GetBytes(String KeyName) {
		if (KeyName == null)
			return null;
		NameValue n = mHS2013.get(KeyName.toLowerCase(Locale.CHINA));
		if (n != null) {
			return n.Value;
		} else {
			return null;
		}
	}

	/**
	 * Returns the stored original spelling, e.g. "reqno" finds "ReqNo"; a null argument throws.
	 */
	public final String GetKeyName(String CaseInsKeyName) {
		NameValue n = mHS2013.get(CaseInsKeyName.toLowerCase(Locale.CHINA));
		if (n != null)
			return n.Name;
		return null;
	}

	
	public static void setProguard(boolean proguard) {
		HS2013.proguard = proguard;
	}
	
	
	/**
	 * 调用后会把节点转成String
	 * 
	 * */
	public final String GetText() {

		// One Name=value line per entry, values decoded as UTF-8; a failure part way returns the
		// lines built so far.
		StringBuffer sb = new StringBuffer();
		try {
			Iterator it = mHS2013.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry item = (Map.Entry) it.next();
				NameValue s = (NameValue) item.getValue();
				String content = new String(s.Value, "UTF-8");
				sb.append(s.Name + "=" + content + "\n");
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}

}
