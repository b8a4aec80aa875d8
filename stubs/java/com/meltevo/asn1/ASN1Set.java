/*
 * Stand-in for the outside ASN.1 library's ASN1Set; hands on to BouncyCastle's.
 */
package com.meltevo.asn1;

import java.util.Enumeration;
import java.util.Vector;

public class ASN1Set extends ASN1Encodable {
    protected ASN1Set(org.bouncycastle.asn1.ASN1Set bc) {
        super(bc);
    }

    public static ASN1Set of(org.bouncycastle.asn1.ASN1Set set) {
        return set == null ? null : new ASN1Set(set);
    }

    public ASN1Encodable getObjectAt(int index) {
        return wrap(((org.bouncycastle.asn1.ASN1Set) bc).getObjectAt(index));
    }

    public int size() {
        return ((org.bouncycastle.asn1.ASN1Set) bc).size();
    }

    public Enumeration getObjects() {
        Vector<ASN1Encodable> v = new Vector<ASN1Encodable>();
        for (int i = 0; i < size(); i++)
            v.add(getObjectAt(i));
        return v.elements();
    }
}
