/*
 * Stand-in for the outside crypto library's PaddedBufferedBlockCipher (PKCS#7 padding); hands on
 * to BouncyCastle's.
 */
package com.meltevo.crypto.paddings;

import com.meltevo.crypto.BlockCipher;
import com.meltevo.crypto.CipherParameters;
import com.meltevo.crypto.InvalidCipherTextException;
import com.meltevo.crypto.params.BcBridge;

public class PaddedBufferedBlockCipher {
    private final org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher bc;

    public PaddedBufferedBlockCipher(BlockCipher cipher) {
        bc = new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(BcBridge.toBc(cipher));
    }

    public void init(boolean forEncryption, CipherParameters params) {
        bc.init(forEncryption, BcBridge.toBc(params));
    }

    public int getBlockSize() {
        return bc.getBlockSize();
    }

    public int getOutputSize(int len) {
        return bc.getOutputSize(len);
    }

    public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
        return bc.processBytes(in, inOff, len, out, outOff);
    }

    public int doFinal(byte[] out, int outOff) throws InvalidCipherTextException {
        try {
            return bc.doFinal(out, outOff);
        } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
            // Only the message is kept; the BouncyCastle exception's cause and stack trace are
            // dropped.
            throw new InvalidCipherTextException(e.getMessage());
        }
    }
}
