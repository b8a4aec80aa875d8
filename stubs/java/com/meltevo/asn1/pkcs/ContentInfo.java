/*
 * Stand-in for the outside ASN.1 library's PKCS#7 ContentInfo; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.pkcs;

import com.meltevo.asn1.ASN1Encodable;

public class ContentInfo extends ASN1Encodable {
    ContentInfo(org.bouncycastle.asn1.pkcs.ContentInfo bc) {
        super(bc);
    }

    public static ContentInfo getInstance(Object obj) {
        org.bouncycastle.asn1.pkcs.ContentInfo c = org.bouncycastle.asn1.pkcs.ContentInfo.getInstance(bcOf(obj));
        return c == null ? null : new ContentInfo(c);
    }

    public ASN1Encodable getContent() {
        return wrap(((org.bouncycastle.asn1.pkcs.ContentInfo) bc).getContent());
    }
}
