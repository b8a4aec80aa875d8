/*
 * Stand-in for the outside crypto library's DESedeKeyGenerator (triple-DES keys with parity);
 * hands on to BouncyCastle's.
 */
package com.meltevo.crypto.generators;

import com.meltevo.crypto.CipherKeyGenerator;
import com.meltevo.crypto.KeyGenerationParameters;

public class DESedeKeyGenerator extends CipherKeyGenerator {
    private final org.bouncycastle.crypto.generators.DESedeKeyGenerator bc = new org.bouncycastle.crypto.generators.DESedeKeyGenerator();

    public void init(KeyGenerationParameters param) {
        bc.init(new org.bouncycastle.crypto.KeyGenerationParameters(param.getRandom(), param.getStrength()));
    }

    public byte[] generateKey() {
        return bc.generateKey();
    }
}
