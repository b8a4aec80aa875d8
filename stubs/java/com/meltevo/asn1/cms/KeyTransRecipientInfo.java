/*
 * Stand-in for the outside ASN.1 library's KeyTransRecipientInfo; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.cms;

import com.meltevo.asn1.ASN1Encodable;
import com.meltevo.asn1.ASN1OctetString;
import com.meltevo.asn1.x509.AlgorithmIdentifier;

public class KeyTransRecipientInfo extends ASN1Encodable {
    public KeyTransRecipientInfo(RecipientIdentifier rid, AlgorithmIdentifier keyEncryptionAlgorithm, ASN1OctetString encryptedKey) {
        super(new org.bouncycastle.asn1.cms.KeyTransRecipientInfo((org.bouncycastle.asn1.cms.RecipientIdentifier) rid.toBc(),
                (org.bouncycastle.asn1.x509.AlgorithmIdentifier) keyEncryptionAlgorithm.toBc(),
                (org.bouncycastle.asn1.ASN1OctetString) encryptedKey.toBc()));
    }

    private KeyTransRecipientInfo(org.bouncycastle.asn1.cms.KeyTransRecipientInfo bc) {
        super(bc);
    }

    /**
     * Always builds a new wrapper; the library's getInstance returns obj itself when it already is
     * a KeyTransRecipientInfo, so identity checks differ.
     */
    public static KeyTransRecipientInfo getInstance(Object obj) {
        org.bouncycastle.asn1.cms.KeyTransRecipientInfo k = org.bouncycastle.asn1.cms.KeyTransRecipientInfo.getInstance(bcOf(obj));
        return k == null ? null : new KeyTransRecipientInfo(k);
    }

    private org.bouncycastle.asn1.cms.KeyTransRecipientInfo info() {
        return (org.bouncycastle.asn1.cms.KeyTransRecipientInfo) bc;
    }

    public RecipientIdentifier getRecipientIdentifier() {
        return new RecipientIdentifier(info().getRecipientIdentifier());
    }

    public AlgorithmIdentifier getKeyEncryptionAlgorithm() {
        return new AlgorithmIdentifier(info().getKeyEncryptionAlgorithm());
    }

    public ASN1OctetString getEncryptedKey() {
        return ASN1OctetString.getInstance(info().getEncryptedKey());
    }
}
