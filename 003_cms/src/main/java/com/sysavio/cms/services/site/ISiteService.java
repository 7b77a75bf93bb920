package com.sysavio.cms.services.site;

import com.sysavio.cms.services.resources.Site;

import java.util.Date;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;

import org.jboss.resteasy.annotations.providers.jaxb.json.Mapped;
import org.jboss.resteasy.annotations.providers.jaxb.json.XmlNsMap;

/**
 * Site Service.
 * <p>
 * RESTful web service interface for sites.
 * 
 */
@Path("sites")
public interface ISiteService {

	/**
	 * POST request to add a new site (format: xml).
	 * 
	 * @param siteResponse
	 * @return the JAXB object representing the xml document
	 */
	@POST
	@Consumes({ MediaType.APPLICATION_XML })
	@Produces({ MediaType.APPLICATION_XML })
	@Path("")
	public Response createSite(
			@HeaderParam(HttpHeaders.AUTHORIZATION) String authString,
			@HeaderParam(HttpHeaders.CONTENT_TYPE) String contentType,
			@Context Request request, @Context UriInfo uriInfo,
			@Context SecurityContext sc, Site siteResponse);

	/**
	 * POST request to add a new site (format: JSON).
	 * 
	 * @param jsonSiteResponse
	 * @return the JSON object representing the xml document
	 */
	@POST
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	@Path("")
	@Mapped(namespaceMap = {
			@XmlNsMap(namespace = "http://satv.ericsson.org/cms/services", jsonName = ""),
			@XmlNsMap(namespace = "http://www.w3.org/2001/XMLSchema-instance", jsonName = "") })
	public Response createSite(
			@HeaderParam(HttpHeaders.AUTHORIZATION) String authString,
			@HeaderParam(HttpHeaders.CONTENT_TYPE) String contentType,
			@Context Request request, @Context UriInfo uriInfo,
			@Context SecurityContext sc, String jsonSiteResponse);

	/**
	 * GET request to retrieve the list of sites (format: JSON and XML)
	 * 
	 * @param authString
	 *            contains the username and password of the user
	 * @param ifModifiedSince
	 *            the value of the If-Modified-Since header
	 */
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@GET
	@Path("")
	@Mapped(namespaceMap = {
			@XmlNsMap(namespace = "http://satv.ericsson.org/cms/services", jsonName = ""),
			@XmlNsMap(namespace = "http://www.w3.org/2001/XMLSchema-instance", jsonName = "") }, attributesAsElements = { "href" })
	Response getList(
			@HeaderParam(HttpHeaders.AUTHORIZATION) String authString,
			@HeaderParam(HttpHeaders.IF_MODIFIED_SINCE) Date ifModifiedSince,
			@HeaderParam(HttpHeaders.CONTENT_TYPE) String contentType,
			@Context Request request, @Context UriInfo uriInfo,
			@Context SecurityContext sc);

	/**
	 * GET request to retrieve info about a site (format: JSON and XML).
	 *
	 * @param authString
	 *            contains the username and password of the user
	 * @param contentType
	 *            the type of content the user is expecting
	 * @param siteId
	 *            the site identification
	 * @param ifModifiedSince
	 *            the value of the If-Modified-Since header
	 * @param request
	 *            automatically populated with the JAX-RS runtime
	 * @param uriInfo
	 *            automatically populated with the JAX-RS runtime
	 * @param sc
	 *            contains security information with the JAX-RS runtime
	 * @return HTTP status code
	 */
	@GET
	@Path("{siteId}")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Mapped(namespaceMap = { @XmlNsMap(namespace = "http://satv.ericsson.org/cms/services", jsonName = "") }, attributesAsElements = { "href" })
	Response getSite(
			@HeaderParam(HttpHeaders.AUTHORIZATION) String authString,
			@HeaderParam(HttpHeaders.CONTENT_TYPE) String contentType,
			@PathParam("siteId") String siteId,
			@HeaderParam(HttpHeaders.IF_MODIFIED_SINCE) java.util.Date ifModifiedSince,
			@Context Request request, @Context UriInfo uriInfo,
			@Context SecurityContext sc);

}
