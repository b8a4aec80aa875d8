/*
 * Checked exception thrown by the PKCS#7 envelope and signature utilities, carrying a message, a
 * cause, or both.
 */
package com.meltevo.util.pkcs7;

public class PKCS7Exception extends Exception {

	public PKCS7Exception() {
		super();
	}

	public PKCS7Exception(String error) {
		super(error);
	}

	public PKCS7Exception(Throwable t) {
		super(t);
	}

	public PKCS7Exception(String error, Throwable t) {
		super(error, t);
	}

}
