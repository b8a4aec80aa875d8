/*
 * Stand-in for the outside ASN.1 library's AlgorithmIdentifier; hands on to BouncyCastle's.
 */
package com.meltevo.asn1.x509;

import com.meltevo.asn1.ASN1Encodable;
import com.meltevo.asn1.DERObjectIdentifier;

public class AlgorithmIdentifier extends ASN1Encodable {
    public AlgorithmIdentifier(String objectId) {
        super(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(new org.bouncycastle.asn1.ASN1ObjectIdentifier(objectId)));
    }

    public AlgorithmIdentifier(DERObjectIdentifier objectId) {
        super(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(objectId.oid()));
    }

    public AlgorithmIdentifier(DERObjectIdentifier objectId, ASN1Encodable parameters) {
        super(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(objectId.oid(), bcOf(parameters)));
    }

    public AlgorithmIdentifier(org.bouncycastle.asn1.x509.AlgorithmIdentifier bc) {
        super(bc);
    }

    public DERObjectIdentifier getObjectId() {
        return new DERObjectIdentifier(((org.bouncycastle.asn1.x509.AlgorithmIdentifier) bc).getAlgorithm());
    }

    public ASN1Encodable getParameters() {
        return wrap(((org.bouncycastle.asn1.x509.AlgorithmIdentifier) bc).getParameters());
    }
}
