/*
 * Stand-in for the outside ASN.1 library's DERObjectIdentifier; hands on to BouncyCastle's
 * ASN1ObjectIdentifier.
 */
package com.meltevo.asn1;

public class DERObjectIdentifier extends ASN1Encodable {
    public DERObjectIdentifier(String identifier) {
        super(new org.bouncycastle.asn1.ASN1ObjectIdentifier(identifier));
    }

    public DERObjectIdentifier(org.bouncycastle.asn1.ASN1ObjectIdentifier bc) {
        super(bc);
    }

    public String getId() {
        return oid().getId();
    }

    public org.bouncycastle.asn1.ASN1ObjectIdentifier oid() {
        return (org.bouncycastle.asn1.ASN1ObjectIdentifier) bc;
    }

    public String toString() {
        return getId();
    }
}
