/*
 * Runs RSA with PKCS#1 v1.5 padding on a single block. Each public method passes its mode and key
 * to doCipher, which makes a fresh Cipher for every call.
 */
package com.meltevo.crypto;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA加解密工具类(PKCS#1 v1.5 填充)
 */
public class RSAUtil {
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/** 公钥加密, 只有对应私钥能解开 */
	public static byte[] pubKeyEncrypt(PublicKey key, byte[] in) throws Exception {
		return doCipher(Cipher.ENCRYPT_MODE, key, in);
	}

	/** 私钥加密, 对应公钥能解开 */
	public static byte[] privKeyEncrypt(PrivateKey key, byte[] in) throws Exception {
		return doCipher(Cipher.ENCRYPT_MODE, key, in);
	}

	/** 私钥解密 */
	public static byte[] privKeyDecrypt(PrivateKey key, byte[] in) throws Exception {
		return doCipher(Cipher.DECRYPT_MODE, key, in);
	}

	private static byte[] doCipher(int mode, Key key, byte[] in) throws Exception {
		if (key == null || in == null)
			throw new IllegalArgumentException();
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key);
		// doFinal takes one block only: a 2048-bit key accepts at most 256-11=245 bytes to
		// encrypt, and longer input throws.
		return cipher.doFinal(in);
	}
}
