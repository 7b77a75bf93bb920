/*
 * Declares the JAX-RS contract for the msos resource: creating, reading, listing, updating and
 * deleting MSO records, and linking sites to them. Every operation receives the raw Authorization
 * and Content-Type headers plus the injected Request, UriInfo and SecurityContext, so
 * authentication and link building are left to the implementing class. Create and update each come
 * in two overloads, and the runtime picks one by matching the request Content-Type against
 * @Consumes. XML bodies arrive unmarshalled as Mso, while JSON bodies arrive as a raw String. The
 * RESTEasy @Mapped settings give the services namespace an empty JSON prefix, so JSON names carry
 * no namespace prefix.
 */
package com.sysavio.cms.services.mso;

import com.sysavio.cms.services.resources.Mso;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;

import org.jboss.resteasy.annotations.providers.jaxb.json.Mapped;
import org.jboss.resteasy.annotations.providers.jaxb.json.XmlNsMap;

/**
 * Relative root for every method below. An empty method path therefore addresses the msos
 * collection itself.
 */
@Path("msos")
public interface IMSOService {
	
    /**
     * JSON create takes the body as an unparsed String, so parsing and checking it falls to the
     * implementation. A request sent as application/xml is routed to the overload below instead.
     */
    @POST
    @Path("")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @Mapped(namespaceMap=@XmlNsMap(namespace="http://satv.ericsson.org/cms/services",jsonName=""))
    public Response createMSO(@HeaderParam("Authorization") String authorizationHeader,@HeaderParam("Content-Type") String pContentType, @Context Request paramRequest, @Context UriInfo paramUriInfo,
    		@Context SecurityContext paramSecurityContext, String content);
    
    /**
     * XML create receives the body already unmarshalled into Mso by JAXB before the method is
     * called.
     */
    @POST
    @Path("")
    @Consumes({"application/xml"})
    @Produces({"application/xml"})
    @Mapped(namespaceMap=@XmlNsMap(namespace="http://satv.ericsson.org/cms/services",jsonName=""))
    public Response createMSO(@HeaderParam("Authorization") String authorizationHeader,@HeaderParam("Content-Type") String pContentType, @Context Request paramRequest, @Context UriInfo paramUriInfo,
    		@Context SecurityContext paramSecurityContext, @Mapped(namespaceMap=@XmlNsMap(namespace="http://satv.ericsson.org/cms/services",jsonName="")) Mso content);
    
    /**
     * Reads one MSO by its path id. The If-Modified-Since header is bound to a Date so the
     * implementation can answer conditionally. attributesAsElements makes href attributes appear
     * as ordinary JSON keys.
     */
    @GET
    @Path("{msoId}")
    @Consumes({"application/xml","application/json"})
    @Produces({"application/xml","application/json"})
    @Mapped(namespaceMap=@XmlNsMap(namespace="http://satv.ericsson.org/cms/services",jsonName=""),attributesAsElements="href")
    public Response getMSO(@HeaderParam("Authorization") String authorizationHeader,@HeaderParam("Content-Type") String pContentType,
    		@PathParam("msoId") String pMsoId, @HeaderParam("If-Modified-Since") java.util.Date pIfModifiedSince, @Context Request paramRequest, 
    		@Context UriInfo paramUriInfo,@Context SecurityContext paramSecurityContext);
    
    /**
     * Looks a site up by name, not by MSO id. The literal sites segment makes this a two-segment
     * path, so it does not collide with the one-segment {msoId} template.
     */
    @GET
    @Path("sites/{siteName}")
    @Consumes({"application/xml","application/json"})
    @Produces({"application/xml","application/json"})
    @Mapped(namespaceMap=@XmlNsMap(namespace="http://satv.ericsson.org/cms/services",jsonName=""),attributesAsElements="href")
    public Response getSite(@HeaderParam("Authorization") String authorizationHeader,@HeaderParam("Content-Type") String pContentType,
    		@PathParam("siteName") String pSiteName, @HeaderParam("If-Modified-Since") java.util.Date pIfModifiedSince, @Context Request paramRequest, 
    		@Context UriInfo paramUriInfo,@Context SecurityContext paramSecurityContext);
    
    /**
     * Lists the sites linked to one MSO. It binds the Expires request header rather than
     * If-Modified-Since, unlike the single-item reads.
     */
    @GET
    @Path("{msoId}/sites")
    @Consumes({"application/xml","application/json"})
    @Produces({"application/xml","application/json"})
    @Mapped(namespaceMap=@XmlNsMap(namespace="http://satv.ericsson.org/cms/services",jsonName=""))
    public Response getAssociatedSites(@HeaderParam("Authorization") String authorizationHeader,@HeaderParam("Content-Type") String pContentType,
    		@PathParam("msoId") String pMsoId, @HeaderParam("Expires") java.util.Date pExpires, @Context Request paramRequest, 
    		@Context UriInfo paramUriInfo,@Context SecurityContext paramSecurityContext);
    
