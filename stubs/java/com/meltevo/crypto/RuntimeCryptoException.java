/*
 * Stand-in for the outside crypto library's RuntimeCryptoException (the project carries that
 * library's API under com.meltevo); the work is handed on to BouncyCastle.
 */
package com.meltevo.crypto;

public class RuntimeCryptoException extends RuntimeException {
    public RuntimeCryptoException() {
    }

    public RuntimeCryptoException(String message) {
        super(message);
    }
}
