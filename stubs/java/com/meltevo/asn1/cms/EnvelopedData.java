/*
 * Stand-in for the outside ASN.1 library's EnvelopedData; hands on to BouncyCastle's. The project
 * passes no originator info and no unprotected attributes.
 */
package com.meltevo.asn1.cms;

import com.meltevo.asn1.ASN1Encodable;
import com.meltevo.asn1.ASN1Set;
import com.meltevo.asn1.DERInteger;

public class EnvelopedData extends ASN1Encodable {
    public EnvelopedData(ASN1Encodable originatorInfo, ASN1Set recipientInfos, EncryptedContentInfo encryptedContentInfo, ASN1Set unprotectedAttrs) {
        super(new org.bouncycastle.asn1.cms.EnvelopedData(
                org.bouncycastle.asn1.cms.OriginatorInfo.getInstance(bcOf(originatorInfo)),
                (org.bouncycastle.asn1.ASN1Set) recipientInfos.toBc(),
                (org.bouncycastle.asn1.cms.EncryptedContentInfo) encryptedContentInfo.toBc(),
                (org.bouncycastle.asn1.ASN1Set) bcOf(unprotectedAttrs)));
    }

    private EnvelopedData(org.bouncycastle.asn1.cms.EnvelopedData bc) {
        super(bc);
    }

    /**
     * Always builds a new wrapper; the library's getInstance returns obj itself when it already is
     * an EnvelopedData, so identity checks differ.
     */
    public static EnvelopedData getInstance(Object obj) {
        org.bouncycastle.asn1.cms.EnvelopedData e = org.bouncycastle.asn1.cms.EnvelopedData.getInstance(bcOf(obj));
        return e == null ? null : new EnvelopedData(e);
    }

    private org.bouncycastle.asn1.cms.EnvelopedData data() {
        return (org.bouncycastle.asn1.cms.EnvelopedData) bc;
    }

    public DERInteger getVersion() {
        return new DERInteger(data().getVersion());
    }

    public ASN1Set getRecipientInfos() {
        return ASN1Set.of(data().getRecipientInfos());
    }

    public EncryptedContentInfo getEncryptedContentInfo() {
        return new EncryptedContentInfo(data().getEncryptedContentInfo());
    }
}
