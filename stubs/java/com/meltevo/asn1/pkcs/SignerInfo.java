/*
 * Stand-in for the outside ASN.1 library's PKCS#7 SignerInfo; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.pkcs;

import com.meltevo.asn1.ASN1Encodable;
import com.meltevo.asn1.ASN1OctetString;

public class SignerInfo extends ASN1Encodable {
    private SignerInfo(org.bouncycastle.asn1.pkcs.SignerInfo bc) {
        super(bc);
    }

    public static SignerInfo getInstance(Object obj) {
        org.bouncycastle.asn1.pkcs.SignerInfo s = org.bouncycastle.asn1.pkcs.SignerInfo.getInstance(bcOf(obj));
        return s == null ? null : new SignerInfo(s);
    }

    public ASN1OctetString getEncryptedDigest() {
        return ASN1OctetString.getInstance(((org.bouncycastle.asn1.pkcs.SignerInfo) bc).getEncryptedDigest());
    }
}
