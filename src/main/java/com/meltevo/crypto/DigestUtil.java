/*
 * One-shot SHA-1 and MD5 hashing: each call builds a fresh digest engine, feeds it the given range
 * and returns a new array holding the digest.
 */
package com.meltevo.crypto;

import com.meltevo.crypto.digests.MD5Digest;
import com.meltevo.crypto.digests.SHA1Digest;

public class DigestUtil 
{
	public static byte[] sha1(byte[] data)
    {
		return sha1(data, 0, data.length);
    }
	
	public static byte[] sha1(byte[] data, int off, int len)
	{
		SHA1Digest engine = new SHA1Digest();

		engine.update(data, off, len);

		// Sizing from getDigestSize gives 20 bytes for SHA-1 and 16 for MD5.
		byte[] digest = new byte[engine.getDigestSize()];

		engine.doFinal(digest, 0);

		return digest;
	}
	
	public static byte[] md5(byte[] data)
    {
		return md5(data, 0, data.length);
    }

	public static byte[] md5(byte[] data, int off, int len)
	{
		MD5Digest engine = new MD5Digest();

		engine.update(data, off, len);

		byte[] digest = new byte[engine.getDigestSize()];

		engine.doFinal(digest, 0);

		return digest;
	}
}
