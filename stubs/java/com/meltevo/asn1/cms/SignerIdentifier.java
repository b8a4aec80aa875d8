/*
 * Stand-in for the outside ASN.1 library's SignerIdentifier; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.cms;

import com.meltevo.asn1.ASN1Encodable;

public class SignerIdentifier extends ASN1Encodable {
    public SignerIdentifier(IssuerAndSerialNumber id) {
        super(new org.bouncycastle.asn1.cms.SignerIdentifier((org.bouncycastle.asn1.cms.IssuerAndSerialNumber) id.toBc()));
    }
}
