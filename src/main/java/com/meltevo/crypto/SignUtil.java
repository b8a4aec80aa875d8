/*
 * Signs and verifies data with SHA-1 signatures. The public methods only choose the algorithm name
 * and pass it on to the private sign and verify, which check for null and use a new Signature on
 * each call.
 */
package com.meltevo.crypto;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * 签名与验签工具类
 */
public class SignUtil {

	/** 以SHA1摘要签名, 算法随密钥类型(RSA或DSA) */
	public static byte[] sign(byte[] data, PrivateKey key) throws Exception {
		// An RSA key yields "SHA1withRSA" and a DSA key "SHA1withDSA". A null key throws
		// NullPointerException here, before the null check is reached.
		return sign("SHA1with" + key.getAlgorithm(), data, key);
	}

	public static boolean verify(byte[] data, byte[] signature, PublicKey key) throws Exception {
		return verify("SHA1with" + key.getAlgorithm(), data, signature, key);
	}

	public static byte[] sha1WithRsaSign(byte[] data, PrivateKey key) throws Exception {
		return sign("SHA1withRSA", data, key);
	}

	public static boolean sha1WithRsaVerify(byte[] data, byte[] signature, PublicKey key) throws Exception {
		return verify("SHA1withRSA", data, signature, key);
	}

	private static byte[] sign(String algorithm, byte[] data, PrivateKey key) throws Exception {
		if (data == null || key == null)
			throw new IllegalArgumentException();
		Signature sgn = Signature.getInstance(algorithm);
		sgn.initSign(key);
		sgn.update(data);
		return sgn.sign();
	}

	private static boolean verify(String algorithm, byte[] data, byte[] signature, PublicKey key) throws Exception {
		if (data == null || signature == null || key == null)
			throw new IllegalArgumentException();
		Signature sgn = Signature.getInstance(algorithm);
		sgn.initVerify(key);
		sgn.update(data);
		// A mismatched signature gives false, while a malformed one can throw SignatureException.
		return sgn.verify(signature);
	}
}
