/*
 * Stand-in for the outside ASN.1 library's ASN1EncodableVector; hands on to BouncyCastle's.
 */
package com.meltevo.asn1;

public class ASN1EncodableVector {
    final org.bouncycastle.asn1.ASN1EncodableVector bc = new org.bouncycastle.asn1.ASN1EncodableVector();

    public void add(ASN1Encodable obj) {
        bc.add(obj.toBc());
    }
}
