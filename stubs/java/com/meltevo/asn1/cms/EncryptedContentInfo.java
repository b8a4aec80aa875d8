/*
 * Stand-in for the outside ASN.1 library's EncryptedContentInfo; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.cms;

import com.meltevo.asn1.ASN1Encodable;
import com.meltevo.asn1.ASN1OctetString;
import com.meltevo.asn1.DERObjectIdentifier;
import com.meltevo.asn1.x509.AlgorithmIdentifier;

public class EncryptedContentInfo extends ASN1Encodable {
    public EncryptedContentInfo(DERObjectIdentifier contentType, AlgorithmIdentifier contentEncryptionAlgorithm, ASN1OctetString encryptedContent) {
        super(new org.bouncycastle.asn1.cms.EncryptedContentInfo(contentType.oid(),
                (org.bouncycastle.asn1.x509.AlgorithmIdentifier) contentEncryptionAlgorithm.toBc(),
                (org.bouncycastle.asn1.ASN1OctetString) encryptedContent.toBc()));
    }

    EncryptedContentInfo(org.bouncycastle.asn1.cms.EncryptedContentInfo bc) {
        super(bc);
    }

    public AlgorithmIdentifier getContentEncryptionAlgorithm() {
        return new AlgorithmIdentifier(((org.bouncycastle.asn1.cms.EncryptedContentInfo) bc).getContentEncryptionAlgorithm());
    }

    public ASN1OctetString getEncryptedContent() {
        return ASN1OctetString.getInstance(((org.bouncycastle.asn1.cms.EncryptedContentInfo) bc).getEncryptedContent());
    }
}
