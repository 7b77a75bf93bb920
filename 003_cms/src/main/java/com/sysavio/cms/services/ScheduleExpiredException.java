package com.sysavio.cms.services;

/**
 * Thrown when a schedule given to a call has already expired.
 */
public class ScheduleExpiredException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ScheduleExpiredException(String message) {
        super(message);
    }
}
