/*
 * Stand-in for the outside crypto library's KeyGenerationParameters: a source of randomness and
 * a key strength in bits.
 */
package com.meltevo.crypto;

import java.security.SecureRandom;

public class KeyGenerationParameters {
    private final SecureRandom random;
    private final int strength;

    public KeyGenerationParameters(SecureRandom random, int strength) {
        this.random = random;
        this.strength = strength;
    }

    public SecureRandom getRandom() {
        return random;
    }

    public int getStrength() {
        return strength;
    }
}
