package com.meltevo.cert;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * 证书与密钥存储类
 */
public abstract class SecretStore {
	protected X509Certificate signCert;
	protected PrivateKey privKey;
	
	/**
	 * set cert
	 * @param signCert X509Certificate
	 */
	public void setCert(X509Certificate signCert) {
		this.signCert = signCert;
	}
	
	/**
	 * set private key	
	 * @param privKey PrivateKey	
	 */
	public void setKey(PrivateKey privKey) {
		this.privKey = privKey;
	}

	/**
	 * getCert
	 * @return X509Certificate
	 */
	public X509Certificate getCert() {
		return signCert;
	}

	/**
	 * getPrivateKey
	 * @return PrivateKey
	 */
	public PrivateKey getPrivKey() {
		return privKey;
	}

	/**
	 * get key algorithm 
	 * @return String
	 */
	public abstract String getAlgorithm();
	
	/**
	 * encrypted data with private key
	 * 
	 * @param in  plain data
	 * @return byte[] cipher text
	 * @throws SecretStoreException
	 */
	public abstract byte[] encryptData(byte[] in) throws SecretStoreException;

	
	/**
	 * decrypt data with private key
	 * 
	 * @param in cipher text
	 * @return byte[] plain data
	 * @throws SecretStoreException
	 */
	public abstract byte[] decryptData(byte[] in) throws SecretStoreException;
	
	/**
	 * PKCS1 signature
	 * @param in plain data
	 * @return byte[] signature
	 * @throws SecretStoreException
	 */
	public abstract byte[] signData(byte[] in) throws SecretStoreException;
}
