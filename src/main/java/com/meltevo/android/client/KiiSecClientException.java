/*
 * Carries a numeric failure code, an optional message and an optional cause out of the client
 * classes of this package; the 11xx constants are the codes they pass in, and getMessage prefers
 * the stored message over the base one.
 */
package com.meltevo.android.client;

public class KiiSecClientException extends Exception {
	public static final int ERROR_SVS_AND_CLIENT_GEN_KEYPAIR = 1101;
	public static final int ERROR_SVS_AND_CLIENT_CREATE_CERT_REQUEST = 1102;
	public static final int ERROR_SVS_AND_CLIENT_PARSE_CERT = 1103;
	public static final int ERROR_SVS_AND_CLIENT_KEY_MISMATCH = 1104;
	public static final int ERROR_SVS_AND_CLIENT_GET_KEYCERT = 1105;
	public static final int ERROR_SVS_AND_CLIENT_RAWSIGN = 1106;
	public static final int ERROR_SVS_AND_CLIENT_P7ASIGN = 1107;
	public static final int ERROR_SVS_AND_CLIENT_P7DSIGN = 1108;
	public static final int ERROR_SVS_AND_CLIENT_ARG = 1109;
	public static final int ERROR_SVS_AND_CLIENT_PARSE_PKCS7_SIGN = 1110;
	public static final int ERROR_SVS_AND_CLIENT_ARG_KEYSIZE = 1111;
	public static final int ERROR_SVS_AND_CLIENT_NOID = 1112;
	public static final int ERROR_SVS_AND_CLIENT_ADDTOKEYSTOREE = 1113;
	public static final int ERROR_SVS_AND_CLIENT_EXPORTPFX = 1114;

	private static final long serialVersionUID = -4000532426091160320L;

	/**
	 * Set by every constructor and read through getErrorNo to tell which step failed.
	 */
	private int m_errorno = 0;
	private String m_errormsg = null;
	private Throwable m_cause = null;

	public KiiSecClientException(int errorno) {
		super();
		m_errorno = errorno;
	}

	public KiiSecClientException(int errorno, String errormsg) {
		super();
		m_errorno = errorno;
		m_errormsg = errormsg;
	}

	public KiiSecClientException(int errorno, Throwable cause) {
		super();
		m_cause = cause;
		m_errorno = errorno;
	}

	public int getErrorNo() {
		return m_errorno;
	}

	/**
	 * With no stored message this falls back to the base message, which is null because every
	 * constructor calls super() with no arguments; the (int, Throwable) form therefore reports
	 * null here.
	 */
	@Override
	public String getMessage() {
		if (m_errormsg == null)
			return super.getMessage();
		else
			return m_errormsg;
	}
}
