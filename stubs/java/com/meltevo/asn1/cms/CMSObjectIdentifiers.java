/*
 * Stand-in for the outside ASN.1 library's CMS object identifiers (those the project uses).
 */
package com.meltevo.asn1.cms;

import com.meltevo.asn1.DERObjectIdentifier;

public interface CMSObjectIdentifiers {
    DERObjectIdentifier data = new DERObjectIdentifier("1.2.840.113549.1.7.1");
    DERObjectIdentifier signedData = new DERObjectIdentifier("1.2.840.113549.1.7.2");
    DERObjectIdentifier envelopedData = new DERObjectIdentifier("1.2.840.113549.1.7.3");
    DERObjectIdentifier rsaEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.1");
    DERObjectIdentifier des_EDE3_CBC = new DERObjectIdentifier("1.2.840.113549.3.7");
}