    /**
     * Links a site to an MSO. Both ids come from the path, and no request body is declared.
     */
    @POST
    @Path("{msoId}/sites/{siteId}")
    @Consumes({"application/xml","application/json"})
    @Produces({"application/xml","application/json"})
    @Mapped(namespaceMap=@XmlNsMap(namespace="http://satv.ericsson.org/cms/services",jsonName=""))
    public Response associateSite(@HeaderParam("Authorization") String authorizationHeader,@HeaderParam("Content-Type") String pContentType,
    		@PathParam("msoId") String pMsoId, @PathParam("siteId") String pSiteId, @Context Request paramRequest, 
    		@Context UriInfo paramUriInfo,@Context SecurityContext paramSecurityContext);

    /**
     * Removes only the link between the MSO and the site. It uses the same path as associateSite,
     * with DELETE in place of POST.
     */
    @DELETE
    @Path("{msoId}/sites/{siteId}")
    @Consumes({"application/xml","application/json"})
    @Produces({"application/xml","application/json"})
    @Mapped(namespaceMap=@XmlNsMap(namespace="http://satv.ericsson.org/cms/services",jsonName=""))
    public Response deleteSiteAssociation(@HeaderParam("Authorization") String authorizationHeader,@HeaderParam("Content-Type") String pContentType,
    		@PathParam("msoId") String pMsoId, @PathParam("siteId") String pSiteId, @Context Request paramRequest, 
    		@Context UriInfo paramUriInfo,@Context SecurityContext paramSecurityContext);
    
    /**
     * XML update: the body is bound to Mso, and If-Unmodified-Since is passed for a conditional
     * write. Here the date parameter comes before the id, unlike in the reads.
     */
    @PUT
    @Path("{msoId}")
    @Consumes({"application/xml"})
    @Produces({"application/xml"})
    @Mapped(namespaceMap=@XmlNsMap(namespace="http://satv.ericsson.org/cms/services",jsonName=""))
    public Response updateMSO(@HeaderParam("Authorization") String authorizationHeader,@HeaderParam("Content-Type") String pContentType, @HeaderParam("If-Unmodified-Since") java.util.Date pIfUnmodifiedSince, @PathParam("msoId") String pMsoId, @Context Request paramRequest, 
    		@Context UriInfo paramUriInfo,@Context SecurityContext paramSecurityContext, Mso mso);
    
    /**
     * JSON twin of the update above, receiving the body as an unparsed String. Keep the paths and
     * header parameters of both overloads in step.
     */
    @PUT
    @Path("{msoId}")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @Mapped(namespaceMap=@XmlNsMap(namespace="http://satv.ericsson.org/cms/services",jsonName=""))
    public Response updateMSO(@HeaderParam("Authorization") String authorizationHeader,@HeaderParam("Content-Type") String pContentType, @HeaderParam("If-Unmodified-Since") java.util.Date pIfUnmodifiedSince, @PathParam("msoId") String pMsoId, @Context Request paramRequest, 
    		@Context UriInfo paramUriInfo,@Context SecurityContext paramSecurityContext, String jsonmso);

    /**
     * Deletes the MSO itself, whereas deleteSiteAssociation removes only one link under
     * {msoId}/sites.
     */
    @DELETE
    @Path("{msoId}")
    @Consumes({"application/xml","application/json"})
    @Produces({"application/xml","application/json"})
    @Mapped(namespaceMap=@XmlNsMap(namespace="http://satv.ericsson.org/cms/services",jsonName=""))
    public Response deleteMSO(@HeaderParam("Authorization") String authorizationHeader,@HeaderParam("Content-Type") String pContentType,
    		@PathParam("msoId") String pMsoId, @Context Request paramRequest, 
    		@Context UriInfo paramUriInfo,@Context SecurityContext paramSecurityContext);

    /**
     * Lists MSOs at the collection root. This is the only method that declares Expires before
     * Content-Type, so implementations must follow this order.
     */
    @GET
    @Path("")
    @Consumes({"application/xml","application/json"})
    @Produces({"application/xml","application/json"})
    @Mapped(namespaceMap=@XmlNsMap(namespace="http://satv.ericsson.org/cms/services",jsonName=""),attributesAsElements="href")
    public Response getList(@HeaderParam("Authorization") String authorizationHeader,@HeaderParam("Expires") java.util.Date pExpires,@HeaderParam("Content-Type") String pContentType, @Context Request paramRequest, 
    		@Context UriInfo paramUriInfo,@Context SecurityContext paramSecurityContext);

}
