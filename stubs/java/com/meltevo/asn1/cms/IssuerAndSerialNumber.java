/*
 * Stand-in for the outside ASN.1 library's IssuerAndSerialNumber; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.cms;

import com.meltevo.asn1.ASN1Encodable;
import com.meltevo.asn1.DERInteger;
import com.meltevo.asn1.x509.X509Name;

import java.math.BigInteger;

public class IssuerAndSerialNumber extends ASN1Encodable {
    public IssuerAndSerialNumber(X509Name name, BigInteger serialNumber) {
        super(new org.bouncycastle.asn1.cms.IssuerAndSerialNumber(name.bcName(), serialNumber));
    }

    private IssuerAndSerialNumber(org.bouncycastle.asn1.cms.IssuerAndSerialNumber bc) {
        super(bc);
    }

    /**
     * Always a new wrapper here; the library's getInstance hands back obj itself when it already
     * is one.
     */
    public static IssuerAndSerialNumber getInstance(Object obj) {
        org.bouncycastle.asn1.cms.IssuerAndSerialNumber i = org.bouncycastle.asn1.cms.IssuerAndSerialNumber.getInstance(bcOf(obj));
        return i == null ? null : new IssuerAndSerialNumber(i);
    }

    public X509Name getName() {
        return new X509Name(((org.bouncycastle.asn1.cms.IssuerAndSerialNumber) bc).getName());
    }

    public DERInteger getSerialNumber() {
        return new DERInteger(((org.bouncycastle.asn1.cms.IssuerAndSerialNumber) bc).getSerialNumber());
    }
}
