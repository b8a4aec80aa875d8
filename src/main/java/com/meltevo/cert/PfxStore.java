/*
 * Holds an RSA private key and its signing certificate, taken either from a PKCS#12 file or passed
 * in directly. It uses them for private-key encryption and decryption and SHA1withRSA signing
 * through RSAUtil and SignUtil. toPfxFile can write the pair back out as a file. The key and
 * certificate live in the inherited fields, so the no-argument constructor leaves every operation
 * without a key until setCertAndKey or the setters are called.
 */
package com.meltevo.cert;

import com.meltevo.crypto.RSAUtil;
import com.meltevo.crypto.SignUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * pfx 证书和密钥存储类
 */
public class PfxStore extends SecretStore {
	public PfxStore() {}
	
	/**
	 * Loads the key and certificate at once; any load failure escapes the constructor as
	 * SecretStoreException.
	 */
	public PfxStore(String pfxFile, String password) throws SecretStoreException {
		setCertAndKey(pfxFile, password);
	}
	
	/**
	 * @param key 私钥
	 * @param cert 证书
	 * @throws SecretStoreException
	 */
	public PfxStore(PrivateKey key, X509Certificate cert) throws SecretStoreException {
		// The pair is stored as given, with no check that the certificate belongs to the key; the
		// protected isMatched performs that test.
		this.privKey = key;
		this.signCert = cert;
	}

	@Override
	public String getAlgorithm() {
		// Reports the private key's algorithm, or an empty string while no key is set.
		return privKey != null ? privKey.getAlgorithm() : "";
	}
	
	/**
	 * load pfx file.
	 * 
	 * @param pfxFile pfx file full name
	 * @param password access password of pfx file
	 * @throws SecretStoreException
	 */
	public void setCertAndKey(String pfxFile, String password) throws SecretStoreException {
		KeyStore keyStore;
		boolean isKeyEntry = false;
		String alias;
		
		// A null or empty password is refused before the file is opened.
		if (password == null || password.length() <= 0)
			throw new SecretStoreException("Password cannot be empty");
			
		try {
			keyStore = KeyStore.getInstance("PKCS12");
				keyStore.load(new FileInputStream(pfxFile), password.toCharArray());
			
			// Only the first alias is inspected, so a store whose first entry holds just a
			// certificate is rejected even if a later entry has a key; an empty store makes
			// nextElement throw, which is reported as a load failure.
			alias = keyStore.aliases().nextElement();
			isKeyEntry = keyStore.isKeyEntry(alias);
		}
		catch (Exception e) {
			throw new SecretStoreException("load pfx file " + pfxFile + " - " + e);
		}
		
		if (isKeyEntry == false)
			throw new SecretStoreException("No key is found in pfx file");
		
		try {
			// The file password doubles as the key-entry password, as in files written by
			// toPfxFile; an entry of another type makes a cast fail, and that is wrapped below.
			this.privKey = (PrivateKey)keyStore.getKey(alias, password.toCharArray());
			this.signCert = (X509Certificate)keyStore.getCertificate(alias);
		}
		catch (Exception e) {
			throw new SecretStoreException(e);
		}
	}
	
	/**
	 * check if signCert is matched with privKey
	 * @return true if match, otherwise false
	 */
	protected boolean isMatched() 
	{
		// Signs fixed sample bytes with the private key and verifies them with the certificate's
		// public key; a missing half, a failed verification or any exception gives false.
		if (signCert != null && privKey != null)
		{
			byte[] plainSign = new String("123456").getBytes();
			byte[] signature;
			try
			{
				signature = SignUtil.sign(plainSign, privKey);
	
				return SignUtil.verify(plainSign, signature, signCert.getPublicKey());
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else
			return false;
	}
	
	@Override
	public byte[] encryptData(byte[] in) throws SecretStoreException {
		// Null input fails fast with an unchecked exception, while failures inside the RSA call
		// come back as SecretStoreException.
		if (in == null) throw new IllegalArgumentException();
		
		try {
			return RSAUtil.privKeyEncrypt(privKey, in);
		}
		catch (Exception e) {
			throw new SecretStoreException(e);
		}
	}

	@Override
	public byte[] decryptData(byte[] in) throws SecretStoreException {
		if (in == null) throw new IllegalArgumentException();
		
		try {
			// Decrypts with the private key, with the same null check and wrapping as encryptData.
			return RSAUtil.privKeyDecrypt(privKey, in);
		}
		catch (Exception e) {
			throw new SecretStoreException(e);
		}
	}
	
	@Override
	public byte[] signData(byte[] in) throws SecretStoreException {
		try {
			// Unlike the cipher methods there is no null check here, so a null input reaches
			// SignUtil and any exception it raises is wrapped.
			return SignUtil.sha1WithRsaSign(in, privKey);
		} catch (Exception e) {
			throw new SecretStoreException(e);
		}
	}
	
	/**
	 * 将内存证书存入pfx文件，需要导入时输入密码
	 * @param pfxFile pfx file full name
	 * @param password pfx 文件保存密码
	 * @throws SecretStoreException
	 */
	public void toPfxFile(String pfxFile, String password) throws SecretStoreException {
		try {
				Certificate[] chain = {signCert};
		        KeyStore ks = KeyStore.getInstance("PKCS12");
		        // load(null, null) initialises an empty store; setKeyEntry would fail on a
		        // KeyStore that was never loaded.
		        ks.load(null, null);
		        // The single entry has a fixed alias and a one-element chain, and one password
		        // protects both the entry and the file, so setCertAndKey can read the file back
		        // with that password.
		        ks.setKeyEntry("meltevo", privKey, password.toCharArray(), chain);
		        FileOutputStream out = new FileOutputStream(pfxFile);
		        ks.store(out, password.toCharArray());
		        out.close();
			}
			catch (Exception e) {
				throw new SecretStoreException("Save cert and key to pfx file - " + e);
			}
			}

}
