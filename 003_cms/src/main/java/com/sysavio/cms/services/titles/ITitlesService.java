package com.sysavio.cms.services.titles;

import java.io.InputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Title Service.
 * <p>
 * RESTful web service interface for ingesting title metadata of a provider.
 * 
 */
@Path("resteasy")
public interface ITitlesService {

    /**
     * POST request to ingest content metadata (format: xml).
     * 
     * @param isEntity
     *            The "inbound" stream with metadata info
     * @return the JAXB object representing the xml document
     */
    @POST
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    @Path("titlesservice/ingestMetadata/{providerId}/{contentClass}")
    public Response ingestMetadata(
        @HeaderParam(HttpHeaders.AUTHORIZATION) String authString,
        @PathParam("providerId") String providerId,
        @PathParam("contentClass") String contentClass,
        @Context UriInfo uriInfo, InputStream isEntity);

    /**
     * POST request to ingest content metadata (format: xml).
     * 
     * @param isEntity
     *            The "inbound" stream with metadata info
     * @return the JAXB object representing the xml document
     */
    @POST
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    @Path("ingestMetadata/{providerId}")
    public Response ingestMetadata(
        @HeaderParam(HttpHeaders.AUTHORIZATION) String authString,
        @PathParam("providerId") String providerId,
        @Context UriInfo uriInfo, InputStream isEntity);
    
   
}
