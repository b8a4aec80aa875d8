/*
 * Builds and reads PKCS#7 (CMS) enveloped-data messages for a single recipient. Content is
 * encrypted through DESUtil under a session key and labelled des_EDE3_CBC, and the session key is
 * encrypted through RSAUtil with the recipient certificate's public key. The static createEnvelop
 * methods produce DER bytes that name the recipient by issuer DN and serial number and store the
 * IV as the content algorithm's parameters. parseEnvelop reverses this with the private key of the
 * SecretStore given at construction. parseEnvelopKey only splits out the encrypted key, IV and
 * ciphertext, so a caller can decrypt the key elsewhere and finish with parseEnvelopData.
 */
package com.meltevo.util.pkcs7;

import com.meltevo.asn1.ASN1EncodableVector;
import com.meltevo.asn1.ASN1InputStream;
import com.meltevo.asn1.DERInteger;
import com.meltevo.asn1.DEROctetString;
import com.meltevo.asn1.DERSequence;
import com.meltevo.asn1.DERSet;
import com.meltevo.asn1.cms.CMSObjectIdentifiers;
import com.meltevo.asn1.cms.ContentInfo;
import com.meltevo.asn1.cms.EncryptedContentInfo;
import com.meltevo.asn1.cms.EnvelopedData;
import com.meltevo.asn1.cms.IssuerAndSerialNumber;
import com.meltevo.asn1.cms.KeyTransRecipientInfo;
import com.meltevo.asn1.cms.RecipientIdentifier;
import com.meltevo.asn1.cms.RecipientInfo;
import com.meltevo.asn1.x509.AlgorithmIdentifier;
import com.meltevo.asn1.x509.X509Name;
import com.meltevo.asn1.x509.X509NameTokenizer;
import com.meltevo.cert.SecretStore;
import com.meltevo.crypto.DESUtil;
import com.meltevo.crypto.RSAUtil;
import com.meltevo.crypto.engines.DESedeEngine;
import com.meltevo.crypto.modes.CBCBlockCipher;
import com.meltevo.crypto.paddings.PaddedBufferedBlockCipher;
import com.meltevo.crypto.params.KeyParameter;
import com.meltevo.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

public class PKCS7EnvelopUtil {
	/**
	 * Source of the private key used by parseEnvelop. The no-argument constructor leaves it null,
	 * so parseEnvelop then throws PKCS7Exception, while parseEnvelopKey and the static methods
	 * still work.
	 */
	private SecretStore decryptStore;

	public PKCS7EnvelopUtil(SecretStore store) {
		this.decryptStore = store;
	}

	public PKCS7EnvelopUtil() {

	}

	/**
	 * Requires the first token from X509NameTokenizer to have the form type=value, throwing
	 * IllegalArgumentException for an empty string or a first token without '='. It then builds
	 * the X509Name from the whole dn, whatever the first type is; e.g. "CN=Foo, O=Bar" passes and
	 * "Foo" fails.
	 */
	public static X509Name toX509Name(String dn) {
		X509NameTokenizer x509NameTkn = new X509NameTokenizer(dn);

		if (!x509NameTkn.hasMoreTokens())
			throw new IllegalArgumentException("badly formated directory string");

		String firstTkn = x509NameTkn.nextToken();
		int index = firstTkn.indexOf('=');
		if (index == -1)
			throw new IllegalArgumentException("badly formated directory string");

		String firstTknType = firstTkn.substring(0, index);
		if (firstTknType.equalsIgnoreCase("CN"))
			return new X509Name(true, dn);
		else
			return new X509Name(true, dn);
	}

