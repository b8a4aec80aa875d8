package com.meltevo.crypto;

/**
 * this exception is thrown if the cipher text is invalid.
 */
public class InvalidCipherTextException extends CryptoException 
{
    public InvalidCipherTextException() {
		super();
	}

	/**
     * base constructor.
     * 
     * @param message the message associated with this error
     */
    public InvalidCipherTextException(String message)
    {
        super(message);
    }
}
