/*
 * Stand-in for the outside ASN.1 library's RecipientIdentifier; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.cms;

import com.meltevo.asn1.ASN1Encodable;

public class RecipientIdentifier extends ASN1Encodable {
    public RecipientIdentifier(IssuerAndSerialNumber id) {
        super(new org.bouncycastle.asn1.cms.RecipientIdentifier((org.bouncycastle.asn1.cms.IssuerAndSerialNumber) id.toBc()));
    }

    RecipientIdentifier(org.bouncycastle.asn1.cms.RecipientIdentifier bc) {
        super(bc);
    }
}
