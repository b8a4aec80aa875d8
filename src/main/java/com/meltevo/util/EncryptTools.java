/*
 * XORs each byte with a repeating mask byte and with its index's low byte. Applying it twice
 * restores the input, and null gives null.
 */
package com.meltevo.util;

/**
 * 字节混淆工具: 去掉保存数据的明文特征, 同一掩码再做一次即还原
 */
public class EncryptTools {
	private static final byte[] MASK = "meltevo.KiiSec".getBytes();

	public static byte[] encodeBytes(byte[] in) {
		if (in == null)
			return null;
		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i++) {
			out[i] = (byte) (in[i] ^ MASK[i % MASK.length] ^ (i & 0xFF));
		}
		return out;
	}

	public static byte[] decodeBytes(byte[] in) {
		return encodeBytes(in);
	}
}
