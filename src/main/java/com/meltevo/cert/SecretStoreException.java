/*
 * Checked exception for the certificate store classes, carrying a message, a cause, or both.
 */
package com.meltevo.cert;

/**
 * 证书加密存储异常
 */
public class SecretStoreException extends Exception {
	public SecretStoreException() {
		super();
	}
	
	public SecretStoreException(String e) {
		super(e);
	}
	
	public SecretStoreException(Throwable cause){
		super(cause);
	}
	
	public SecretStoreException(String s, Throwable cause){
		super(s, cause);
	}
}
