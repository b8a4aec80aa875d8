/*
 * Helper of the crypto stand-ins: converts this library's cipher parameters and block ciphers to
 * BouncyCastle's, to which the stand-ins hand their work on.
 */
package com.meltevo.crypto.params;

import com.meltevo.crypto.BlockCipher;
import com.meltevo.crypto.CipherParameters;

public final class BcBridge {
    private BcBridge() {
    }

    /**
     * A key nested in an IV wrapper is converted too; null stays null and any other type throws
     * IllegalArgumentException.
     */
    public static org.bouncycastle.crypto.CipherParameters toBc(CipherParameters p) {
        if (p instanceof ParametersWithIV) {
            ParametersWithIV iv = (ParametersWithIV) p;
            return new org.bouncycastle.crypto.params.ParametersWithIV(toBc(iv.getParameters()), iv.getIV());
        }
        if (p instanceof KeyParameter)
            return new org.bouncycastle.crypto.params.KeyParameter(((KeyParameter) p).getKey());
        if (p == null)
            return null;
        throw new IllegalArgumentException("unsupported parameters " + p.getClass().getName());
    }

    public static CipherParameters fromBc(org.bouncycastle.crypto.CipherParameters p) {
        if (p instanceof org.bouncycastle.crypto.params.ParametersWithIV) {
            org.bouncycastle.crypto.params.ParametersWithIV iv = (org.bouncycastle.crypto.params.ParametersWithIV) p;
            return new ParametersWithIV(fromBc(iv.getParameters()), iv.getIV());
        }
        if (p instanceof org.bouncycastle.crypto.params.KeyParameter)
            return new KeyParameter(((org.bouncycastle.crypto.params.KeyParameter) p).getKey());
        // Any other BouncyCastle type, and null, becomes null instead of throwing.
        return null;
    }

    /** A block cipher of this library seen as a BouncyCastle one. */
    public static org.bouncycastle.crypto.BlockCipher toBc(final BlockCipher c) {
        return new org.bouncycastle.crypto.BlockCipher() {
            public void init(boolean forEncryption, org.bouncycastle.crypto.CipherParameters params) {
                // Parameters are converted back first, so the wrapped cipher sees only this
                // library's parameter types.
                c.init(forEncryption, fromBc(params));
            }

            public String getAlgorithmName() {
                return c.getAlgorithmName();
            }

            public int getBlockSize() {
                return c.getBlockSize();
            }

            public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
                return c.processBlock(in, inOff, out, outOff);
            }

            public void reset() {
                c.reset();
            }
        };
    }
}
