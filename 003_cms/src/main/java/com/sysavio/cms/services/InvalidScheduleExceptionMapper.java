/*
 * Maps an InvalidScheduleException thrown by a resource method to a 400 reply whose plain-text
 * body is the exception's message. @Provider lets the JAX-RS runtime register it.
 */
package com.sysavio.cms.services;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Answers a InvalidScheduleException with BAD_REQUEST and its message.
 */
@Provider
public class InvalidScheduleExceptionMapper implements ExceptionMapper<InvalidScheduleException> {

    public Response toResponse(InvalidScheduleException exception) {
        // A null message gives a 400 with no body.
        return Response.status(Response.Status.BAD_REQUEST).type(MediaType.TEXT_PLAIN).entity(exception.getMessage()).build();
    }
}
