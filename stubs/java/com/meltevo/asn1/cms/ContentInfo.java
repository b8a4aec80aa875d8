/*
 * Stand-in for the outside ASN.1 library's CMS ContentInfo; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.cms;

import com.meltevo.asn1.ASN1Encodable;
import com.meltevo.asn1.DERObjectIdentifier;

public class ContentInfo extends ASN1Encodable {
    public ContentInfo(DERObjectIdentifier contentType, ASN1Encodable content) {
        super(new org.bouncycastle.asn1.cms.ContentInfo(contentType.oid(), bcOf(content)));
    }

    ContentInfo(org.bouncycastle.asn1.cms.ContentInfo bc) {
        super(bc);
    }

    /**
     * Always builds a new wrapper, while the library's getInstance returns obj itself when it
     * already is a ContentInfo.
     */
    public static ContentInfo getInstance(Object obj) {
        org.bouncycastle.asn1.cms.ContentInfo c = org.bouncycastle.asn1.cms.ContentInfo.getInstance(bcOf(obj));
        return c == null ? null : new ContentInfo(c);
    }

    public DERObjectIdentifier getContentType() {
        return new DERObjectIdentifier(((org.bouncycastle.asn1.cms.ContentInfo) bc).getContentType());
    }

    public ASN1Encodable getContent() {
        return wrap(((org.bouncycastle.asn1.cms.ContentInfo) bc).getContent());
    }
}
