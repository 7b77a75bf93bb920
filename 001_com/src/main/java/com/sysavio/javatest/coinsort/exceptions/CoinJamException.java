/*
 * Declares a checked exception, created with or without a detail message.
 */
package com.sysavio.javatest.coinsort.exceptions;

public class CoinJamException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Leaves the detail message null.
     */
    public CoinJamException()
    {
    }

    public CoinJamException(String msg)
    {
        super(msg);
    }
}
