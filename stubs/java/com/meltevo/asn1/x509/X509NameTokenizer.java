/*
 * Stand-in for the outside ASN.1 library's X509NameTokenizer; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.x509;

public class X509NameTokenizer {
    private final org.bouncycastle.asn1.x509.X509NameTokenizer bc;

    public X509NameTokenizer(String oid) {
        bc = new org.bouncycastle.asn1.x509.X509NameTokenizer(oid);
    }

    public boolean hasMoreTokens() {
        return bc.hasMoreTokens();
    }

    public String nextToken() {
        return bc.nextToken();
    }
}
