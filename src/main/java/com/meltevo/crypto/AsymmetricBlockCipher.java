package com.meltevo.crypto;

/**
 * AsymmetricBlockCipher
 */
public interface AsymmetricBlockCipher
{
    /**
     * initialise the cipher.
     * 
     * @param forEncryption if true the cipher is initialised for  encryption, 
     * if false for decryption.
     * @param param the key and other data required by the cipher.
     */
    public void init(boolean forEncryption, CipherParameters param);

    /**
     * returns the largest size an input block can be.
     * 
     * @return maximum size for an input block.
     */
    public int getInputBlockSize();

    /**
     * returns the maximum size of the block produced by this cipher. 
     * 
     * @return maximum size of the output block produced by the cipher.
     */
    public int getOutputBlockSize();

    /**
     * process a single block using the basic cipher.
     * 
     * @param in the input data array.
     * @param inOff offset into the in array where the data starts.
     * @param inLen the length of the data to be processed.
     * @return the result of the cipher operation.
     * @throws InvalidCipherTextException data decrypts improperly.
     */
    public byte[] processBlock(byte[] in, int inOff, int inLen) throws InvalidCipherTextException;
}