	/**
	 * Creates a new session key for every call, so two envelopes of the same data carry different
	 * keys and ciphertexts. The recipient is identified by the certificate's issuer DN and serial
	 * number, which getRecipientIssuerDN and getRecipientSN later read back.
	 */
	public static byte[] createEnvelop(X509Certificate receiverCert, byte[] oriData) throws PKCS7Exception {

		if (receiverCert == null || oriData == null) {
			throw new IllegalArgumentException();
		}
		IssuerAndSerialNumber recipetientSN = new IssuerAndSerialNumber(toX509Name(receiverCert.getIssuerDN()
				.getName()), receiverCert.getSerialNumber());
		KeyTransRecipientInfo rcptKey = null;
		byte[] encryptedSessionKey;
		// Only the RSA-encrypted copy of this key goes into the message. A failure while
		// encrypting it is wrapped in PKCS7Exception.
		byte[] raw3desKey = DESUtil.generateKey(null);
		try {
			encryptedSessionKey = RSAUtil.pubKeyEncrypt(receiverCert.getPublicKey(), raw3desKey);
		} catch (Exception e) {
			throw new PKCS7Exception(e);
		}

		rcptKey = new KeyTransRecipientInfo(new RecipientIdentifier(recipetientSN), new AlgorithmIdentifier(
				CMSObjectIdentifiers.rsaEncryption), new DEROctetString(encryptedSessionKey));
		ASN1EncodableVector recipientsV = new ASN1EncodableVector();
		RecipientInfo rcptInfo = new RecipientInfo(rcptKey);
		recipientsV.add(rcptInfo);

		DESUtil.DESResulte desResulte = null;
		try {
			// DESUtil.encrypt returns both the IV it used and the ciphertext. Both must go into
			// the message, because decryption needs the same IV.
			desResulte = DESUtil.encrypt(raw3desKey, oriData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] iVParam = desResulte.m_ivp;
		byte[] encryptedData = desResulte.m_encrypt;

		// The IV is stored as the algorithm parameters inside a DEROctetString. parseEnvelop and
		// parseEnvelopKey cast the parameters back to exactly that type.
		EncryptedContentInfo encryptdCtntInfo = new EncryptedContentInfo(CMSObjectIdentifiers.data,
				new AlgorithmIdentifier(CMSObjectIdentifiers.des_EDE3_CBC, new DEROctetString(iVParam)),
				new DEROctetString(encryptedData));
		// Passes null for the originator info and the unprotected attributes, leaving a single
		// recipient in the set.
		EnvelopedData envlpData = new EnvelopedData(null, new DERSet(recipientsV), encryptdCtntInfo, null);
		ContentInfo pkcs7 = new ContentInfo(CMSObjectIdentifiers.envelopedData, envlpData);

		return pkcs7.getDEREncoded();
	}

	/**
	 * The caller supplies the session key in both forms. encryptedSeckey is written as-is and
	 * rawSeckey encrypts the content, and nothing checks that one is the other encrypted for
	 * receiverCert. The caller must guarantee that pairing, or the recipient will recover the
	 * wrong key.
	 */
	public static byte[] createEnvelop(X509Certificate receiverCert, byte[] oriData, byte[] encryptedSeckey,
			byte[] rawSeckey) throws PKCS7Exception {
		if (receiverCert == null || oriData == null) {
			throw new IllegalArgumentException();
		}
		IssuerAndSerialNumber recipetientSN = new IssuerAndSerialNumber(toX509Name(receiverCert.getIssuerDN()
				.getName()), receiverCert.getSerialNumber());
		KeyTransRecipientInfo rcptKey = null;
		rcptKey = new KeyTransRecipientInfo(new RecipientIdentifier(recipetientSN), new AlgorithmIdentifier(
				CMSObjectIdentifiers.rsaEncryption), new DEROctetString(encryptedSeckey));
		ASN1EncodableVector recipientsV = new ASN1EncodableVector();
		RecipientInfo rcptInfo = new RecipientInfo(rcptKey);
		recipientsV.add(rcptInfo);

		DESUtil.DESResulte desResulte = null;
		try {
			desResulte = DESUtil.encrypt(rawSeckey, oriData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] iVParam = desResulte.m_ivp;
		byte[] encryptedData = desResulte.m_encrypt;

		EncryptedContentInfo encryptdCtntInfo = new EncryptedContentInfo(CMSObjectIdentifiers.data,
				new AlgorithmIdentifier(CMSObjectIdentifiers.des_EDE3_CBC, new DEROctetString(iVParam)),
				new DEROctetString(encryptedData));
		EnvelopedData envlpData = new EnvelopedData(null, new DERSet(recipientsV), encryptdCtntInfo, null);
		ContentInfo pkcs7 = new ContentInfo(CMSObjectIdentifiers.envelopedData, envlpData);

		return pkcs7.getDEREncoded();
	}

	/**
	 * Decryption runs in this order: parse the outer ContentInfo, require the enveloped-data type
	 * and version 0, take the first recipient only, and RSA-decrypt its key with decryptStore's
	 * private key. It then requires the des_EDE3_CBC label and decrypts the content with that key
	 * and the stored IV. Parse and crypto failures are wrapped in PKCS7Exception.
	 */
	public byte[] parseEnvelop(byte[] envelop) throws PKCS7Exception {

		KeyTransRecipientInfo data;
		if (envelop == null)
			throw new IllegalArgumentException();

		ContentInfo contentInfo = null;
		// The store is checked before any parsing, so a missing store is reported even for
		// malformed input.
		if (decryptStore == null) {
			throw new PKCS7Exception("not find decrypt store");
		}
		try {
			ASN1InputStream inStream = new ASN1InputStream(envelop);
			contentInfo = ContentInfo.getInstance(inStream.readObject());
		} catch (Exception e) {
			throw new PKCS7Exception(e);
		}

		if (!contentInfo.getContentType().equals(CMSObjectIdentifiers.envelopedData))
			throw new PKCS7Exception("illegal content type " + contentInfo.getContentType().getId());

		EnvelopedData env = EnvelopedData.getInstance(contentInfo.getContent());
		if (env == null)
			throw new PKCS7Exception("parse envelopedData error");
		if (env.getVersion().getValue().intValue() != 0)
			throw new PKCS7Exception("unsupported envelopedData version "
					+ env.getVersion().getValue().intValue());

		// Any recipients after the first are ignored, so a message whose matching recipient is not
		// first cannot be opened here.
		data = KeyTransRecipientInfo.getInstance(env.getRecipientInfos().getObjectAt(0));
		if (!data.getKeyEncryptionAlgorithm().getObjectId().equals(CMSObjectIdentifiers.rsaEncryption)) {
			throw new PKCS7Exception("unsupported encrypt key alg "
					+ data.getKeyEncryptionAlgorithm().getObjectId());
		}
		byte[] encryptedKey = data.getEncryptedKey().getOctets();
		byte[] raw3desKey;
		try {
			raw3desKey = RSAUtil.privKeyDecrypt(decryptStore.getPrivKey(), encryptedKey);
		} catch (Exception e) {
			throw new PKCS7Exception(e);
		}

		EncryptedContentInfo contentInfo2 = env.getEncryptedContentInfo();
		if (!contentInfo2.getContentEncryptionAlgorithm().getObjectId()
				.equals(CMSObjectIdentifiers.des_EDE3_CBC)) {
			throw new PKCS7Exception("unsupported encrypt content alg "
					+ contentInfo2.getContentEncryptionAlgorithm().getObjectId());
		}
		byte[] encryptCtn = contentInfo2.getEncryptedContent().getOctets();
		// The IV is read from the algorithm parameters, where createEnvelop puts it.
		byte[] iv = ((DEROctetString) contentInfo2.getContentEncryptionAlgorithm().getParameters()).getOctets();
		try {
			return DESUtil.decrypt(raw3desKey, encryptCtn, iv);
		} catch (Exception e) {
			throw new PKCS7Exception(e);
		}
	}

	/**
	 * Builds a throwaway instance around store so callers need not keep one.
	 */
	public static byte[] parseEnvelop(SecretStore store, byte[] envelop) throws PKCS7Exception {
		PKCS7EnvelopUtil envelopUtil = new PKCS7EnvelopUtil(store);
		return envelopUtil.parseEnvelop(envelop);
	}

	public static X509Name getRecipientIssuerDN(byte[] envelop) throws PKCS7Exception {
		return getIssuerDnAndSN(envelop).getName();
	}

	/**
	 * Returns the serial as a non-negative BigInteger, matching what the certificate reports.
	 */
	public static BigInteger getRecipientSN(byte[] envelop) throws PKCS7Exception {
		return getIssuerDnAndSN(envelop).getSerialNumber().getPositiveValue();
	}

	/**
	 * Applies the same outer checks as parseEnvelop, so a wrong type or version fails here too. It
	 * needs no store, because nothing is decrypted.
	 */
	protected static IssuerAndSerialNumber getIssuerDnAndSN(byte[] envelop) throws PKCS7Exception {

		KeyTransRecipientInfo data;
		if (envelop == null)
			throw new IllegalArgumentException();

		ContentInfo contentInfo = null;
		try {
			ASN1InputStream inStream = new ASN1InputStream(envelop);
			contentInfo = ContentInfo.getInstance(inStream.readObject());
		} catch (Exception e) {
			throw new PKCS7Exception(e);
		}

		if (!contentInfo.getContentType().equals(CMSObjectIdentifiers.envelopedData))
			throw new PKCS7Exception("illegal content type " + contentInfo.getContentType().getId());

		EnvelopedData env = EnvelopedData.getInstance(contentInfo.getContent());
		if (env == null)
			throw new PKCS7Exception("parse envelopedData error");
		if (env.getVersion().getValue().intValue() != 0)
			throw new PKCS7Exception("unsupported envelopedData version "
					+ env.getVersion().getValue().intValue());
		data = KeyTransRecipientInfo.getInstance(env.getRecipientInfos().getObjectAt(0));

		RecipientIdentifier rcpIdent = data.getRecipientIdentifier();
		IssuerAndSerialNumber id;

		try {
			// The recipient identifier is DER-encoded and read back as IssuerAndSerialNumber. Any
			// failure in that step is wrapped in PKCS7Exception.
			ASN1InputStream inStream = new ASN1InputStream(rcpIdent.getDEREncoded());
			id = IssuerAndSerialNumber.getInstance(inStream.readObject());
		} catch (Exception e) {
			throw new PKCS7Exception(e);
		}
		return id;
	}

	/**
	 * Converts the string with the platform default charset before Base64 decoding, then delegates
	 * to parseDerCert.
	 */
	public static X509Certificate[] parseB64Cert(String b64cert) {
		byte[] derCertByte = Base64.decode(b64cert.getBytes());
		return parseDerCert(derCertByte);
	}

	/**
	 * Returns one array slot per certificate the factory finds, so concatenated certificates all
	 * come back in input order. Any parse failure becomes an IllegalArgumentException carrying the
	 * cause's text.
	 */
	public static X509Certificate[] parseDerCert(byte[] derCert) {
		CertificateFactory cf;
		try {
			cf = CertificateFactory.getInstance("X.509");
			Collection<? extends Certificate> certCollection = cf.generateCertificates(new ByteArrayInputStream(derCert));
			X509Certificate[] certs = new X509Certificate[certCollection.size()];
			certCollection.toArray(certs);
			return certs;

		} catch (Exception e) {
			throw new IllegalArgumentException("parse der cert  - " + e);
		}
	}

	/**
	 * Inner, non-static class, so an instance needs an enclosing PKCS7EnvelopUtil. parseEnvelopKey
	 * fills all four fields: the encrypted session key, the recipient serial as upper-case hex,
	 * the ciphertext and the IV.
	 */
	public class EnvelopResult {

		public byte[] envelop_key = null;

		public String cert_sn = null;

		public byte[] envelop_content = null;

		public byte[] envelop_ivparam = null;
	}

	/**
	 * Performs the same checks as parseEnvelop but decrypts nothing, so it works without a store.
	 * The results are meant to be passed on to parseEnvelopData once the caller has recovered the
	 * session key.
	 */
	public EnvelopResult parseEnvelopKey(byte[] envelop) throws PKCS7Exception {

		EnvelopResult result = new EnvelopResult();
		KeyTransRecipientInfo data;
		if (envelop == null)
			throw new IllegalArgumentException();

		ContentInfo contentInfo = null;
		try {
			ASN1InputStream inStream = new ASN1InputStream(envelop);
			contentInfo = ContentInfo.getInstance(inStream.readObject());
		} catch (Exception e) {
			throw new PKCS7Exception(e);
		}

		if (!contentInfo.getContentType().equals(CMSObjectIdentifiers.envelopedData))
			throw new PKCS7Exception("illegal content type " + contentInfo.getContentType().getId());

		EnvelopedData env = EnvelopedData.getInstance(contentInfo.getContent());
		if (env == null)
			throw new PKCS7Exception("parse envelopedData error");
		if (env.getVersion().getValue().intValue() != 0)
			throw new PKCS7Exception("unsupported envelopedData version "
					+ env.getVersion().getValue().intValue());
		// Reads the raw sequence of the first recipient info: element 1 is its identifier, and
		// element 1 of that is the serial number. The casts assume the issuer-and-serial form of
		// the identifier.
		DERSequence s = (DERSequence) env.getRecipientInfos().getObjectAt(0).getDERObject();
		DERInteger sn = (DERInteger) ((DERSequence) s.getObjectAt(1)).getObjectAt(1);
		// For example, serial 255 gives the bytes {0x00, 0xFF} from toByteArray, because of the
		// sign byte, and so prints as "00FF".
		result.cert_sn = printHexString(sn.getPositiveValue().toByteArray());

		data = KeyTransRecipientInfo.getInstance(env.getRecipientInfos().getObjectAt(0));
		if (!data.getKeyEncryptionAlgorithm().getObjectId().equals(CMSObjectIdentifiers.rsaEncryption)) {
			throw new PKCS7Exception("unsupported encrypt key alg "
					+ data.getKeyEncryptionAlgorithm().getObjectId());
		}
		result.envelop_key = data.getEncryptedKey().getOctets();

		EncryptedContentInfo contentInfo2 = env.getEncryptedContentInfo();
		if (!contentInfo2.getContentEncryptionAlgorithm().getObjectId()
				.equals(CMSObjectIdentifiers.des_EDE3_CBC)) {
			throw new PKCS7Exception("unsupported encrypt content alg "
					+ contentInfo2.getContentEncryptionAlgorithm().getObjectId());
		}
		DEROctetString val = (DEROctetString) contentInfo2.getContentEncryptionAlgorithm().getParameters();
		result.envelop_content = contentInfo2.getEncryptedContent().getOctets();
		result.envelop_ivparam = val.getOctets();
		return result;
	}

	/**
	 * Masks each byte with 0xFF so negative bytes do not sign-extend, and pads single digits to
	 * two. For example, {0x0A, -1} gives "0a" and "ff", so the result is "0AFF". An empty array
	 * gives "".
	 */
	public String printHexString(byte[] b) {
		String a = "";
		for (int i = 0; i < b.length; i++) {

			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {

				hex = '0' + hex;
			}
			a = a + hex.toUpperCase();
		}
		return a;
	}

	/**
	 * Finishes the split path of parseEnvelopKey. It decrypts with a session key the caller has
	 * already recovered, plus the IV and ciphertext from EnvelopResult, and wraps any failure in
	 * PKCS7Exception.
	 */
	public static byte[] parseEnvelopData(byte[] seckey, byte[] encryptCtn, byte[] iV) throws PKCS7Exception {
		try {
			return DESUtil.decrypt(seckey, encryptCtn, iV);
		} catch (Exception e) {
			throw new PKCS7Exception(e);
		}
	}

	/**
	 * The cipher is initialised with the key alone, without any IV parameter. The given iv is
	 * applied afterwards by XOR into the first block of the output, and the padding is removed by
	 * PaddedBufferedBlockCipher.
	 */
	public static byte[] decrypt(byte[] keyBytes, byte[] data, byte[] iv) throws Exception {
		if (keyBytes == null || data == null) {
			throw new IllegalArgumentException();
		}

		PaddedBufferedBlockCipher engine = null;

		engine = new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));

		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		engine.init(false, new KeyParameter(keyBytes));
		// The buffer is sized for the whole input. doFinal later writes again from offset 0, so
		// the bytes processBytes produced must be copied to bOut first, or they would be
		// overwritten.
		byte[] cipherText = new byte[engine.getOutputSize(data.length)];

		int ctLength = engine.processBytes(data, 0, data.length, cipherText, 0);

		if (ctLength > 0) {
			bOut.write(cipherText, 0, ctLength);
		}

		ctLength = engine.doFinal(cipherText, 0);
		if (ctLength > 0) {
			bOut.write(cipherText, 0, ctLength);
		}

		byte[] orig = bOut.toByteArray();
		// Eight bytes hold one cipher block, the only block whose output the IV changes.
		byte[] desResult = new byte[8];

		// XOR the first block with the IV
		for (int i = 0; i < iv.length && i < orig.length; i++) {
			// For example, iv[0] = 0x0F and orig[0] = 0x3C give 0x33.
			desResult[i] = (byte) (iv[i] ^ orig[i]);
		}
		// Copies back at most eight bytes, so a three-byte plaintext changes only its three bytes.
		System.arraycopy(desResult, 0, orig, 0, Math.min(desResult.length, orig.length));
		return orig;

	}
}
