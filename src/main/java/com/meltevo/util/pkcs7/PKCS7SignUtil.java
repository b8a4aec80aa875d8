/*
 * Builds and checks PKCS#7 signed-data messages with one signer, whose certificate, key algorithm
 * name and signing operation come from a SecretStore. createSign embeds the data, while
 * createDetachSign leaves the content absent. Both include the signer's certificate, sign the raw
 * data itself and pass null for both attribute sets. verifySign, getSignCerts and getOriData are
 * static readers that take only the first signer info and the first certificate, where they need
 * them. The static create overloads wrap a throwaway instance.
 */
package com.meltevo.util.pkcs7;

import com.meltevo.asn1.ASN1EncodableVector;
import com.meltevo.asn1.ASN1InputStream;
import com.meltevo.asn1.ASN1OctetString;
import com.meltevo.asn1.DEROctetString;
import com.meltevo.asn1.DERSet;
import com.meltevo.asn1.cms.CMSObjectIdentifiers;
import com.meltevo.asn1.cms.ContentInfo;
import com.meltevo.asn1.cms.IssuerAndSerialNumber;
import com.meltevo.asn1.cms.SignedData;
import com.meltevo.asn1.cms.SignerIdentifier;
import com.meltevo.asn1.cms.SignerInfo;
import com.meltevo.asn1.x509.AlgorithmIdentifier;
import com.meltevo.asn1.x509.X509Name;
import com.meltevo.cert.SecretStore;
import com.meltevo.cert.X509CertParser;
import com.meltevo.cert.X509NameUtil;
import com.meltevo.crypto.SignUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class PKCS7SignUtil {
	/**
	 * Must hold a certificate for signing to proceed. Its getAlgorithm result decides the
	 * signature algorithm identifier.
	 */
	private SecretStore signerStore;

	public PKCS7SignUtil(SecretStore signerStore) {
		this.signerStore = signerStore;
	}

	/**
	 * Steps in order: validate the store, choose the signature algorithm identifier from the key
	 * type, embed the certificate, sign oriData, then assemble a SignedData that carries oriData
	 * inside it.
	 */
	public byte[] createSign(byte[] oriData) throws PKCS7Exception {
		if (oriData == null)
			throw new IllegalArgumentException();
		// A null store and a store without a certificate are both reported as a PKCS7Exception
		// before any work is done.
		if (signerStore == null || signerStore.getCert() == null)
			throw new PKCS7Exception("Not find signer store");


		ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
		// Only one digest algorithm is listed, and it is the same identifier the SignerInfo
		// declares below.
		digestAlgs.add(new AlgorithmIdentifier("1.3.14.3.2.26"));

		String keyType = signerStore.getAlgorithm();
		String notingAlg = null;
		// The comparison is case-sensitive: only "RSA" and "DSA" are accepted, so "rsa" throws.
		if (keyType.equals("RSA")) {
			notingAlg = "1.2.840.113549.1.1.1";
		} else if (keyType.equals("DSA")) {
			notingAlg = "1.2.840.10040.4.1";
		} else {
			throw new PKCS7Exception("Unknown Key Algorithm " + keyType);
		}

		ASN1EncodableVector derCerts = new ASN1EncodableVector();
		ASN1InputStream ain = null;
		try {
			// The certificate is re-read as an ASN.1 object, so it can be placed in the
			// certificates set that verifySign and getSignCerts read at index 0.
			ain = new ASN1InputStream(signerStore.getCert().getEncoded());
			derCerts.add(ain.readObject());
		} catch (IOException e1) {
		} catch (CertificateEncodingException e) {
		}
		byte[] signedData;
		try {
			// Signs oriData as a whole. Because no signed attributes are added, verifySign checks
			// this signature directly against the content bytes.
			signedData = signerStore.signData(oriData);
		} catch (Exception e) {

			throw new PKCS7Exception(e);
		}
		ContentInfo cInfo = new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(oriData));

		// The signer is identified by the certificate's issuer and serial number.
		X509Name certIssuer = X509NameUtil.toX509Name(signerStore.getCert().getIssuerDN());
		BigInteger certSN = signerStore.getCert().getSerialNumber();
		IssuerAndSerialNumber serialNumber = new IssuerAndSerialNumber(certIssuer, certSN);
		SignerIdentifier signerIdent = new SignerIdentifier(serialNumber);
		SignerInfo signerInfo = new SignerInfo(signerIdent, new AlgorithmIdentifier(
				"1.3.14.3.2.26"), null, new AlgorithmIdentifier(notingAlg), new DEROctetString(
				signedData), null);
		ASN1EncodableVector signerInfos = new ASN1EncodableVector();
		signerInfos.add(signerInfo);
		// No CRLs are included. The message contains the single certificate and the single signer
		// info.
		SignedData sgData = new SignedData(new DERSet(digestAlgs), cInfo, new DERSet(derCerts), null,
				new DERSet(signerInfos));
		ContentInfo result = new ContentInfo(CMSObjectIdentifiers.signedData, sgData);
		return result.getDEREncoded();
	}

	public static byte[] createSign(SecretStore signerStore, byte[] oriData) throws PKCS7Exception {

		PKCS7SignUtil signUtil = new PKCS7SignUtil(signerStore);
		return signUtil.createSign(oriData);
	}

	/**
	 * Identical to createSign except that the encapsulated content is left out. The signature
	 * still covers oriData, so a verifier must supply the same bytes.
	 */
	public byte[] createDetachSign(byte[] oriData) throws PKCS7Exception {
		if (oriData == null)
			throw new IllegalArgumentException();
		if (signerStore == null || signerStore.getCert() == null)
			throw new PKCS7Exception("Not find signer store");


		ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
		digestAlgs.add(new AlgorithmIdentifier("1.3.14.3.2.26"));

		String keyType = signerStore.getAlgorithm();
		String notingAlg = null;
		if (keyType.equals("RSA")) {
			notingAlg = "1.2.840.113549.1.1.1";
		} else if (keyType.equals("DSA")) {
			notingAlg = "1.2.840.10040.4.1";
		} else {
			throw new PKCS7Exception("Unknown Key Algorithm " + keyType);
		}

		ASN1EncodableVector derCerts = new ASN1EncodableVector();
		ASN1InputStream ain = null;
		try {
			ain = new ASN1InputStream(signerStore.getCert().getEncoded());
			derCerts.add(ain.readObject());
		} catch (IOException e1) {
		} catch (CertificateEncodingException e) {
		}
		byte[] signedData;
		try {
			signedData = signerStore.signData(oriData);
		} catch (Exception e) {

			throw new PKCS7Exception(e);
		}
		// Content type data with null content marks the signature as detached.
		ContentInfo cInfo = new ContentInfo(CMSObjectIdentifiers.data, null);

		X509Name certIssuer = X509NameUtil.toX509Name(signerStore.getCert().getIssuerDN());
		BigInteger certSN = signerStore.getCert().getSerialNumber();
		IssuerAndSerialNumber serialNumber = new IssuerAndSerialNumber(certIssuer, certSN);
		SignerIdentifier signerIdent = new SignerIdentifier(serialNumber);
		SignerInfo signerInfo = new SignerInfo(signerIdent, new AlgorithmIdentifier(
				"1.3.14.3.2.26"), null, new AlgorithmIdentifier(notingAlg), new DEROctetString(
				signedData), null);
		ASN1EncodableVector signerInfos = new ASN1EncodableVector();
		signerInfos.add(signerInfo);
		SignedData sgData = new SignedData(new DERSet(digestAlgs), cInfo, new DERSet(derCerts), null,
				new DERSet(signerInfos));
		ContentInfo result = new ContentInfo(CMSObjectIdentifiers.signedData, sgData);
		return result.getDEREncoded();
	}

	public static byte[] createDetachSign(SecretStore signerStore, byte[] oriData) throws PKCS7Exception {

		PKCS7SignUtil signUtil = new PKCS7SignUtil(signerStore);
		return signUtil.createDetachSign(oriData);
	}

	/**
	 * Chooses the data to check. If the message is detached, oriData is required. If content is
	 * embedded and oriData is given, they are compared byte by byte, and any difference returns
	 * false without checking the signature. If content is embedded and oriData is null, the
	 * embedded bytes are used.
	 */
	public static boolean verifySign(byte[] signedData, byte[] oriData) throws PKCS7Exception {
		if (signedData == null)
			throw new IllegalArgumentException();

		ContentInfo contentInfo = null;
		try {
			ASN1InputStream inStream = new ASN1InputStream(signedData);
			contentInfo = ContentInfo.getInstance(inStream.readObject());
		} catch (Exception e) {
			throw new PKCS7Exception(e);
		}

		if (!contentInfo.getContentType().equals(CMSObjectIdentifiers.signedData))
			throw new PKCS7Exception("illegal content type " + contentInfo.getContentType().getId());
		SignedData signD = SignedData.getInstance(contentInfo.getContent());
		if (signD == null)
			throw new PKCS7Exception("parse signeddata error");
		ContentInfo contentInfo2 = signD.getEncapContentInfo();
		if (!contentInfo2.getContentType().equals(CMSObjectIdentifiers.data)) {
			throw new PKCS7Exception("illegal encapture content type "
					+ contentInfo2.getContentType().getId());
		}
		ASN1OctetString encapData = ASN1OctetString.getInstance(contentInfo2.getContent());
		byte[] data = null;
		if (encapData == null) {
			if (oriData == null)
				throw new IllegalArgumentException("no oridata");
			data = oriData;
		} else {
			if (oriData != null) {
				byte[] encapData2 = encapData.getOctets();
				// For example, embedded "abc" against oriData "abd" has matching lengths, differs
				// at index 2, and returns false.
				if (encapData2.length != oriData.length) {
					return false;
				}
				for (int i = 0; i < encapData2.length; i++) {
					if (encapData2[i] != oriData[i]) {
						return false;
					}
				}
				data = encapData2;
			} else {
				data = encapData.getOctets();
			}
		}

		// Only the first signer info is checked, against the public key of the first certificate
		// in the message.
		SignerInfo signerInfo = SignerInfo.getInstance(signD.getSignerInfos().getObjectAt(0));
		if (signD.getCertificates() == null || signD.getCertificates().size() <= 0) {
			throw new PKCS7Exception("not find sign cert");
		}
		// The certificate entry is re-encoded to DER so X509CertParser can build an
		// X509Certificate from it.
		byte[] eData = signD.getCertificates().getObjectAt(0).getDERObject().getDEREncoded();
		X509Certificate[] certs = X509CertParser.parseDerCert(eData);
		try {
			// Signature-verification errors are wrapped in PKCS7Exception. A signature that simply
			// does not match returns false.
			boolean verify1 = SignUtil.verify(data, (signerInfo.getEncryptedDigest()).getOctets(),
					certs[0].getPublicKey());
			return verify1;
		} catch (Exception e) {
			throw new PKCS7Exception(e);
		}
	}

	/**
	 * Unlike verifySign, this skips the content-type check, and it returns what X509CertParser
	 * makes of the first certificate entry only.
	 */
	public static X509Certificate[] getSignCerts(byte[] signedData) throws PKCS7Exception {
		if (signedData == null)
			throw new IllegalArgumentException();

		ContentInfo contentInfo = null;
		try {
			ASN1InputStream inStream = new ASN1InputStream(signedData);
			contentInfo = ContentInfo.getInstance(inStream.readObject());
		} catch (Exception e) {
			throw new PKCS7Exception(e);
		}
		SignedData signD = SignedData.getInstance(contentInfo.getContent());
		if (signD == null)
			throw new PKCS7Exception("parse signeddata error");
		byte[] eData = signD.getCertificates().getObjectAt(0).getDERObject().getDEREncoded();
		return X509CertParser.parseDerCert(eData);

	}

	/**
	 * Returns the embedded content octets after requiring the data content type. It is meant for
	 * messages from createSign, which carry their content.
	 */
	public static byte[] getOriData(byte[] signedData) throws PKCS7Exception {
		if (signedData == null)
			throw new IllegalArgumentException();

		ContentInfo contentInfo = null;
		try {
			ASN1InputStream inStream = new ASN1InputStream(signedData);
			contentInfo = ContentInfo.getInstance(inStream.readObject());
		} catch (Exception e) {
			throw new PKCS7Exception(e);
		}
		SignedData signD = SignedData.getInstance(contentInfo.getContent());
		if (signD == null)
			throw new PKCS7Exception("parse signeddata error");
		ContentInfo contentInfo2 = signD.getEncapContentInfo();
		if (!contentInfo2.getContentType().equals(CMSObjectIdentifiers.data)) {
			throw new PKCS7Exception("illegal encapture content type "
					+ contentInfo2.getContentType().getId());
		}
		ASN1OctetString encapData = ASN1OctetString.getInstance(contentInfo2.getContent());

		return encapData.getOctets();

	}

}
