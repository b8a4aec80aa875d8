/*
 * Stand-in for the outside crypto library's MD5Digest; hands the work on to BouncyCastle's.
 */
package com.meltevo.crypto.digests;

import com.meltevo.crypto.ExtendedDigest;

public class MD5Digest implements ExtendedDigest {
    private final org.bouncycastle.crypto.digests.MD5Digest bc = new org.bouncycastle.crypto.digests.MD5Digest();

    public String getAlgorithmName() {
        return bc.getAlgorithmName();
    }

    public int getDigestSize() {
        return bc.getDigestSize();
    }

    public int getByteLength() {
        return bc.getByteLength();
    }

    public void update(byte in) {
        bc.update(in);
    }

    public void update(byte[] in, int inOff, int len) {
        bc.update(in, inOff, len);
    }

    public int doFinal(byte[] out, int outOff) {
        return bc.doFinal(out, outOff);
    }

    public void reset() {
        bc.reset();
    }
}
