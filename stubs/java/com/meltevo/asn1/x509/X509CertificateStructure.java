/*
 * Stand-in for the outside ASN.1 library's X509CertificateStructure; hands on to BouncyCastle's
 * Certificate.
 */
package com.meltevo.asn1.x509;

import com.meltevo.asn1.ASN1Encodable;

public class X509CertificateStructure extends ASN1Encodable {
    private X509CertificateStructure(org.bouncycastle.asn1.x509.Certificate bc) {
        super(bc);
    }

    public static X509CertificateStructure getInstance(Object obj) {
        org.bouncycastle.asn1.x509.Certificate c = org.bouncycastle.asn1.x509.Certificate.getInstance(bcOf(obj));
        return c == null ? null : new X509CertificateStructure(c);
    }
}
