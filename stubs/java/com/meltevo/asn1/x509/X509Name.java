/*
 * Stand-in for the outside ASN.1 library's X509Name (a directory name); hands on to
 * BouncyCastle's X509Name.
 */
package com.meltevo.asn1.x509;

import com.meltevo.asn1.ASN1Encodable;
import com.meltevo.asn1.DERObjectIdentifier;

import java.util.Vector;

public class X509Name extends ASN1Encodable {
    public static final DERObjectIdentifier CN = new DERObjectIdentifier(org.bouncycastle.asn1.x509.X509Name.CN);
    public static final DERObjectIdentifier OU = new DERObjectIdentifier(org.bouncycastle.asn1.x509.X509Name.OU);
    public static final DERObjectIdentifier O = new DERObjectIdentifier(org.bouncycastle.asn1.x509.X509Name.O);

    public X509Name(String dirName) {
        super(new org.bouncycastle.asn1.x509.X509Name(dirName));
    }

    public X509Name(boolean reverse, String dirName) {
        super(new org.bouncycastle.asn1.x509.X509Name(reverse, dirName));
    }

    public X509Name(org.bouncycastle.asn1.ASN1Encodable name) {
        super(org.bouncycastle.asn1.x509.X509Name.getInstance(name));
    }

    public org.bouncycastle.asn1.x509.X509Name bcName() {
        return (org.bouncycastle.asn1.x509.X509Name) bc;
    }

    public Vector getValues(DERObjectIdentifier oid) {
        return bcName().getValues(oid.oid());
    }
}
