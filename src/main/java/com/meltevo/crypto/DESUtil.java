/*
 * Triple-DES in CBC mode over byte arrays, through padded buffered block ciphers. generateKey
 * makes a key from a 192-bit request. encrypt draws a fresh random IV and returns it with the
 * ciphertext in a DESResulte, and decrypt(key, in, iv) takes that IV back, while decrypt(key, in)
 * takes no IV. Each call builds its own cipher objects, so calls share no state.
 */
package com.meltevo.crypto;

import com.meltevo.crypto.engines.DESedeEngine;
import com.meltevo.crypto.generators.DESedeKeyGenerator;
import com.meltevo.crypto.modes.CBCBlockCipher;
import com.meltevo.crypto.paddings.PaddedBufferedBlockCipher;
import com.meltevo.crypto.params.KeyParameter;
import com.meltevo.crypto.params.ParametersWithIV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密工具类(采用CBC加密模式)
 */
public class DESUtil {
	public DESUtil() 
	{

	}
	
	public static byte[] generateKey(byte[] target)
	{
		SecureRandom ivRandom = new SecureRandom();
		// Drawing bytes before setSeed makes the generator seed itself first; setSeed then
		// supplements that seed rather than replacing it, so the same target does not reproduce a
		// key.
		ivRandom.nextBytes(new byte[8]);
		
		if(null != target)
		{
			ivRandom.setSeed(target);
		}
		else
		{
			ivRandom.setSeed(System.currentTimeMillis());
		}
		
		// Requests 192 bits, which is 24 bytes, the size of a three-key triple-DES key.
		KeyGenerationParameters keyParams = new KeyGenerationParameters(ivRandom,192);
		DESedeKeyGenerator keyGen = new DESedeKeyGenerator();
		keyGen.init(keyParams);

		return keyGen.generateKey();
	}
	private static IvParameterSpec createCtrIvForAES(int messageID, SecureRandom contentEncryptionKey)
    {
		byte[] iv = new byte[8];
        contentEncryptionKey.nextBytes(iv);
        
        iv[0] = (byte)(messageID >> 24);
        iv[1] = (byte)(messageID >> 16);
        iv[2] = (byte)(messageID >>  8);
        iv[3] = (byte)(messageID >>  0);

        for (int i = 0; i <= 7 ; i++)
        {
        	iv[i] = 0;
        }

        iv[15] = 1;

        return new IvParameterSpec(iv);
    }
	


	/**
	 * 加密字节数组
	 * 
	 * @param key
	 *            密钥
	 * @param in
	 *            输入源数据
	 * 
	 */ 
	public static DESResulte encrypt(byte[] key, byte[] in) throws Exception {
		DESResulte rs = null;
		
		// A null key or null data is refused up front with an unchecked exception.
		if (key == null || in == null)
			throw new IllegalArgumentException();
		
		CBCBlockCipher cipher = new CBCBlockCipher(new DESedeEngine());
		// Eight bytes matches the DES block size, and a new IV per call means the same data
		// encrypted twice gives different output.
		byte[] iv = new byte[8];
		new SecureRandom().nextBytes(iv);
		IvParameterSpec ivpSec = new IvParameterSpec(iv);
		KeyParameter encparams = new KeyParameter(key);
		cipher.init(true,new ParametersWithIV(encparams,ivpSec.getIV()));
		
		PaddedBufferedBlockCipher paddedCipher = new PaddedBufferedBlockCipher(cipher);
		
		
		paddedCipher.init(true, new KeyParameter(key));
		
		// Input is fed in chunks of ten blocks (80 bytes for an 8-byte block), and the output
		// buffer is sized by getOutputSize so each processBytes result fits.
		int bufferSize = paddedCipher.getBlockSize() * 10;
		int outBufSize = paddedCipher.getOutputSize(bufferSize);
		byte[] bufIn = new byte[bufferSize];
		byte[] bufOut = new byte[outBufSize];
		int inLen;
		int outLen;
		ByteArrayInputStream bais = new ByteArrayInputStream(in);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// 主加密循环
		while (true) {
			// read returns -1 once the input is used up, which ends the loop; empty input goes
			// straight to doFinal.
			if ((inLen = bais.read(bufIn, 0, bufferSize)) > 0) {
				outLen = paddedCipher.processBytes(bufIn, 0, inLen, bufOut, 0);
				
				if (outLen > 0) {
					baos.write(bufOut, 0, outLen);
				}
			} else {
				break;
			}
		}

		// 加密process尾段数据时用doFinal()方法
		outLen = paddedCipher.doFinal(bufOut, 0);
		
		if (outLen > 0) {
			baos.write(bufOut, 0, outLen);
		}
		rs = new DESResulte();
		// The IV is returned beside the ciphertext because decrypt(key, in, iv) needs it.
		rs.m_ivp = iv;
		rs.m_encrypt = baos.toByteArray();
		
		return rs;
	}

	/**
	 * 解密字节数组
	 * 
	 * @param key
	 *            密钥
	 * @param in
	 *            输入源数据
	 * @return 解密后的数据
	 * 
	 */ 
	public static byte[] decrypt(byte[] key, byte[] in) throws Exception {
		if(key == null || in == null)
			throw new IllegalArgumentException();
		
		PaddedBufferedBlockCipher paddedCipher = new PaddedBufferedBlockCipher(
				new CBCBlockCipher(new DESedeEngine()));

		paddedCipher.init(false, new KeyParameter(key));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// One buffer sized for the whole input serves both the processBytes and the doFinal call.
		byte[] out = new byte[paddedCipher.getOutputSize(in.length)];
		int outLen;

		outLen = paddedCipher.processBytes(in, 0, in.length, out, 0);

		// The processBytes output is copied out before doFinal runs, because doFinal writes at
		// offset 0 of the same buffer and would overwrite it.
		if (outLen > 0) {
			baos.write(out, 0, outLen);
		}
		outLen = paddedCipher.doFinal(out, 0);

		if (outLen > 0) {
			baos.write(out, 0, outLen);
		}

		return baos.toByteArray();

	}

	/**
	 * Decrypts ciphertext from encrypt, taking the IV that encrypt returned in its DESResulte.
	 */
	public static byte[] decrypt(byte[] key, byte[] in, byte[] iv) throws Exception {
		
		if(key == null || in == null)
			throw new IllegalArgumentException();
		CBCBlockCipher cipher = new CBCBlockCipher(new DESedeEngine());
		KeyParameter encparams = new KeyParameter(key);
		cipher.init(true,new ParametersWithIV(encparams,iv));
		PaddedBufferedBlockCipher paddedCipher = new PaddedBufferedBlockCipher(cipher);

		paddedCipher.init(false, new KeyParameter(key));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] out = new byte[paddedCipher.getOutputSize(in.length)];
		
		int outLen;
		outLen = paddedCipher.processBytes(in, 0, in.length, out, 0);

		if (outLen > 0) {
			baos.write(out, 0, outLen);
		}
		outLen = paddedCipher.doFinal(out, 0);

		if (outLen > 0) {
			baos.write(out, 0, outLen);
		}

		return baos.toByteArray();

	}
	


	

	/**
	 * Result of encrypt: m_ivp holds the random IV and m_encrypt the ciphertext, and decrypting
	 * needs both.
	 */
	public static class DESResulte{
		public byte[] m_ivp;
		public byte[] m_encrypt;
		
	}

}
