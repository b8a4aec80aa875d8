/*
 * Stand-in for the outside ASN.1 library's ASN1OctetString; hands on to BouncyCastle's.
 */
package com.meltevo.asn1;

public class ASN1OctetString extends ASN1Encodable {
    protected ASN1OctetString(org.bouncycastle.asn1.ASN1OctetString bc) {
        super(bc);
    }

    public static ASN1OctetString getInstance(Object obj) {
        org.bouncycastle.asn1.ASN1OctetString o = org.bouncycastle.asn1.ASN1OctetString.getInstance(bcOf(obj));
        // Always gives a new copy here; the library's getInstance returns obj itself when it
        // already is one.
        return o == null ? null : new DEROctetString(o.getOctets());
    }

    public byte[] getOctets() {
        return ((org.bouncycastle.asn1.ASN1OctetString) bc).getOctets();
    }
}
