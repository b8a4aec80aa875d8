/*
 * Stand-in for the outside crypto library's ParametersWithIV: key parameters with an IV.
 */
package com.meltevo.crypto.params;

import com.meltevo.crypto.CipherParameters;

public class ParametersWithIV implements CipherParameters {
    private final CipherParameters parameters;
    private final byte[] iv;

    public ParametersWithIV(CipherParameters parameters, byte[] iv) {
        this.parameters = parameters;
        this.iv = iv.clone();
    }

    public CipherParameters getParameters() {
        return parameters;
    }

    public byte[] getIV() {
        return iv;
    }
}
