/*
 * Stand-in for the outside ASN.1 library's PKCS#7 SignedData; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.pkcs;

import com.meltevo.asn1.ASN1Encodable;
import com.meltevo.asn1.ASN1Set;

public class SignedData extends ASN1Encodable {
    private SignedData(org.bouncycastle.asn1.pkcs.SignedData bc) {
        super(bc);
    }

    public static SignedData getInstance(Object obj) {
        org.bouncycastle.asn1.pkcs.SignedData s = org.bouncycastle.asn1.pkcs.SignedData.getInstance(bcOf(obj));
        return s == null ? null : new SignedData(s);
    }

    private org.bouncycastle.asn1.pkcs.SignedData data() {
        return (org.bouncycastle.asn1.pkcs.SignedData) bc;
    }

    public ContentInfo getContentInfo() {
        return new ContentInfo(data().getContentInfo());
    }

    public ASN1Set getCertificates() {
        return ASN1Set.of(data().getCertificates());
    }

    public ASN1Set getSignerInfos() {
        return ASN1Set.of(data().getSignerInfos());
    }
}
