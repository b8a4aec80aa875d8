/*
 * Turns certificate files or bytes in PEM, Base64 or binary DER form into X509Certificate arrays.
 * parseCertFile picks a parser by file suffix, or falls back to parseCert, which looks at the
 * first byte. The PEM path reads objects through PEMReader, the Base64 path decodes to DER, and
 * every DER path ends in the JDK's X.509 CertificateFactory. Parse failures surface as
 * IllegalArgumentException, and file errors as IOException.
 */
package com.meltevo.cert;

import com.meltevo.openssl.PEMReader;
import com.meltevo.util.encoders.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;

public class X509CertParser {

	public static X509Certificate[] parseCertFile(String pathName) throws IOException {
		// Suffix checks are case-sensitive except for .pem/.PEM; .b64.cer is tested before .cer
		// because such names also end in .cer.
		if (pathName.endsWith(".pem") || pathName.endsWith(".PEM") ) 
			return parsePemCertFile(pathName);
		else if (pathName.endsWith(".b64.cer"))
			return parseB64CertFile(pathName);
		else if (pathName.endsWith(".cer") || pathName.endsWith(".cert"))
			return parseDerCertFile(pathName);
		else {
			FileInputStream fis = new FileInputStream(pathName);
			BufferedInputStream bis = new BufferedInputStream(fis);
			// A file whose suffix matched none of the above is read into a buffer sized by
			// available(), and parseCert chooses the format from the content.
			byte[] certData = new byte[bis.available()];
			bis.read(certData);
			fis.close();
			return parseCert(certData);
		}
	}
	
	public static X509Certificate[] parseB64CertFile(String pathName) throws IOException {
		FileInputStream fis = new FileInputStream(pathName);
		BufferedInputStream bis = new BufferedInputStream(fis);
		byte[] b64data = new byte[bis.available()];
		bis.read(b64data);
		fis.close();
		
		String b64cert = new String(b64data);
		return parseB64Cert(b64cert);
	}
	
	public static X509Certificate[] parsePemCertFile(String pathName) throws IOException {
		FileInputStream fis = new FileInputStream(pathName);
		BufferedInputStream bis = new BufferedInputStream(fis);
		byte[] pemdata = new byte[bis.available()];
		bis.read(pemdata);
		fis.close();
		
		String pemcert = new String(pemdata);
		return parsePemCert(pemcert);
	}
	
	public static X509Certificate[] parseDerCertFile(String pathName) throws IOException {
		FileInputStream fis = new FileInputStream(pathName);
		BufferedInputStream bis = new BufferedInputStream(fis);
		byte[] binarycert = new byte[bis.available()];
		bis.read(binarycert);
		fis.close();

		return parseDerCert(binarycert);
	}
	
	public static X509Certificate[] parseCert(byte[] certData) {
		// An empty array makes this index throw ArrayIndexOutOfBoundsException.
		byte head = certData[0];

		// A first byte of 0x30 goes to the DER parser and 0x4D to the Base64 parser; anything else
		// is tried as PEM, and a PEM failure is rethrown with a generic message.
		if (0x30 == head) 
			return parseDerCert(certData);
		else if (0x4D == head)
			return parseB64Cert(new String(certData));
		else {
			try {
				return parsePemCert(new String(certData));
			}
			catch (Exception e) {
				throw new IllegalArgumentException("parse cert error.");
			}
		}
	}
	
	public static X509Certificate[] parsePemCert(String cert) {
		PEMReader pemReader = new PEMReader(new CharArrayReader(cert.toCharArray()));
		ArrayList coll = new ArrayList();
		try {
			Object o;
			// reading stops at the first object that is not a certificate
			while ((o = pemReader.readObject()) != null && o instanceof X509Certificate) {
				coll.add(o);
			}
		}
		catch (Exception e) {
			// Any PEMReader error is rethrown as IllegalArgumentException with its message.
			throw new IllegalArgumentException("parse pem cert error - " + e.getMessage());
		}
		
		// Input with no certificate before its first other object is rejected instead of yielding
		// an empty array.
		if (coll.size() == 0)
			throw new IllegalArgumentException("no cert in pem");
		
		X509Certificate[] certArr = new X509Certificate[coll.size()];
		coll.toArray(certArr);
		return certArr;
	}

	public static X509Certificate[] parseB64Cert(String cert) {
		// Decodes the text's bytes, then hands the result to the DER path.
		byte[] buffer = Base64.decode(cert.getBytes());
		return parseDerCert(buffer);
	}

	public static X509Certificate[] parseDerCert(byte[] binary) {
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			// generateCertificates returns every certificate in the stream, so concatenated DER
			// certificates give a multi-element array.
			Collection coll = certFactory.generateCertificates(new ByteArrayInputStream(binary));
			X509Certificate[] certArray = new X509Certificate[coll.size()];
			coll.toArray(certArray);
			return certArray;
		}
		catch (Exception e) {
			throw new IllegalArgumentException("parse der cert  - " + e);
		}
	}
}
