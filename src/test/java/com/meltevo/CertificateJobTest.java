/*
 * Exercises KiiSecClientHelper and the com.meltevo crypto utilities under Robolectric, with the
 * test acting as certificate authority through Bouncy Castle. setUp gives the shadowed
 * TelephonyManager a device id and calls initIdentifier before building the helper, and makes a
 * fresh authority key for each test. enroll chains generateKeyPair, createCertRequest, issue and
 * importX509Cert, and the signing and PFX tests depend on that sequence.
 * importRefusesCertificateOfAnotherKey breaks the chain by issuing the certificate to a different
 * key, and the envelope, DES and digest tests use the utilities directly.
 */
package com.meltevo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.meltevo.android.client.KiiSecClientException;
import com.meltevo.android.client.KiiSecClientHelper;
import com.meltevo.cert.PfxStore;
import com.meltevo.crypto.DESUtil;
import com.meltevo.crypto.DigestUtil;
import com.meltevo.util.encoders.Base64;
import com.meltevo.util.pkcs7.PKCS7EnvelopUtil;
import com.meltevo.util.pkcs7.PKCS7Exception;
import com.meltevo.util.pkcs7.PKCS7SignUtil;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Certificates, PKCS#7 signatures and envelopes, DES and digests as the trading SDK calls them. */
@RunWith(RobolectricTestRunner.class)
public class CertificateJobTest {
    /**
     * Subject used both in the helper's certificate request and in the envelope recipient's
     * certificate.
     */
    private static final String DN = "CN=C@1@110101199001011234,OU=Customers01,O=CSDCCA,C=CN";
    /**
     * The bytes that are signed, enveloped and encrypted throughout.
     */
    private final byte[] data = "tranid=1&amount=100".getBytes();
    /**
     * Regenerated in each setUp; its private key signs every certificate issue produces.
     */
    private KeyPair ca;
    private KiiSecClientHelper helper;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        KiiSecClientHelper.initIdentifier("com.meltevo");
        helper = new KiiSecClientHelper(context);
        ca = rsa();
    }

    private static KeyPair rsa() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // 1024-bit RSA, with a new pair on each call.
        g.initialize(1024);
        return g.generateKeyPair();
    }

    /** The certificate authority's part: a certificate for the subject and key of a request. */
    private X509Certificate issue(X500Name subject, PublicKey key) throws Exception {
        // Issuer "CN=Test CA", serial 7, valid from one minute ago until 86400000 ms (one day)
        // ahead, so it is already valid when used; getRecipientSN checks the serial 7 later.
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                new X500Name("CN=Test CA"), BigInteger.valueOf(7), new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 86400000L), subject, key)
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())));
    }

    /** Enrolment as the app does it: key pair, request, the authority's certificate imported. */
    private X509Certificate enroll() throws Exception {
        helper.generateKeyPair();
        // The request comes back as Base64 text, which is decoded to DER so its subject and public
        // key can be read.
        JcaPKCS10CertificationRequest p10 = new JcaPKCS10CertificationRequest(Base64.decode(helper.createCertRequest(DN).getBytes()));
        X509Certificate cert = issue(p10.getSubject(), p10.getPublicKey());
        // The certificate is re-encoded as a Base64 string, the form importX509Cert takes.
        helper.importX509Cert(new String(Base64.encode(cert.getEncoded())));
        return cert;
    }

    @Test
    public void enrolledCertificateSignsAndItsSignatureVerifies() throws Exception {
        X509Certificate cert = enroll();

        // An attached signature carries the data itself: getOriData returns it, the signer is the
        // enrolled certificate, and changing the amount makes verification fail.
        byte[] attached = Base64.decode(helper.pkcs7AttachSign(data).getBytes());
        assertTrue(PKCS7SignUtil.verifySign(attached, data));
        assertArrayEquals(data, PKCS7SignUtil.getOriData(attached));
        assertEquals(cert, PKCS7SignUtil.getSignCerts(attached)[0]);
        assertFalse("changed data", PKCS7SignUtil.verifySign(attached, "tranid=1&amount=900".getBytes()));

        // A detached signature verifies only with the data supplied separately; parsePkcs7Sign
        // takes it as Base64, must report errno 0, and must return the enrolled certificate in
        // Base64.
        byte[] detached = Base64.decode(helper.pkcs7DetachSign(data).getBytes());
        assertTrue(PKCS7SignUtil.verifySign(detached, data));
        KiiSecClientHelper.KiiSecResultData parsed = helper.parsePkcs7Sign(new String(Base64.encode(detached)));
        assertEquals(0, parsed.m_errno);
        assertEquals(new String(Base64.encode(cert.getEncoded())), parsed.m_b64Cert);
    }

    @Test
    public void exportedPfxStaysInTheAppsOwnFolder() throws Exception {
        X509Certificate cert = enroll();

        // The exported file is loaded from the app's files directory as PKCS12 with the same
        // password, and its alias must hold the enrolled certificate.
        helper.exportPfx("pfx-pass");
        KeyStore pfx = KeyStore.getInstance("PKCS12");
        pfx.load(new FileInputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.meltevo.key01.pfx")), "pfx-pass".toCharArray());
        assertEquals(cert, pfx.getCertificate("com.meltevo.key01"));
    }

    @Test
    public void importRefusesCertificateOfAnotherKey() throws Exception {
        helper.generateKeyPair();
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.decode(helper.createCertRequest(DN).getBytes()));
        // The certificate keeps the request's subject but carries a new key's public key, so the
        // import must fail with the key-mismatch error number.
        X509Certificate other = issue(p10.getSubject(), rsa().getPublic());
        try {
            helper.importX509Cert(new String(Base64.encode(other.getEncoded())));
            // Reached only if the import returns normally.
            fail();
        } catch (KiiSecClientException e) {
            assertEquals(KiiSecClientException.ERROR_SVS_AND_CLIENT_KEY_MISMATCH, e.getErrorNo());
        }
    }

    @Test
    public void envelopeOpensOnlyWithTheRecipientsKey() throws Exception {
        KeyPair recipient = rsa();
        X509Certificate cert = issue(new X500Name(DN), recipient.getPublic());
        // The envelope is addressed to cert; opening it with the matching private key returns
        // data, and the recipient serial is 7, the one set in issue.
        byte[] envelope = PKCS7EnvelopUtil.createEnvelop(cert, data);

        assertArrayEquals(data, PKCS7EnvelopUtil.parseEnvelop(new PfxStore(recipient.getPrivate(), cert), envelope));
        assertEquals(new BigInteger("7"), PKCS7EnvelopUtil.getRecipientSN(envelope));
        try {
            // The same certificate paired with another private key must throw PKCS7Exception.
            PKCS7EnvelopUtil.parseEnvelop(new PfxStore(rsa().getPrivate(), cert), envelope);
            fail("opened with another key");
        } catch (PKCS7Exception expected) {
        }
    }

    @Test
    public void desRoundTripsWithItsIvAndDigestsMatchTheStandard() throws Exception {
        byte[] key = DESUtil.generateKey(null);
        // A key generated from a null argument is 24 bytes long.
        assertEquals(24, key.length);
        // encrypt returns both ciphertext and IV, and decrypt needs both to restore data.
        DESUtil.DESResulte sealed = DESUtil.encrypt(key, data);
        assertArrayEquals(data, DESUtil.decrypt(key, sealed.m_encrypt, sealed.m_ivp));
        // Expected hex SHA-1 and MD5 digests of "abc".
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(DigestUtil.sha1("abc".getBytes())));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(DigestUtil.md5("abc".getBytes())));
    }

    private static String hex(byte[] b) {
        // BigInteger(1, b) reads the bytes as positive, and a width of two digits per byte
        // restores leading zeros, so a 20-byte SHA-1 uses "%040x" and a 16-byte MD5 uses "%032x".
        return String.format("%0" + (b.length * 2) + "x", new BigInteger(1, b));
    }
}
