/*
 * Exposes static wrappers around native routines from the "encrypt" library. Each wrapper creates
 * one shared instance on first use and passes the byte array, its length and a fixed mode value to
 * a native method. Every wrapper reads source.length, so a null array throws NullPointerException.
 */
package com;

public class tztEncrypt
{
	
	
	public static byte[] enEncrypt(byte[] source) {
        if (instance == null) {
        	instance = new tztEncrypt();
        }
        return instance.enEncrypt13(source, source.length, 0x82);
	}
	
	public static byte[] deEncrypt(byte[] source) {
        if (instance == null) {
        	instance = new tztEncrypt();
        }
        byte[] result = null;
        // Inputs shorter than 10 bytes never reach native code, and the method returns null for
        // them, so callers must check for null.
        if (source.length >= 10) {
        	result = instance.deEncrypt13(source, source.length, 0x83);
        }
        return result;
	}
	
	public static byte[] ajaxEncrypt(byte[] source) {
        if (instance == null) {
        	instance = new tztEncrypt();
        }
        return instance.ajaxEncrypt13(source, source.length, 2);
	}
	
	public static byte[] webEncrypt(byte[] source) {
        if (instance == null) {
        	instance = new tztEncrypt();
        }
        // Makes exactly the same call as ajaxEncrypt, with the same mode value.
        return instance.ajaxEncrypt13(source, source.length, 2);
	}
	
	public static byte[] webdataEncrypt(byte[] source) {
        if (instance == null) {
        	instance = new tztEncrypt();
        }
        return instance.webdataEncrypt13(source, source.length, 2);
	}
	
	public static byte[] Rc4Encrypt(byte[] source) {
        if (instance == null) {
        	instance = new tztEncrypt();
        }
        // Uses the same native routine as ajaxEncrypt, but passes mode 1 instead of 2.
        return instance.ajaxEncrypt13(source, source.length, 1);
	}
	
	public static void initPower(String userid,int type) {
	}
	
	private native byte[] enEncrypt13(byte[] source, int len,
			int SrvSoft);

	private native byte[] deEncrypt13(byte[] source, int len,
			int SrvSoft);

	private native byte[] ajaxEncrypt13(byte[] source, int len,
			int SrvSoft);

	private native byte[] webdataEncrypt13(byte[] source, int len,
			int SrvSoft);
	
	private static tztEncrypt instance = null;
	static {
		// This runs when the class loads, so the library is present before any native call; if
		// loading fails, class initialization throws UnsatisfiedLinkError.
		System.loadLibrary("encrypt");
	}

	private static final byte[] KEY = "YOUR_KEY".getBytes();

	private static final byte[] KEY2 = "YOUR_KEY2"
			.getBytes();

	private static final int KEYLENGTH = 256;// 固定密钥长度

}
