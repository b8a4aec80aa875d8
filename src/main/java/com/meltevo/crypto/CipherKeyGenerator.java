/*
 * Produces random key bytes: init stores the random source and converts the bit strength to bytes,
 * and generateKey needs init first.
 */
package com.meltevo.crypto;

import java.security.SecureRandom;

public class CipherKeyGenerator {
    protected SecureRandom random;
    protected int           strength;

	public void init(KeyGenerationParameters param) {
        this.random = param.getRandom();
        // Rounds bits up to whole bytes: 192 gives 24, and 100 gives 13.
        this.strength = (param.getStrength() + 7) / 8;
    }

    public byte[] generateKey() {
		byte[] key = new byte[strength];

		random.nextBytes(key);

		return key;
	}
}
