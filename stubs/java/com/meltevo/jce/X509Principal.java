/*
 * Stand-in for the outside crypto library's X509Principal: a directory name usable as a
 * java.security.Principal; hands on to BouncyCastle's X509Name.
 */
package com.meltevo.jce;

import com.meltevo.asn1.x509.X509Name;

import java.security.Principal;

public class X509Principal extends X509Name implements Principal {
    public X509Principal(String name) {
        super(name);
    }

    public String getName() {
        return toString();
    }
}
