/*
 * Stand-in for the outside crypto library's Base64 encoder; hands on to BouncyCastle's.
 */
package com.meltevo.util.encoders;

public class Base64 {
    public static byte[] encode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.encode(data);
    }

    public static byte[] decode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }
}
