/*
 * Stand-in for the outside ASN.1 library's ASN1InputStream; hands on to BouncyCastle's.
 */
package com.meltevo.asn1;

import java.io.IOException;
import java.io.InputStream;

public class ASN1InputStream {
    private final org.bouncycastle.asn1.ASN1InputStream bc;

    public ASN1InputStream(byte[] input) {
        bc = new org.bouncycastle.asn1.ASN1InputStream(input);
    }

    public ASN1InputStream(InputStream input) {
        bc = new org.bouncycastle.asn1.ASN1InputStream(input);
    }

    public ASN1Encodable readObject() throws IOException {
        return ASN1Encodable.wrap(bc.readObject());
    }

    public void close() throws IOException {
        bc.close();
    }
}
