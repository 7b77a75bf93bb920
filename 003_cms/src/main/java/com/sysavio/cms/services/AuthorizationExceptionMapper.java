/*
 * JAX-RS provider that turns an AuthorizationException thrown by a resource into a 401 plain-text
 * response.
 */
package com.sysavio.cms.services;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Answers a AuthorizationException with UNAUTHORIZED and its message.
 */
@Provider
public class AuthorizationExceptionMapper implements ExceptionMapper<AuthorizationException> {

    public Response toResponse(AuthorizationException exception) {
        // The exception's message becomes the body; no WWW-Authenticate header is added here.
        return Response.status(Response.Status.UNAUTHORIZED).type(MediaType.TEXT_PLAIN).entity(exception.getMessage()).build();
    }
}
