/*
 * Exposes REST operations that create, read, update and delete MSO records, link them to mediapath
 * distribution sites, list all MSOs and look up a site by name. Most public methods follow the
 * same path: check the content type where required, log in through RESTAuthentication with any one
 * of the listed permissions, call the MSO or site manager, then log out in a finally block.
 * Failures are collected as messages in an Errors object, and an HTTP status is set on a response
 * builder. When any message exists the errors become the body; otherwise a success body is built,
 * with hrefs derived from the request URI by the private conversion helpers.
 */
package com.sysavio.cms.services.mso;

import com.ericsson.cms.sites.core.ISiteManager;
import com.ericsson.cms.sites.core.entities.Site;
import com.ericsson.cms.sites.core.entities.mediapath.MSO;
import com.ericsson.cms.sites.core.entities.mediapath.MediapathDistributionSite;
import com.ericsson.cms.sites.core.mediapath.IMSOManager;
import com.sysavio.cms.portal.util.transaction.Transactional;
import com.sysavio.cms.services.RESTAuthentication;
import com.sysavio.cms.services.resources.Errors;
import com.sysavio.cms.services.resources.Mso;
import com.sysavio.cms.services.resources.ResourceList;
import com.sysavio.neptune.util.InjectionUtil;

import java.util.Date;
import java.util.List;

import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * Service for querying MSO info 
 *
 */
public class MSOService implements IMSOService {

	/**
	 * Permission names passed to loginIfHasAnyOfThePermissions; each call lists the names that are
	 * acceptable for that operation.
	 */
	final private static String PERMISSION_SITES_CREATE = "Sites_Create";
	final private static String PERMISSION_SITES_UPDATE = "Sites_Modify";
	final private static String PERMISSION_SITES_VIEW = "Sites_View";
	final private static String PERMISSION_SITES_DELETE = "Sites_Delete";
	
	/**
	 * Both managers are resolved once in the constructor by their lookup names and are shared by
	 * every request this instance serves.
	 */
	private IMSOManager msoManager = null;
	private ISiteManager siteManager = null;
	
	public MSOService() {
		msoManager = InjectionUtil.injectInstance("cms/MSOManager/local", IMSOManager.class);
		siteManager = InjectionUtil.injectInstance("cms/SiteManager/local", ISiteManager.class);
	}

	/**
	 * Creates an MSO from an already bound Mso resource. A missing content type returns 400 before
	 * any login is attempted. On success the body is the saved entity converted by convertMSO,
	 * whose href appends the id to the request path.
	 */
	@Override
	public Response createMSO(String authorizationHeader, String contentType,
			Request request, UriInfo uriInfo, SecurityContext sec, Mso metadata) {
		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();

		MSO mso = null;

		RESTAuthentication auth = null;
		if (contentType == null) {
			errors.getErrors().add("Content type not specified");
			builder = Response.status(Status.BAD_REQUEST);
		} else {
			try {
				// Login comes before any manager call, so the save runs only for an authenticated
				// caller holding create or update permission.
				auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_CREATE, PERMISSION_SITES_UPDATE);

				try {
					mso = this.convertMso(metadata);
					msoManager.saveMSO(mso);
				} catch (Exception e) {        				
					errors.getErrors().add(e.getLocalizedMessage());
					builder = Response.status(Status.INTERNAL_SERVER_ERROR);
				}
	
			} finally {
				// Logout sits in finally so the session ends even when conversion or saving
				// throws.
				if (auth != null) {
					auth.logout();
				}
			}

			// The builder is assigned only on error paths before this point, so a non-empty error
			// list means it already holds a status to attach the errors to.
			if (errors.getErrors().size() > 0) {
				builder.entity(errors);
			} else {
				builder = Response.ok(convertMSO(mso, uriInfo)).type(contentType);
			}
		}

