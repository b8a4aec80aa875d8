/*
 * Stand-in for the outside ASN.1 library's ASN1Encodable (the project carries that library's API
 * under com.meltevo): each object holds the BouncyCastle object that does the work.
 */
package com.meltevo.asn1;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;

import java.io.IOException;

public class ASN1Encodable {
    protected final org.bouncycastle.asn1.ASN1Encodable bc;

    protected ASN1Encodable(org.bouncycastle.asn1.ASN1Encodable bc) {
        this.bc = bc;
    }

    public ASN1Encodable getDERObject() {
        return wrap(bc.toASN1Primitive());
    }

    public byte[] getDEREncoded() {
        try {
            return bc.toASN1Primitive().getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            return null;
        }
    }

    public byte[] getEncoded() throws IOException {
        return bc.toASN1Primitive().getEncoded();
    }

    public org.bouncycastle.asn1.ASN1Encodable toBc() {
        return bc;
    }

    public boolean equals(Object o) {
        return o instanceof ASN1Encodable && bc.toASN1Primitive().equals(((ASN1Encodable) o).bc.toASN1Primitive());
    }

    public int hashCode() {
        return bc.toASN1Primitive().hashCode();
    }

    public String toString() {
        return bc.toString();
    }

    /** The BouncyCastle object behind o: a stand-in's, or o itself. */
    public static org.bouncycastle.asn1.ASN1Encodable bcOf(Object o) {
        if (o instanceof ASN1Encodable)
            return ((ASN1Encodable) o).bc;
        return (org.bouncycastle.asn1.ASN1Encodable) o;
    }

    /** A BouncyCastle object in the stand-in type that matches its ASN.1 type. */
    public static ASN1Encodable wrap(org.bouncycastle.asn1.ASN1Encodable o) {
        if (o == null)
            return null;
        ASN1Primitive p = o.toASN1Primitive();
        if (p instanceof org.bouncycastle.asn1.ASN1OctetString)
            return new DEROctetString(((org.bouncycastle.asn1.ASN1OctetString) p).getOctets());
        if (p instanceof org.bouncycastle.asn1.ASN1Integer)
            return new DERInteger((org.bouncycastle.asn1.ASN1Integer) p);
        if (p instanceof org.bouncycastle.asn1.ASN1ObjectIdentifier)
            return new DERObjectIdentifier((org.bouncycastle.asn1.ASN1ObjectIdentifier) p);
        if (p instanceof org.bouncycastle.asn1.ASN1Set)
            return new ASN1Set((org.bouncycastle.asn1.ASN1Set) p);
        if (p instanceof org.bouncycastle.asn1.ASN1Sequence)
            return new DERSequence((org.bouncycastle.asn1.ASN1Sequence) p);
        // Any ASN.1 type not tested above, such as a tagged object, boolean or string, comes back
        // here as a bare ASN1Encodable, so a cast to the library's matching class fails in this
        // stub.
        return new ASN1Encodable(p);
    }
}
