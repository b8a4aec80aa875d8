/*
 * Stand-in for the outside crypto library's CBCBlockCipher (cipher block chaining); hands on to
 * BouncyCastle's.
 */
package com.meltevo.crypto.modes;

import com.meltevo.crypto.BlockCipher;
import com.meltevo.crypto.CipherParameters;
import com.meltevo.crypto.params.BcBridge;

public class CBCBlockCipher implements BlockCipher {
    private final org.bouncycastle.crypto.modes.CBCModeCipher bc;

    public CBCBlockCipher(BlockCipher cipher) {
        // BouncyCastle's CBC mode drives the given cipher through a BcBridge wrapper, one block at
        // a time.
        bc = org.bouncycastle.crypto.modes.CBCBlockCipher.newInstance(BcBridge.toBc(cipher));
    }

    public void init(boolean forEncryption, CipherParameters params) {
        bc.init(forEncryption, BcBridge.toBc(params));
    }

    public String getAlgorithmName() {
        return bc.getAlgorithmName();
    }

    public int getBlockSize() {
        return bc.getBlockSize();
    }

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        return bc.processBlock(in, inOff, out, outOff);
    }

    public void reset() {
        bc.reset();
    }
}
