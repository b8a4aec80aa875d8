/*
 * Stand-in for the outside ASN.1 library's DEROctetString; hands on to BouncyCastle's.
 */
package com.meltevo.asn1;

public class DEROctetString extends ASN1OctetString {
    public DEROctetString(byte[] string) {
        super(new org.bouncycastle.asn1.DEROctetString(string));
    }
}
