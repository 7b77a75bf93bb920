package com.sysavio.cms.services;

/**
 * Thrown when the caller's credentials are missing or wrong, or the user lacks the permission a call needs.
 */
public class AuthorizationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AuthorizationException(String message) {
        super(message);
    }
}
