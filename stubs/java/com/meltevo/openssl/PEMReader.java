/*
 * Stand-in for the outside crypto library's PEMReader: reads PEM objects with BouncyCastle's
 * PEMParser and gives certificates as java.security.cert.X509Certificate.
 */
package com.meltevo.openssl;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMParser;

import java.io.IOException;
import java.io.Reader;
import java.security.cert.CertificateException;

public class PEMReader {
    private final PEMParser parser;

    public PEMReader(Reader reader) {
        parser = new PEMParser(reader);
    }

    public Object readObject() throws IOException {
        Object o = parser.readObject();
        if (o instanceof X509CertificateHolder) {
            try {
                return new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) o);
            } catch (CertificateException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
        // Only certificates are converted; key pairs stay BouncyCastle PEMKeyPair objects, where
        // the library's reader gives a KeyPair.
        return o;
    }
}
