package com.sysavio.cms.services;

/**
 * Thrown when a schedule given to a call is not valid.
 */
public class InvalidScheduleException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidScheduleException(String message) {
        super(message);
    }
}
