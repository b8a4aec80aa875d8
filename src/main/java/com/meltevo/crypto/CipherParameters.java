package com.meltevo.crypto;

/**
 * all parameter classes implement this.
 */
public interface CipherParameters
{
}
