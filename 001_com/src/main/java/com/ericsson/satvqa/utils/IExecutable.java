package com.ericsson.satvqa.utils;

/**
 * This interface should be implemented by all routines supposed to be run as threads.
 * 
 *
 */
public interface IExecutable
{
    /**
     * Any checked exception may escape, so the caller must handle it.
     */
    public void start() throws Exception;
}
