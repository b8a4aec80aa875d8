/*
 * Stand-in for the outside ASN.1 library's CMS SignedData; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.cms;

import com.meltevo.asn1.ASN1Encodable;
import com.meltevo.asn1.ASN1Set;

public class SignedData extends ASN1Encodable {
    public SignedData(ASN1Set digestAlgorithms, ContentInfo contentInfo, ASN1Set certificates, ASN1Set crls, ASN1Set signerInfos) {
        super(new org.bouncycastle.asn1.cms.SignedData((org.bouncycastle.asn1.ASN1Set) digestAlgorithms.toBc(),
                (org.bouncycastle.asn1.cms.ContentInfo) contentInfo.toBc(),
                (org.bouncycastle.asn1.ASN1Set) bcOf(certificates),
                (org.bouncycastle.asn1.ASN1Set) bcOf(crls),
                (org.bouncycastle.asn1.ASN1Set) signerInfos.toBc()));
    }

    private SignedData(org.bouncycastle.asn1.cms.SignedData bc) {
        super(bc);
    }

    /**
     * Always builds a new wrapper; the library's getInstance returns obj itself when it already is
     * a SignedData, so identity checks differ.
     */
    public static SignedData getInstance(Object obj) {
        org.bouncycastle.asn1.cms.SignedData s = org.bouncycastle.asn1.cms.SignedData.getInstance(bcOf(obj));
        return s == null ? null : new SignedData(s);
    }

    private org.bouncycastle.asn1.cms.SignedData data() {
        return (org.bouncycastle.asn1.cms.SignedData) bc;
    }

    public ContentInfo getEncapContentInfo() {
        return new ContentInfo(data().getEncapContentInfo());
    }

    public ASN1Set getCertificates() {
        return ASN1Set.of(data().getCertificates());
    }

    public ASN1Set getSignerInfos() {
        return ASN1Set.of(data().getSignerInfos());
    }
}
