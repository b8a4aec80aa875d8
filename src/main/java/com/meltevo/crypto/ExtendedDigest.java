package com.meltevo.crypto;

/**
 * interface to digest which need buffers.
 */
public interface ExtendedDigest extends Digest
{
    /**
     * return the size in bytes of the internal buffer the digest applies it's compression function to.
     * 
     * @return size of the internal buffer
     */
    int getByteLength();
}
