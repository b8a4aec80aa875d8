/*
 * Checked exception for cryptographic failures, with an optional message.
 */
package com.meltevo.crypto;

/**
 * CryptoException
 */
public class CryptoException extends Exception {
	public CryptoException() {
		super();
	}

	public CryptoException(String msg) {
		super(msg);
	}
}
