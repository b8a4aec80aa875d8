/*
 * Stand-in for the outside ASN.1 library's CMS SignerInfo; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.cms;

import com.meltevo.asn1.ASN1Encodable;
import com.meltevo.asn1.ASN1OctetString;
import com.meltevo.asn1.ASN1Set;
import com.meltevo.asn1.x509.AlgorithmIdentifier;

public class SignerInfo extends ASN1Encodable {
    public SignerInfo(SignerIdentifier sid, AlgorithmIdentifier digAlgorithm, ASN1Set authenticatedAttributes,
                      AlgorithmIdentifier digEncryptionAlgorithm, ASN1OctetString encryptedDigest, ASN1Set unauthenticatedAttributes) {
        super(new org.bouncycastle.asn1.cms.SignerInfo((org.bouncycastle.asn1.cms.SignerIdentifier) sid.toBc(),
                (org.bouncycastle.asn1.x509.AlgorithmIdentifier) digAlgorithm.toBc(),
                (org.bouncycastle.asn1.ASN1Set) bcOf(authenticatedAttributes),
                (org.bouncycastle.asn1.x509.AlgorithmIdentifier) digEncryptionAlgorithm.toBc(),
                (org.bouncycastle.asn1.ASN1OctetString) encryptedDigest.toBc(),
                (org.bouncycastle.asn1.ASN1Set) bcOf(unauthenticatedAttributes)));
    }

    private SignerInfo(org.bouncycastle.asn1.cms.SignerInfo bc) {
        super(bc);
    }

    /**
     * Always builds a new wrapper; the library's getInstance returns obj itself when it already is
     * a SignerInfo, so identity checks differ.
     */
    public static SignerInfo getInstance(Object obj) {
        org.bouncycastle.asn1.cms.SignerInfo s = org.bouncycastle.asn1.cms.SignerInfo.getInstance(bcOf(obj));
        return s == null ? null : new SignerInfo(s);
    }

    public ASN1OctetString getEncryptedDigest() {
        return ASN1OctetString.getInstance(((org.bouncycastle.asn1.cms.SignerInfo) bc).getEncryptedDigest());
    }
}
