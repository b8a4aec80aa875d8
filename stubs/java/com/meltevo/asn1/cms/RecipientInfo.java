/*
 * Stand-in for the outside ASN.1 library's RecipientInfo; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.cms;

import com.meltevo.asn1.ASN1Encodable;

public class RecipientInfo extends ASN1Encodable {
    public RecipientInfo(KeyTransRecipientInfo info) {
        super(new org.bouncycastle.asn1.cms.RecipientInfo((org.bouncycastle.asn1.cms.KeyTransRecipientInfo) info.toBc()));
    }
}
