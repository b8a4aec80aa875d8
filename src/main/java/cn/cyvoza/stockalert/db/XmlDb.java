/*
 * Wraps the default SharedPreferences in a lazily created singleton. The typed save, get and
 * remove methods each commit synchronously, and the getters return fixed or caller-given defaults
 * for missing keys. saveObject serializes an object with Java serialization and stores it as an
 * uppercase hex string. readObject reverses this through StringToBytes.
 */
package cn.cyvoza.stockalert.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.cyvoza.stockalert.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * SharedPreferences封装类
 * 
 */
public class XmlDb {
	private SharedPreferences pref;
	/**
	 * volatile so that the double-checked locking in open publishes a fully built instance to
	 * other threads.
	 */
	private volatile static XmlDb sPrefs;

	private XmlDb(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The context argument is not used; the preferences always come from App.getInstance().
	 */
	public static XmlDb open(Context context) {
		if (sPrefs == null) {
			synchronized (XmlDb.class) {
				if (sPrefs == null){
					sPrefs = new XmlDb(App.getInstance());
				}

			}
		}
		return sPrefs;
	}

	public boolean save(String key, String value) {
		// commit writes synchronously and returns whether the write succeeded.
		return pref.edit().putString(key, value).commit();
	}
	public boolean save(String key, boolean value) {
		return pref.edit().putBoolean(key, value).commit();
	}
	public boolean save(String key, int value) {
		return pref.edit().putInt(key, value).commit();
	}
	public void saveFloat(String key,float f){ pref.edit().putFloat(key,f).commit();}
	/**
	 * A missing key reads as 100.
	 */
	public float getFloat(String key){ return pref.getFloat(key,100);}
	public boolean getBoolean(String key){ return pref.getBoolean(key,false);}
	public String get(String key) {
		// A missing key reads as an empty string.
		return pref.getString(key, "");
	}
	public String get(String key,String defaultRet){ return pref.getString(key,defaultRet);}
	public int get(String key, int defaultRet) {return pref.getInt(key, defaultRet);}
	public boolean get(String key, boolean defaultRet) {return pref.getBoolean(key, defaultRet);}
	public void remove(String key) {
		pref.edit().remove(key).commit();
	}
	
	/**
	 * value must be Serializable; otherwise writeObject throws an IOException, which is logged,
	 * and nothing is stored.
	 */
	public void saveObject(String key,Object value){
		SharedPreferences.Editor edit = pref.edit();
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos =null;      
        try {  

            baos = new ByteArrayOutputStream();  

            oos = new ObjectOutputStream(baos);  
            oos.writeObject(value);
            String objectVal = bytesToHexString(baos.toByteArray()); 
            edit.putString(key, objectVal);  
            edit.commit();  
        } catch (IOException e) {  
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }finally{
        	try {
        		if (baos != null) {
        			baos.close(); 
        		}
			} catch (IOException e) {
				e.printStackTrace();
			}
        	try {
        		if (oos != null) {
        			oos.close(); 
        		}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
	}
	
	
	/**
	 * Each byte becomes two uppercase hex digits. The & 0xFF maps -1 to 255, giving "FF", and 10
	 * gives "a", which is padded to "0A". A null array gives null and an empty array gives "".
	 */
	public static String bytesToHexString(byte[] src) {    
        StringBuffer stringBuilder = null;  
        if (src == null) {  
            return null;  
        } if (src.length == 0) {  
            return "";  
        } else {  
            stringBuilder = new StringBuffer(src.length);  
            String hv;  
            for (int i = 0; i < src.length; i++) {  
                // Convert byte to hex string  
                hv = Integer.toHexString(src[i] & 0xFF);  
                if (hv.length() < 2) {  
                    stringBuilder.append(0);  
                }  
                stringBuilder.append(hv.toUpperCase());  
            }  
        }
        return stringBuilder.toString();  
    } 
	
	/** 
	 * 读取持久化的obj 
	 *  
	 * @param key 
	 * @return 
	 */  
	public Object readObject(String key) {  
		ByteArrayInputStream bais = null;  
		ObjectInputStream ois = null; 
		try {  
			// Returns null when the key is absent, when its value is empty, or when
			// deserialization fails.
			if (pref.contains(key)) {  
				String objectVal = pref.getString(key, "");
				if (TextUtils.isEmpty(objectVal)) {
					return null;
				}
				byte[] buffer = StringToBytes(objectVal);
				bais = new ByteArrayInputStream(buffer);  

				ois = new ObjectInputStream(bais);
				return ois.readObject();
			}  
		} catch (StreamCorruptedException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace();
		} catch (ClassNotFoundException e) {  
			e.printStackTrace();
		} finally {  
			try {
				if (bais != null) {
					bais.close(); 
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (ois != null) {
					ois.close(); 
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}  
		return null;  
	}
	
	/**
	 * Turns a hex string such as "0AFF" into bytes {10, -1}; 0xFF is 255, which casts to -1. Input
	 * is uppercased and trimmed first. An odd length or a non-hex character returns null.
	 */
	public static byte[] StringToBytes(String str) {
		String hexString = str.toUpperCase().trim();
		if (hexString.length() % 2 != 0) {
			return null;  
		}  
		byte[] baKeyword = new byte[hexString.length() / 2];  
		for (int i = 0; i < hexString.length(); i++) {  
			int h = hexString.charAt(i);  
			if (h >= '0' && h <= '9') {  
				h -= '0';  
				
			} else if (h >= 'A' && h <= 'F') {  
				h = h - 'A' + 10;  
				
			} else {  
				return null;  
			}  
			// Shifts the high digit up by one place, then advances i to the low digit. The loop's
			// own increment then moves to the next pair, and i / 2 still indexes the pair: for
			// digits 2 and 3, i = 3 and 3 / 2 = 1.
			h *= 16;  
			i++;  
			int l = hexString.charAt(i);  
			if (l >= '0' && l <= '9') {  
				l -= '0';  
			} else if (l >= 'A' && l <= 'F') {  
				l = l - 'A' + 10;  
				  
			} else {  
				return null;  
			}  
			h += l;  
			baKeyword[i / 2] = (byte) h;  
		}
		return baKeyword;
	}
}
