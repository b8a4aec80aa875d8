/*
 * Stand-in for the outside crypto library's PKCS10CertificationRequest: builds and signs a
 * PKCS#10 request with BouncyCastle's PKIX builder.
 */
package com.meltevo.jce;

import com.meltevo.asn1.ASN1Set;
import com.meltevo.asn1.x509.X509Name;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;

public class PKCS10CertificationRequest {
    private final org.bouncycastle.pkcs.PKCS10CertificationRequest bc;

    public PKCS10CertificationRequest(String signatureAlgorithm, X509Name subject, PublicKey key,
                                      ASN1Set attributes, PrivateKey signingKey) throws InvalidKeyException {
        try {
            // The attributes argument is ignored, so the request carries none; the library's class
            // puts them into the signed request info.
            bc = new JcaPKCS10CertificationRequestBuilder(X500Name.getInstance(subject.toBc()), key)
                    .build(new JcaContentSignerBuilder(signatureAlgorithm).build(signingKey));
        } catch (OperatorCreationException e) {
            throw new InvalidKeyException(e.getMessage(), e);
        }
    }

    public byte[] getEncoded() throws IOException {
        return bc.getEncoded();
    }
}