		return builder.build();
	}

	/**
	 * Copies only the non-null name and description onto a new MSO entity; no id is set here.
	 */
	private MSO convertMso(Mso mso) {
		MSO response = new MSO();
		
		if(mso.getName() != null)
			response.setMsoName(mso.getName());
		
		if(mso.getDescription() != null)
			response.setMsoDescription(mso.getDescription());
		
		return response;
	}
	
	/**
	 * Deletes the MSO with update or delete permission. The id is parsed with new Integer, so a
	 * non-numeric id throws NumberFormatException, which the general catch turns into 500. A
	 * missing MSO gives 404.
	 */
	@Transactional
	@Override
	public Response deleteMSO(String authorizationHeader, String contentType,
			String msoId, Request request, UriInfo uriInfo,
			SecurityContext sec) {
		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();

		MSO mso = null;

		RESTAuthentication auth = null;
		try {
			auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_DELETE, PERMISSION_SITES_UPDATE);

			try {
				mso = msoManager.getMSOById(new Integer(msoId));

				if (mso == null) {
					errors.getErrors().add("MSO not found");
					builder = Response.status(Status.NOT_FOUND);
				} else {
					msoManager.deleteMSO(mso);
				}
	
				
			} catch (Exception e) {        				
				errors.getErrors().add(e.getLocalizedMessage());
				builder = Response.status(Status.INTERNAL_SERVER_ERROR);
			}

		} finally {
			if (auth != null) {
				auth.logout();
			}
		}

		if (errors.getErrors().size() > 0) {
			builder.entity(errors);
		} else {
			// TODO is this OK with no content?
			builder = Response.ok("MSO has been deleted").type(contentType);
		}

		return builder.build();
	}

	/**
	 * Lists the distribution sites linked to the MSO as name and href pairs. The href is the
	 * request path, a separator and the site id, with no base URI prepended.
	 */
	@Transactional
	@Override
	public Response getAssociatedSites(String authorizationHeader,
			String contentType, String msoId, Date expires,
			Request request, UriInfo uriInfo, SecurityContext sec) {
		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();

		MSO mso = null;

		ResourceList resourceList = new ResourceList();
		
		String slash = "/";
		// Avoids a doubled separator: a path "msos/7/sites" with site id 3 gives "msos/7/sites/3",
		// and "msos/7/sites/" gives the same result.
		if(uriInfo.getPath().endsWith("/")) {
			slash = "";
		}

		
		RESTAuthentication auth = null;
		try {
			auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_VIEW, PERMISSION_SITES_CREATE, PERMISSION_SITES_UPDATE);

			try {
				mso = msoManager.getMSOById(new Integer(msoId));

				if (mso == null) {
					errors.getErrors().add("MSO not found");
					builder = Response.status(Status.NOT_FOUND);
				} else {
					// Iterates the MSO's site set inside the transaction, so each site's name and
					// id are read before the method returns.
					for(MediapathDistributionSite site : mso.getMediaPathSiteSet()) {
						com.sysavio.cms.services.resources.Site siteResponse = new com.sysavio.cms.services.resources.Site();
						siteResponse.setName(site.getName());
						siteResponse.setHref(uriInfo.getPath() + slash + site.getId());
						resourceList.getSites().add(siteResponse);
					}
				}
	
				
			} catch (Exception e) {        				
				errors.getErrors().add(e.getLocalizedMessage());
				builder = Response.status(Status.INTERNAL_SERVER_ERROR);
			}

		} finally {
			if (auth != null) {
				auth.logout();
			}
		}

		if (errors.getErrors().size() > 0) {
			builder.entity(errors);
		} else {
			builder = Response.ok(resourceList).type(contentType);
		}

		return builder.build();
	}

	/**
	 * Returns one MSO, and is the only lookup that maps NumberFormatException to 400 "Invalid
	 * msoId". That catch must precede the catch for Exception, because Java rejects a subclass
	 * catch placed after its superclass. The success builder is set inside the try, so no else
	 * branch is needed after the error check.
	 */
	@Transactional
	@Override
	public Response getMSO(String authorizationHeader, String contentType,
			String msoId, Date lastModified, Request request, UriInfo uriInfo, SecurityContext sec) {

		MSO mso = null;
		Mso resp = null;

		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();

		RESTAuthentication auth = null;
		if (contentType == null) {
			errors.getErrors().add("Content type not specified");
			builder = Response.status(Status.BAD_REQUEST);
		} else {
			try {
				auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_VIEW);

				try {
					mso = msoManager.getMSOById(new Integer(msoId));
					if (mso != null) {
						resp = convertMsoSlashEnd(mso, uriInfo);
						builder = Response.ok(resp).type(contentType);
					} else {
						errors.getErrors().add("MSO not found");
						builder = Response.status(Status.NOT_FOUND);
					}
				} catch (NumberFormatException nfe) {
					// invalid msoId
					errors.getErrors().add("Invalid msoId");
					builder = Response.status(Status.BAD_REQUEST);
				} catch (Exception e) {        				
					errors.getErrors().add(e.getLocalizedMessage());
					builder = Response.status(Status.INTERNAL_SERVER_ERROR);
				}
	
			} finally {
				if (auth != null) {
					auth.logout();
				}
			}

			if (errors.getErrors().size() > 0) {
				builder.entity(errors);
			}
		}

		return builder.build();
	}


	/**
	 * Builds the resource for a collection-style path: href is base URI, request path, an optional
	 * "/" and the id. For example, path "msos" and id 5 give base + "msos/5". substring(0) returns
	 * the whole path unchanged.
	 */
	private Mso convertMSO(MSO mso, UriInfo request) {
		Mso response = new Mso();
		response.setDescription(mso.getMsoDescription());
		response.setName(mso.getMsoName());
		
		String slash = "/";
		if(request.getPath().endsWith("/")) {
			slash = "";
		}

		// request.uri.path ends with msos path without / 
		// that's why we need to add a slash
		String href = request.getBaseUri() + request.getPath().substring(0) + slash + mso.getId();
		response.setHref(href);
		
		return response;
	}

	/**
	 * Builds the resource for a path that already names the MSO, so only a trailing slash is added
	 * when missing: "msos/5" becomes base + "msos/5/", and "msos/5/" stays as it is.
	 */
	private Mso convertMsoSlashEnd(MSO mso, UriInfo request) {
		Mso response = new Mso();
		response.setDescription(mso.getMsoDescription());
		response.setName(mso.getMsoName());
		
		String slash = "/";
		if(request.getPath().endsWith("/")) {
			slash = "";
		}

		// request.uri.path ends with msos/<msoid>
		// add a trailing slash if it is missing
		String href = request.getBaseUri() + request.getPath().substring(0) + slash;
		response.setHref(href);
		return response;
	}

	// TODO: needs to explicate a rollback somehow
	@Transactional
	@Override
	public Response updateMSO(String authorizationHeader, String contentType,
			Date lastModified, String msoId, Request request,
			UriInfo uriInfo, SecurityContext sec, Mso mso) {
		// Partially updates an MSO from a bound resource: only non-null name or description fields
		// overwrite stored values. Every exception, including a non-numeric id, becomes 500. The
		// success body is built from the saved entity, so it reflects the merged values.
		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();

		MSO msoObj = null;
		RESTAuthentication auth = null;
		if (contentType == null) {
			errors.getErrors().add("Content type not specified");
			builder = Response.status(Status.BAD_REQUEST);
		} else {
			try {
				auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_UPDATE);

				// Parsing and lookup happen in the same try as login, so a failed login also lands
				// in the catch, and its message is returned with 500.
				msoObj = msoManager.getMSOById(new Integer(msoId));
				if (msoObj == null) {
					// NotFound
					errors.getErrors().add("MSO not found");
					builder = Response.status(Status.NOT_FOUND);
				} else {

					if(mso.getDescription() != null)
						msoObj.setMsoDescription(mso.getDescription());
					
					if(mso.getName() != null)
						msoObj.setMsoName(mso.getName());
					
					msoManager.saveMSO(msoObj);
				}
			} catch (Exception e) {        				
				errors.getErrors().add(e.getLocalizedMessage());
				builder = Response.status(Status.INTERNAL_SERVER_ERROR);
			} finally {
				if (auth != null) {
					auth.logout();
				}
			}

			if (errors.getErrors().size() > 0) {
				builder.entity(errors);
			} else {
				builder = Response.ok(convertMsoSlashEnd(msoObj, uriInfo)).type(contentType);
			}
		}

		return builder.build();
	}	

	// TODO: needs to explicate a rollback somehow
	@Transactional
	@Override
	public Response updateMSO(String authorizationHeader, String contentType,
			Date lastModified, String msoId, Request request,
			UriInfo uriInfo, SecurityContext sec, String jsonString) {
		// Partially updates an MSO from a raw JSON body using Jackson. The body is parsed only
		// after the MSO is found, so malformed JSON sent for an unknown id yields 404 rather than
		// 500. No content-type check is made; contentType is passed straight to type().
		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();

		MSO msoObj = null;
		Mso serviceMso = null;
		
		ObjectMapper mapper = new ObjectMapper();

		RESTAuthentication auth = null;

		String jsonResponse="";
		try {
			auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_UPDATE);
			try {
				msoObj = msoManager.getMSOById(new Integer(msoId));
				if (msoObj == null) {
					// NotFound
					errors.getErrors().add("MSO not found");
					builder = Response.status(Status.NOT_FOUND);
				} else {

					serviceMso = mapper.readValue(jsonString, Mso.class);
					if(serviceMso.getDescription() != null)
						msoObj.setMsoDescription(serviceMso.getDescription());
					
					if(serviceMso.getName() != null)
						msoObj.setMsoName(serviceMso.getName());
					
					msoManager.saveMSO(msoObj);
					Mso resp = convertMsoSlashEnd(msoObj, uriInfo);
					// NON_NULL is set after readValue and only affects writing, so null fields are
					// left out of the JSON response without changing how the request was parsed.
					mapper.setSerializationInclusion(Inclusion.NON_NULL);
					jsonResponse = mapper.writeValueAsString(resp);
					
				}

			} catch (Exception e) {        				
				errors.getErrors().add(e.getLocalizedMessage());
				builder = Response.status(Status.INTERNAL_SERVER_ERROR);
			}

		} finally {
			if (auth != null) {
				auth.logout();
			}
		}

		if (errors.getErrors().size() > 0) {
			builder.entity(errors);
		} else {
			builder = Response.ok(jsonResponse).type(contentType);
		}

		return builder.build();
	}	

	/**
	 * Links a site to an MSO with update permission. The site is looked up only after the MSO is
	 * found, so an unknown MSO reports 404 "MSO not found" even when the site id is also invalid.
	 * The success body is a ResourceList holding the MSO, with its href taken from the current
	 * request path.
	 */
	@Transactional
	@Override
	public Response associateSite(String authorizationHeader,
			String contentType, String msoId, String siteId, Request request,
			UriInfo uriInfo, SecurityContext sec) {
		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();

		MSO mso = null;
		MediapathDistributionSite site = null;

		ResourceList resourceList = new ResourceList();
		RESTAuthentication auth = null;
		try {
			auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_UPDATE);

			try {
				mso = msoManager.getMSOById(new Integer(msoId));

				if (mso == null) {
					// NotFound
					errors.getErrors().add("MSO not found");
					builder = Response.status(Status.NOT_FOUND);
				} else {
	
					// The cast requires the found site to be a MediapathDistributionSite; any
					// other subtype throws ClassCastException, which the catch reports as 500.
					site = (MediapathDistributionSite)siteManager.getSite(new Integer(siteId));
					if (site == null) {
						// Site NotFound
						errors.getErrors().add("Site not found");
						builder = Response.status(Status.NOT_FOUND);
					} else {
						
						mso.getMediaPathSiteSet().add(site);
						// Saving the MSO persists the changed site set; adding to the collection
						// alone is not followed by any other save call.
						msoManager.saveMSO(mso);
						resourceList.getMsos().add(convertMsoSlashEnd(mso, uriInfo));
					}
				}
	
			} catch (Exception e) {        				
				errors.getErrors().add(e.getLocalizedMessage());
				builder = Response.status(Status.INTERNAL_SERVER_ERROR);
			}

		} finally {
			if (auth != null) {
				auth.logout();
			}
		}

		if (errors.getErrors().size() > 0) {
			builder.entity(errors);
		} else {
			builder = Response.ok(resourceList).type(contentType);
		}

		return builder.build();
	}

	/**
	 * Removes the link between a site and an MSO, accepting update or delete permission, and
	 * otherwise mirrors associateSite in lookup order, status codes and response body.
	 */
	@Transactional
	@Override
	public Response deleteSiteAssociation(String authorizationHeader,
			String contentType, String msoId, String siteId, Request request,
			UriInfo uriInfo, SecurityContext sec) {
		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();

		MSO mso = null;
		MediapathDistributionSite site = null;

		ResourceList resourceList = new ResourceList();
		RESTAuthentication auth = null;
		try {
			
			auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_UPDATE, PERMISSION_SITES_DELETE);
			try {
				mso = msoManager.getMSOById(new Integer(msoId));

				if (mso == null) {
					// NotFound
					errors.getErrors().add("MSO not found");
					builder = Response.status(Status.NOT_FOUND);
				} else {
	
					site = (MediapathDistributionSite)siteManager.getSite(new Integer(siteId));
					if (site == null) {
						// Site NotFound
						errors.getErrors().add("Site not found");
						builder = Response.status(Status.NOT_FOUND);
					} else {
						
						// The site is removed from the MSO's set and the MSO is saved; the site
						// entity itself is not deleted.
						mso.getMediaPathSiteSet().remove(site);
						msoManager.saveMSO(mso);
						resourceList.getMsos().add(convertMsoSlashEnd(mso, uriInfo));
					}
				}
	
			} catch (Exception e) {        				
				errors.getErrors().add(e.getLocalizedMessage());
				builder = Response.status(Status.INTERNAL_SERVER_ERROR);
			}

		} finally {
			if (auth != null) {
				auth.logout();
			}
		}

		if (errors.getErrors().size() > 0) {
			builder.entity(errors);
		} else {
			builder = Response.ok(resourceList).type(contentType);
		}

		return builder.build();
	}

	/**
	 * Returns every MSO, each converted with convertMSO. There is no catch here, so an exception
	 * from login or from getAllMSOs propagates to the caller after finally has logged out. An
	 * empty result still gives 200 with an empty list.
	 */
	@Override
	public Response getList(String authorizationHeader, Date expires, String contentType, Request request, UriInfo uriInfo,
			SecurityContext sec) {
		Response.ResponseBuilder builder = null;
		// TODO: If there are no results available... what to do? NOT_FOUND?

		ResourceList list = new ResourceList();
		List msoList = null;
		RESTAuthentication auth = null;
		try {
			auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_VIEW);

			msoList = msoManager.getAllMSOs();
			// getAllMSOs returns a raw List, which is cast so each element can be read as an MSO.
			for(MSO mso : (List<MSO>) msoList) {
				list.getMsos().add(convertMSO(mso, uriInfo));
			}

		} finally {
			if (auth != null) {
				auth.logout();
			}
			// The builder is assigned in finally, so on normal completion it is always set before
			// the return.
			builder = Response.ok(list).type(contentType);
		}

		return builder.build();
	}
	
	/**
	 * Looks up a site by name. The final status is decided in finally only by whether a site was
	 * found. If the lookup throws, site stays null and the response is 404, with both the
	 * exception message and "Site not found" in the body.
	 */
	@Override
	public Response getSite(String authorizationHeader, String contentType,
			String siteName, Date lastModified, Request request, UriInfo uriInfo,
			SecurityContext sec) {

		Site site = null;
		com.sysavio.cms.services.resources.Site resp = null;

		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();

		RESTAuthentication auth = null;
		try {
			auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_VIEW);

			try {
				site = siteManager.getSiteByName(siteName);
				resp = convertSite(site, uriInfo);
			} catch (Exception e) {
				errors.getErrors().add(e.getLocalizedMessage());
				builder = Response.status(Status.INTERNAL_SERVER_ERROR);
			}

		} finally {
			if (auth != null) {
				auth.logout();
			}
			// When a site was found but conversion threw, the ok builder is created and then given
			// the errors as its entity, so the body carries the message under status 200.
			if (site != null) {
				builder = Response.ok(resp).type(contentType);
			} else {
				errors.getErrors().add("Site not found");
				builder = Response.status(Status.NOT_FOUND);
			}

			if (errors.getErrors().size() > 0) {
				builder.entity(errors);
			}
		}

		return builder.build();
	}
	
	/**
	 * Unlike the MSO helpers, this always inserts "/": path "sites" and id 9 give base +
	 * "sites/9", while a path that ends in "/" would give a doubled separator.
	 */
	private com.sysavio.cms.services.resources.Site convertSite(Site site, UriInfo request) {
		com.sysavio.cms.services.resources.Site response = new com.sysavio.cms.services.resources.Site();
		response.setName(site.getName());
		String href = request.getBaseUri() + request.getPath().substring(0) + "/" + site.getId();
		response.setHref(href);
		return response;
	}
	/**
	 * Creates an MSO from a raw JSON body. Login happens before the content-type check here, the
	 * reverse of the bound-resource overload. The body is parsed, converted with convertMso,
	 * saved, then serialized with NON_NULL so null fields are omitted.
	 */
	@Override
	public Response createMSO(String authorizationHeader, String contentType,
			Request request, UriInfo uriInfo, SecurityContext sec, String jsonString) {
		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();

		MSO mso = null;
		Mso serviceMso = null;
		
		ObjectMapper mapper = new ObjectMapper();
		
		RESTAuthentication auth = null;
		
		String jsonResponse="";
		try {
			auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_CREATE, PERMISSION_SITES_UPDATE);
			if (contentType == null) {
				errors.getErrors().add("Content type not specified");
				builder = Response.status(Status.BAD_REQUEST);
			} else {
				try {
	
					serviceMso = mapper.readValue(jsonString, Mso.class);

					mso = this.convertMso(serviceMso);
					msoManager.saveMSO(mso);
					
					Mso resp = convertMSO(mso, uriInfo);
					mapper.setSerializationInclusion(Inclusion.NON_NULL);
					jsonResponse = mapper.writeValueAsString(resp);
					builder = Response.ok(jsonResponse).type(contentType);
	
				} catch (Exception e) {        				
					errors.getErrors().add(e.getLocalizedMessage());
					builder = Response.status(Status.INTERNAL_SERVER_ERROR);
				}
		
			}
		} finally {
			if (auth != null) {
				auth.logout();
			}
			// The response is finalized in finally: errors replace the body when present;
			// otherwise the serialized JSON is sent with 200, replacing the builder set inside the
			// try.
			if (errors.getErrors().size() > 0) {
				builder.entity(errors);
			} else {
				builder = Response.ok(jsonResponse).type(contentType);
			}
		
		} 

		return builder.build();
	}

}
