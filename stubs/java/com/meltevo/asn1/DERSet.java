/*
 * Stand-in for the outside ASN.1 library's DERSet; hands on to BouncyCastle's.
 */
package com.meltevo.asn1;

public class DERSet extends ASN1Set {
    public DERSet(ASN1EncodableVector v) {
        super(new org.bouncycastle.asn1.DERSet(v.bc));
    }
}
