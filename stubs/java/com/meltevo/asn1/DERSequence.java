/*
 * Stand-in for the outside ASN.1 library's DERSequence; hands on to BouncyCastle's.
 */
package com.meltevo.asn1;

public class DERSequence extends ASN1Encodable {
    DERSequence(org.bouncycastle.asn1.ASN1Sequence bc) {
        super(bc);
    }

    public ASN1Encodable getObjectAt(int index) {
        return wrap(((org.bouncycastle.asn1.ASN1Sequence) bc).getObjectAt(index));
    }
}
