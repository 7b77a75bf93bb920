/*
 * Maps a ScheduleExpiredException thrown by a resource method to a 410 reply whose plain-text body
 * is the exception's message. @Provider lets the JAX-RS runtime register it.
 */
package com.sysavio.cms.services;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Answers a ScheduleExpiredException with GONE and its message.
 */
@Provider
public class ScheduleExpiredExceptionMapper implements ExceptionMapper<ScheduleExpiredException> {

    public Response toResponse(ScheduleExpiredException exception) {
        // A null message gives a 410 with no body.
        return Response.status(Response.Status.GONE).type(MediaType.TEXT_PLAIN).entity(exception.getMessage()).build();
    }
}
