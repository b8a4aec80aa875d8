/*
 * Stand-in for the outside crypto library's JCE provider, registered under the name "BC": it
 * offers BouncyCastle's provider's algorithms.
 */
package com.meltevo.jce.provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Provider;

public class KiiSecProvider extends Provider {
    public KiiSecProvider() {
        super(BouncyCastleProvider.PROVIDER_NAME, 1.0, "BouncyCastle's algorithms");
        putAll(new BouncyCastleProvider());
    }
}
