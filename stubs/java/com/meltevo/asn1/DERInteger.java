/*
 * Stand-in for the outside ASN.1 library's DERInteger; hands on to BouncyCastle's ASN1Integer.
 */
package com.meltevo.asn1;

import java.math.BigInteger;

public class DERInteger extends ASN1Encodable {
    public DERInteger(org.bouncycastle.asn1.ASN1Integer bc) {
        super(bc);
    }

    public BigInteger getValue() {
        return ((org.bouncycastle.asn1.ASN1Integer) bc).getValue();
    }

    public BigInteger getPositiveValue() {
        return ((org.bouncycastle.asn1.ASN1Integer) bc).getPositiveValue();
    }
}
