package com.meltevo.crypto;

/**
 * this exception is thrown if a buffer that is meant to have output copied into
 * it turns out to be too small, or if we've been given insufficient input. In
 * general this exception will get thrown rather than an ArrayOutOfBounds
 * exception.
 */
public class DataLengthException extends RuntimeCryptoException
{
    public DataLengthException() {
		super();
	}

	/**
     * base constructor.
     * 
     * @param message the message associated with this exception
     */
    public DataLengthException(String message)
    {
        super(message);
    }
}
