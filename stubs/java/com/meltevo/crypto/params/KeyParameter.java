/*
 * Stand-in for the outside crypto library's KeyParameter: a raw symmetric key.
 */
package com.meltevo.crypto.params;

import com.meltevo.crypto.CipherParameters;

public class KeyParameter implements CipherParameters {
    private final byte[] key;

    public KeyParameter(byte[] key) {
        this.key = key.clone();
    }

    public byte[] getKey() {
        return key;
    }
}
