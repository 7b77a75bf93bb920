/*
 * Exposes REST operations that create, list and fetch sites, translating between the web resource
 * types (Site and its Mediapath, Distribution, Logical and Tracking subtypes) and the backend site
 * entities kept by the site manager. Each public operation logs in against the authorization
 * header with a required permission, does its work, and logs out in a finally block. Creation
 * converts the incoming resource to a backend entity, saves it, then creates a partner for it from
 * the request's partner data. Reads convert entities back and attach the stored partner and an
 * href. Conversion dispatches on the runtime subtype: the subtype-specific converters copy only
 * their own fields, and the dispatchers copy name, external id and description.
 */
package com.sysavio.cms.services.site;

import com.ericsson.cms.sites.core.ISiteManager;
import com.ericsson.cms.sites.core.ISitePartnerManager;
import com.ericsson.cms.sites.core.entities.Contact;
import com.ericsson.cms.sites.core.entities.DistributionOption;
import com.ericsson.cms.sites.core.entities.LogicalSite;
import com.ericsson.cms.sites.core.entities.Property;
import com.ericsson.cms.sites.core.entities.SitePartner;
import com.ericsson.cms.sites.core.entities.TrackingSite;
import com.ericsson.cms.sites.core.entities.mediapath.MediapathDistributionSite;
import com.sysavio.cms.portal.util.transaction.Transactional;
import com.sysavio.cms.services.RESTAuthentication;
import com.sysavio.cms.services.resources.DistributionSite;
import com.sysavio.cms.services.resources.Errors;
import com.sysavio.cms.services.resources.LookupKeysType;
import com.sysavio.cms.services.resources.MediapathSite;
import com.sysavio.cms.services.resources.Partner;
import com.sysavio.cms.services.resources.ResourceList;
import com.sysavio.cms.services.resources.Site;
import com.sysavio.neptune.util.InjectionUtil;
import com.sysavio.workflow.core.service.ServiceRegistry;
import com.sysavio.workflow.resourcemanager.ResourceManagement;
import com.sysavio.workflow.resourcemanager.entities.Resource;
import com.sysavio.workflow.resourcemanager.entities.ResourceGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;
import javax.xml.bind.JAXBContext;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jettison.json.JSONObject;

public class SiteService implements ISiteService{

	/**
	 * Either the create or the modify permission is enough for both createSite variants, while the
	 * view permission guards getList and getSite.
	 */
	private static final String PERMISSION_SITES_CREATE = "Sites_Create";
	private static final String PERMISSION_SITES_UPDATE = "Sites_Modify";
	private static final String PERMISSION_SITES_VIEW = "Sites_View";
	private static final String PERMISSION_SITES_DELETE = "Sites_Delete";
	
    /**
     * Both managers are resolved once, when the service object is constructed, through the
     * injection helper using the names given here. All site persistence and partner lookups below
     * go through them.
     */
    private ISiteManager siteManager = InjectionUtil.injectInstance("cms/SiteManager/local", ISiteManager.class);
    private ISitePartnerManager sitePartnerManager = InjectionUtil.injectInstance("cms/SitePartnerManager/local", ISitePartnerManager.class);
    
	@Override
	public Response createSite(String authorizationHeader, String contentType, Request request, UriInfo uriInfo, SecurityContext sec,
				String jsonString) {
		
		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();
		Site site = null;
		com.ericsson.cms.sites.core.entities.Site siteTosave = null;
		ObjectMapper mapper = new ObjectMapper();
		RESTAuthentication auth = null;
		String jsonResponse = "";
		String siteType = null;
		
		try {
			// Login happens inside the outer try so that the finally block can log out. If login
			// itself throws, auth stays null and logout is skipped.
			auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_CREATE, PERMISSION_SITES_UPDATE);
			
			// A missing content type is answered with 400, and nothing is parsed or saved.
			if(contentType==null) {
				errors.getErrors().add("Content type not specified");
				builder = Response.status(Response.Status.BAD_REQUEST);
			}else {
				try {
					JAXBContext.newInstance(Site.class);
					// Unknown JSON properties are ignored, so extra fields in the request do not
					// abort deserialization.
					mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					// A missing "@type" key makes getString throw, and the catch below turns that
					// into a 500 carrying the parser's message.
					JSONObject obj = new JSONObject(jsonString);
					// The first matching substring wins, and Mediapath is tested before
					// Distribution. For example, "MediapathSite" maps to MediapathSite and
					// "DistributionSite" maps to DistributionSite.
					if(obj.getString("@type").contains("Mediapath"))
						site = mapper.readValue(jsonString, MediapathSite.class);
					else if(obj.getString("@type").contains("Distribution"))
						site = mapper.readValue(jsonString, DistributionSite.class);
					else if(obj.getString("@type").contains("Logical"))
						site = mapper.readValue(jsonString, com.sysavio.cms.services.resources.LogicalSite.class);
					else if(obj.getString("@type").contains("Tracking"))
						site = mapper.readValue(jsonString, com.sysavio.cms.services.resources.TrackingSite.class);
					siteTosave = convertSite(site, siteType); 
					// Save must come before setPartner, because the partner is created under the
					// saved entity's id.
					siteManager.save(siteTosave);
					setPartner(siteTosave, site);
					// The answer is built from the saved entity rather than from the request. It
					// therefore carries an href made from the entity's id and the partner as read
					// back from the partner manager.
					Site responseSite = convertResponseSite(siteTosave, uriInfo);
					// NON_NULL leaves fields that are null out of the JSON answer, such as
					// optional values the converters did not set.
					mapper.setSerializationInclusion(org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion.NON_NULL);
					jsonResponse = mapper.writeValueAsString(responseSite);
					builder = Response.ok(jsonResponse).type(contentType);
				} catch (Exception e) {
					// Any failure in parsing, conversion, saving or partner creation lands here as
					// a 500 carrying the exception's localized message.
					errors.getErrors().add(e.getLocalizedMessage());
					builder = Response.status(Response.Status.INTERNAL_SERVER_ERROR);
				}		
			}
		}
		finally {
			if(auth!=null) {
				auth.logout();
			}	
			// Collected errors become the body. With none, the success response is rebuilt from
			// jsonResponse, which holds the serialized site.
			if(errors.getErrors().size() > 0){
				builder.entity(errors);
			}else{			
				builder = Response.ok(jsonResponse).type(contentType);
			}	
		}
		
		
		return builder.build();
	}

	/**
	 * Delegates to the one-argument convertSite; the siteType argument plays no part in the
	 * result.
	 */
	private com.ericsson.cms.sites.core.entities.Site convertSite(Site site, String siteType) {
		return convertSite(site);
	}

	/**
	 * This method is used to get the response data from the site object. This 
	 * object will be converted into JSON finally.
	 * @param site the CMS backend site entity which will be transformed
	 * @param request the URIInfo object which is used to build the href of the response object
	 * @return site the initialized object to return with the response
	 */
	private Site convertResponseSite(com.ericsson.cms.sites.core.entities.Site site, UriInfo request){
		// The body comes from the subtype-specific conversion; this method only adds an href
		// pointing at the site's own resource.
		Site siteTo = convertFromBackendSite(site, request);

		String slash = "/";
		// A separator is added only when the request path lacks a trailing slash. For example,
		// path "sites" with id 42 gives "sites/42" after the base URI, and path "sites/" gives the
		// same.
		if(request.getPath().endsWith("/")){
			slash = "";
		}

		String href =  request.getBaseUri() + request.getPath().substring(0) + slash + site.getId();
		siteTo.setHref(href);

		return siteTo;
	}

	/**
	 * Returns every site from the manager, each converted and given an href built from the request
	 * path plus its id.
	 */
	@Override
	@Transactional
	public Response getList(String authorizationHeader, Date expires, String contentType, Request request, UriInfo uriInfo, SecurityContext sec) {
		Response.ResponseBuilder builder = null;
		ResourceList list = new ResourceList();
		RESTAuthentication auth = null;
		
		try{
			// There is no catch here, so a failed login or manager call propagates to the caller
			// once the finally block has logged out.
			auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_VIEW);
			List<com.ericsson.cms.sites.core.entities.Site> siteList = siteManager.getAllSites();
			for(com.ericsson.cms.sites.core.entities.Site site : siteList){
				// Each conversion also queries the partner manager once for that site's partner.
				list.getSites().add(convertResponseSite(site, uriInfo));
			}
		}
		finally {
			if(auth!=null) {
				auth.logout();
			}
			builder = Response.ok(list).type(contentType);
		}
		return builder.build();
	}

	/**
	 * Accepts an already deserialized Site. The content type is checked before any login, so a
	 * missing one yields 400 without authenticating.
	 */
	@Override
	@Transactional
	public Response createSite(String authorizationHeader, String contentType, Request request, UriInfo uriInfo, SecurityContext sec, Site metadata) {
		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();
		com.ericsson.cms.sites.core.entities.Site site = null;
		RESTAuthentication auth = null;
		if(contentType==null) {
			errors.getErrors().add("Content type not specified");
			builder = Response.status(Response.Status.BAD_REQUEST);
		}else {
			try {
				auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_CREATE, PERMISSION_SITES_UPDATE);
				try {
					// Save precedes setPartner because the partner is created under the saved
					// site's id.
					site = convertSite(metadata);
					siteManager.save(site);
					setPartner(site, metadata);
				} catch (Exception e) {
					errors.getErrors().add(e.getLocalizedMessage());
					builder = Response.status(Response.Status.INTERNAL_SERVER_ERROR);
				}		
			}
			finally {
				if(auth!=null) {
					auth.logout();
				}
			}	
			// The success body is converted after logout from the saved entity, so its href uses
			// the id the entity holds after save.
			if(errors.getErrors().size() > 0){
				builder.entity(errors);
			}else{			
				builder = Response.ok(convertResponseSite(site, uriInfo)).type(contentType);
			}	
		}
		return builder.build();
	}


	/**
     * This helper method is used to convert data from backend site entity into <code>Site</code>
     * @param site CMS backend site entity
     * @return converted entity site
     */
    private Site convertFromBackendSite(com.ericsson.cms.sites.core.entities.Site site, UriInfo uriInfo) {
        Site siteTo = null;
        // MediapathDistributionSite is also a backend DistributionSite (its converter casts it to
        // one), so it must be tested first or it would be converted as a plain distribution site.
        if(site instanceof MediapathDistributionSite){
        	siteTo = convertMediapathDistributionFromBackEndSite(site);
        }
        else if(site instanceof com.ericsson.cms.sites.core.entities.DistributionSite){
        	siteTo = convertDistributionFromBackendSite(site);
        }
        else if(site instanceof com.ericsson.cms.sites.core.entities.LogicalSite){
        	siteTo = convertLogicalSiteFromBackEndSite((com.ericsson.cms.sites.core.entities.LogicalSite) site);
        } else if(site instanceof com.ericsson.cms.sites.core.entities.TrackingSite) {
        	// Tracking sites carry only the alert delay, sent as its string form (for example, 15
        	// becomes "15"). A null delay is left unset.
        	siteTo = new com.sysavio.cms.services.resources.TrackingSite();
        	if(((com.ericsson.cms.sites.core.entities.TrackingSite)site).getAlertDelayPeriod()!=null ) {
        		((com.sysavio.cms.services.resources.TrackingSite)siteTo).setAllertDelayPeriod(((com.ericsson.cms.sites.core.entities.TrackingSite)site).getAlertDelayPeriod().toString());
        	}
        }
        else{
        	// Backend subtypes not listed above still produce a base Site carrying the common
        	// fields.
        	siteTo = new Site();
        }
        // The common fields are copied after the subtype branch, so every result gets them
        // whatever its type.
        siteTo.setName(site.getName());
        siteTo.setExternalID(site.getExternalId());
        siteTo.setDescription(site.getDescription());
        // The partner is looked up separately by site id; a site without a partner comes back with
        // none set.
        updateSitePartnerFromBackend(siteTo, site.getId());
        
        return siteTo;
    }
    

    
    /**This helper method is used to update site partner information on Site 
     * @param siteTo
     * @param id
     */
    private void updateSitePartnerFromBackend(Site siteTo, final Integer id){
        // Lookup is keyed by the site id. A null result means the site has no partner, and siteTo
        // is left untouched.
        SitePartner sitePartner = sitePartnerManager.get(id);
        if(sitePartner!=null) {
        	com.sysavio.cms.services.resources.Partner p = new com.sysavio.cms.services.resources.Partner();
        	p.setContextId(String.valueOf(sitePartner.getContextId()));
        	p.setProviderId(sitePartner.getProviderId());
        	p.setLookupKey(sitePartner.getLookupKey());
        	// The contact's names and email are flattened onto the resource partner.
        	p.setFirstName(sitePartner.getContact().getFirstName());
        	p.setLastName(sitePartner.getContact().getLastName());
        	p.setEmail(sitePartner.getContact().getEmail());
        	p.setProperties(convertPropertiesFromBackend(sitePartner.getProperties()));
        	siteTo.setPartner(p);
        }
    }
    
    /**This helper method is used to convert site partner properties to <code>com.sysavio.cms.services.resources.Partner. Properties</code>
     * @param properties the partner properties
     * @return converted partner properties
     */
    private com.sysavio.cms.services.resources.Partner.Properties convertPropertiesFromBackend(List<Property> properties) {
    	// A null property list yields an empty container rather than null, so callers can set it
    	// unconditionally.
    	com.sysavio.cms.services.resources.Partner.Properties props = new com.sysavio.cms.services.resources.Partner.Properties();
    	if(properties!=null) {
    		for(Property p : properties) {
    			com.sysavio.cms.services.resources.Partner.Properties.Entry e = new com.sysavio.cms.services.resources.Partner.Properties.Entry();
    			// Each property's name becomes the entry key, in list order. Repeated names stay
    			// as separate entries.
    			e.setKey(p.getName());
    			e.setValue(p.getValue());
    			props.getEntries().add(e);
    		}
    	}
    	return props;
	}

	/**This helper method is used to convert site to the specific entity type that will be used in the back end
     * @param fromSite the site base type that needs to be converted
     * @return converted entity of type <code>com.ericsson.cms.sites.core.entities.Site</code>
     */
    private com.ericsson.cms.sites.core.entities.Site convertSite(Site fromSite) {
    	// Mediapath must be tested before Distribution, because MediapathSite is also a
    	// DistributionSite (its converter casts it to one).
    	Object o = null;
    	if(fromSite instanceof MediapathSite){
    		o = convertMadiapathSite(fromSite);
    	}
    	else if(fromSite instanceof DistributionSite){
    		o = convertDistributionSite(fromSite);
    	}
    	else if(fromSite instanceof com.sysavio.cms.services.resources.LogicalSite){
    		o = convertLogicalSite(fromSite);
    	}
    	else if(fromSite instanceof com.sysavio.cms.services.resources.TrackingSite){
    		o = convertTrackingSite(fromSite);
    	}
    	// o stays null when fromSite is none of the four subtypes, including when fromSite is
    	// null. In that case null is returned and no common fields are set.
    	if(o!=null) {
    		((com.ericsson.cms.sites.core.entities.Site)o).setName(fromSite.getName());
    		((com.ericsson.cms.sites.core.entities.Site)o).setExternalId(fromSite.getExternalID());
    		((com.ericsson.cms.sites.core.entities.Site)o).setDescription(fromSite.getDescription());
    	}
    	
        return (com.ericsson.cms.sites.core.entities.Site)o;
    }
    
    /**This helper method is used to convert to specific site parnter, this will be needed when the new site partner gets created when the site is created
     * @param siteTo the site that'll hold reference to the partner
     * @param fromSite the the site base type that needs to be converted
     */
    private void setPartner(com.ericsson.cms.sites.core.entities.Site siteTo, Site fromSite) {
    	
    	// Nothing is created when the request carries no partner; in that case the empty
    	// SitePartner built here is simply dropped.
    	SitePartner partner = new SitePartner();
    	if(fromSite.getPartner()!=null) {
    		partner.setProviderId(fromSite.getPartner().getProviderId());
    		partner.setLookupKey(fromSite.getPartner().getLookupKey());
    		Contact contact = new Contact();
    		contact.setFirstName(fromSite.getPartner().getFirstName());
    		contact.setLastName(fromSite.getPartner().getLastName());
    		contact.setEmail(fromSite.getPartner().getEmail());
    		partner.setContact(contact);
    		partner.setProperties(convertPartnerProperties(fromSite.getPartner().getProperties()));
    		// Both callers save the site first, so siteTo.getId() supplies the id under which
    		// updateSitePartnerFromBackend later finds this partner.
    		sitePartnerManager.createPartnerForSite(siteTo.getId(), partner);
    	}
	}
    
    /**This helper method is used to convert <code>com.sysavio.cms.services.resources.Partner.Properties</code> to the back end property list
     * @param properties the partner properties
     * @return converted properties to the entity format
     */
    private List<Property> convertPartnerProperties(Partner.Properties properties) {
    	// Null properties or a null entry list give an empty list rather than null.
    	List<Property> cpList = new ArrayList<Property>();
    	if(properties!=null) {
    		List<com.sysavio.cms.services.resources.Partner.Properties.Entry> list = properties.getEntries();
    		if(list != null){
    			for(com.sysavio.cms.services.resources.Partner.Properties.Entry entry : list){
    				// Keys and values are copied in entry order, and repeated keys are not merged
    				// here.
    				Property p = new Property(entry.getKey(), entry.getValue());
    				cpList.add(p);
    			}
    		}
    	}
		return cpList;
	}
    
    /**This helper method is used convert <code>MediapathSite</code> to the specific site implementation
     * @param fromSite the site base type that needs to be converted
     * @return converted site implementation of the specific type
     */
    private com.ericsson.cms.sites.core.entities.Site convertMadiapathSite(Site fromSite){
    	
    	// MediapathSite is handled as a DistributionSite for the fields it inherits, which is why
    	// some lines below cast fromSite to DistributionSite.
    	MediapathDistributionSite siteTo = new MediapathDistributionSite();
    	siteTo.setMetadataFormat(((MediapathSite)fromSite).getMetadataFormat());
    	// DistributionOption.valueOf needs the exact constant name. An unknown name throws
    	// IllegalArgumentException and a null one throws NullPointerException, and createSite
    	// reports either as a 500.
    	siteTo.setDistributionOption(DistributionOption.valueOf(((MediapathSite)fromSite).getDistributionOption()));
    	siteTo.setAssociatedGroupName(((MediapathSite)fromSite).getAssociatedGroup());
		siteTo.setDistConfParams((convertDistParams(((MediapathSite)fromSite).getDistConfParams())));
		siteTo.setExportPluginName(((MediapathSite)fromSite).getExportConfiguration());
		siteTo.setExportConfParams(convertConfParams(((MediapathSite)fromSite).getExportConfParams()));
		// The resource id arrives as text and is parsed, so "17" becomes 17L; non-numeric text
		// throws NumberFormatException.
		if(((DistributionSite)fromSite).getAssociatedResource()!=null) 
			siteTo.setAssociatedResourceId(new Long(((DistributionSite)fromSite).getAssociatedResource()));
		// The alert delay is optional text parsed to an Integer, so "30" becomes 30; when it is
		// absent, the backend value is left unset.
		if(((MediapathSite)fromSite).getAllertDelayPeriod()!=null)
			siteTo.setAlertDelayPeriod(Integer.valueOf(((MediapathSite)fromSite).getAllertDelayPeriod()));
		// Lookup keys are unwrapped from their holder type into a plain list, but only when the
		// holder is present.
		if(((DistributionSite)fromSite).getLookupKeys()!=null)
			siteTo.setFileLookupKeys(((DistributionSite)fromSite).getLookupKeys().getLookupKeies());
		// The distribution configuration name becomes the backend template name.
		siteTo.setDistTemplateName(((DistributionSite)fromSite).getDistributionConfiguration());
		return siteTo;
    }
    
    /**This helper method is used convert <code>TrackingSite</code> to the specific site implementation
     * @param fromSite the site base type that needs to be converted
     * @return converted site implementation of the specific type
     */
    private com.ericsson.cms.sites.core.entities.Site convertTrackingSite(Site fromSite) {
    	
    	// Only the alert delay is specific to tracking sites; convertSite sets the common fields.
    	TrackingSite siteTo = new TrackingSite();
    	if(((com.sysavio.cms.services.resources.TrackingSite)fromSite).getAllertDelayPeriod()!=null)
    		siteTo.setAlertDelayPeriod(Integer.valueOf(((com.sysavio.cms.services.resources.TrackingSite)fromSite).getAllertDelayPeriod()));
		return siteTo;
	}

	private com.ericsson.cms.sites.core.entities.Site convertLogicalSite(Site fromSite) {
		// Logical sites have no fields of their own; convertSite fills in name, external id and
		// description.
		LogicalSite siteTo = new LogicalSite();
		return siteTo;
	}

	/**This helper method is used convert <code>DistributionSite</code> to the specific site implementation
     * @param fromSite the site base type that needs to be converted
     * @return converted site implementation of the specific type
     */
    private com.ericsson.cms.sites.core.entities.DistributionSite convertDistributionSite(Site fromSite) {
    	
    	// Uses the same field mapping as convertMadiapathSite, but targets a plain backend
    	// DistributionSite.
    	com.ericsson.cms.sites.core.entities.DistributionSite siteTo = new com.ericsson.cms.sites.core.entities.DistributionSite();
    	siteTo.setMetadataFormat(((DistributionSite)fromSite).getMetadataFormat());
    	// The distribution option follows the same exact-name rule as in convertMadiapathSite.
    	siteTo.setDistributionOption(DistributionOption.valueOf(((DistributionSite)fromSite).getDistributionOption()));
		siteTo.setAssociatedGroupName(((DistributionSite)fromSite).getAssociatedGroup());
		siteTo.setDistConfParams(convertDistParams(((DistributionSite)fromSite).getDistConfParams()));
		siteTo.setExportPluginName(((DistributionSite)fromSite).getExportConfiguration());
		siteTo.setExportConfParams(convertConfParams(((DistributionSite)fromSite).getExportConfParams()));
		if(((DistributionSite)fromSite).getAssociatedResource()!=null) 
			siteTo.setAssociatedResourceId(new Long(((DistributionSite)fromSite).getAssociatedResource()));
		if(((DistributionSite)fromSite).getAllertDelayPeriod()!=null)
			siteTo.setAlertDelayPeriod(Integer.valueOf(((DistributionSite)fromSite).getAllertDelayPeriod()));
		if(((DistributionSite)fromSite).getLookupKeys()!=null)
			siteTo.setFileLookupKeys(((DistributionSite)fromSite).getLookupKeys().getLookupKeies());
		siteTo.setDistTemplateName(((DistributionSite)fromSite).getDistributionConfiguration());
		return siteTo;
    }
    
	/**This helper method is used convert <code>com.ericsson.cms.sites.core.entities.DistributionSite</code> to the
	 * specific site implementation <code>com.sysavio.cms.services.resources.DistributionSite</code>
     * @param site the site back end type that needs to be converted
     * @return converted site implementation of the specific type
     */
    private Site convertDistributionFromBackendSite(com.ericsson.cms.sites.core.entities.Site site) {
    	// Reverses convertDistributionSite. The option is sent as its toString text, the alert
    	// delay and resource id as decimal strings, and the parameter maps as entry lists.
    	Site siteTo = new com.sysavio.cms.services.resources.DistributionSite();
    	((com.sysavio.cms.services.resources.DistributionSite)siteTo).setMetadataFormat(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getMetadataFormat());
    	((com.sysavio.cms.services.resources.DistributionSite)siteTo).setDistributionOption(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getDistributionOption().toString());
    	((com.sysavio.cms.services.resources.DistributionSite)siteTo).setAssociatedGroup(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getAssociatedGroupName());
    	((com.sysavio.cms.services.resources.DistributionSite)siteTo).setDistConfParams(getDistConfParams(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getDistConfParams()));
    	((com.sysavio.cms.services.resources.DistributionSite)siteTo).setExportConfiguration(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getExportPluginName());
    	// Optional numeric fields are written only when set; otherwise they stay null, and
    	// NON_NULL serialization leaves them out.
    	if(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getAlertDelayPeriod()!=null ) {
    		((com.sysavio.cms.services.resources.DistributionSite)siteTo).setAllertDelayPeriod(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getAlertDelayPeriod().toString());
    	}
		((com.sysavio.cms.services.resources.DistributionSite)siteTo).setExportConfParams(getExportConfParams(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getExportConfParams()));
		if(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getAssociatedResourceId()!=null ) 
    		((com.sysavio.cms.services.resources.DistributionSite)siteTo).setAssociatedResource(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getAssociatedResourceId().toString());
		// Lookup keys are wrapped only when the backend holds a list; otherwise the resource
		// carries none.
		if(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getFileLookupKeys()!=null)
			addLookUpKeysFromBackend(((com.sysavio.cms.services.resources.DistributionSite)siteTo), ((com.ericsson.cms.sites.core.entities.DistributionSite)site).getFileLookupKeys());
		((com.sysavio.cms.services.resources.DistributionSite)siteTo).setDistributionConfiguration(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getDistTemplateName());
		
		return siteTo;
	}
    
    /**This helper method is used to convert lookup kys from back end to more specific entity type.
     * @param siteTo site entity that holds reference to the lookup keys type
     * @param fileLookupKeys the lookup keys list in form of List<String> used in back-end
     */
    private void addLookUpKeysFromBackend(DistributionSite siteTo, List<String> fileLookupKeys) {
    	// Every key is added, in order, to a fresh LookupKeysType, which replaces whatever keys
    	// siteTo held.
    	LookupKeysType lookUpKeysType = new LookupKeysType();
    	lookUpKeysType.getLookupKeies().addAll(fileLookupKeys);
    	siteTo.setLookupKeys(lookUpKeysType);
	}

	/**This helper method is used convert <code>com.ericsson.cms.sites.core.entities.LogicalSite</code> to the
	 * specific site implementation <code>com.sysavio.cms.services.resources.LogicalSite</code>
     * @param site the site back end type that needs to be converted
     * @return converted site implementation of the specific type
     */
	private com.sysavio.cms.services.resources.LogicalSite convertLogicalSiteFromBackEndSite(LogicalSite site) {
		// Logical sites carry no specific fields; convertFromBackendSite adds the common ones.
		com.sysavio.cms.services.resources.LogicalSite siteTo = new com.sysavio.cms.services.resources.LogicalSite();
		return siteTo;
	}

	/**This helper method is used convert <code>com.ericsson.cms.sites.core.entities.mediapath.MediapathDistributionSite</code> to the
	 * specific site implementation <code>com.sysavio.cms.services.resources.MediapathSite</code>
     * @param site the site back end type that needs to be converted
     * @return converted site implementation of the specific type
     */
	private Site convertMediapathDistributionFromBackEndSite(com.ericsson.cms.sites.core.entities.Site site) {
		// Mirrors convertDistributionFromBackendSite for Mediapath sites. The final lines treat
		// the source and the result as distribution sites, which works because the Mediapath types
		// extend them.
		Site siteTo = new MediapathSite();
		((MediapathSite)siteTo).setMetadataFormat(((MediapathDistributionSite)site).getMetadataFormat());
		((MediapathSite)siteTo).setDistributionOption(((MediapathDistributionSite)site).getDistributionOption().toString());
		((MediapathSite)siteTo).setAssociatedGroup(((MediapathDistributionSite)site).getAssociatedGroupName());
		((MediapathSite)siteTo).setDistConfParams(getDistConfParams(((MediapathDistributionSite)site).getDistConfParams()));
		((MediapathSite)siteTo).setExportConfiguration(((MediapathDistributionSite)site).getExportPluginName());
		if(((MediapathDistributionSite)site).getAlertDelayPeriod()!=null ) {
    		((MediapathSite)siteTo).setAllertDelayPeriod(((MediapathDistributionSite)site).getAlertDelayPeriod().toString());
    	}
		((MediapathSite)siteTo).setExportConfParams(getExportConfParams(((MediapathDistributionSite)site).getExportConfParams()));
		if(((MediapathDistributionSite)site).getAssociatedResourceId()!=null ) 
    		((MediapathSite)siteTo).setAssociatedResource((((MediapathDistributionSite)site).getAssociatedResourceId().toString()));
		if(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getFileLookupKeys()!=null)
			addLookUpKeysFromBackend(((com.sysavio.cms.services.resources.DistributionSite)siteTo), ((com.ericsson.cms.sites.core.entities.DistributionSite)site).getFileLookupKeys());
		((com.sysavio.cms.services.resources.DistributionSite)siteTo).setDistributionConfiguration(((com.ericsson.cms.sites.core.entities.DistributionSite)site).getDistTemplateName());
		return siteTo;
	}
	
	/**
	 * Flattens the map into key/value entries in the map's iteration order; a null map gives an
	 * empty container.
	 */
	private DistributionSite.ExportConfParams getExportConfParams(Map<String, String> exportConfParams) {
		DistributionSite.ExportConfParams params = new DistributionSite.ExportConfParams();
		if(exportConfParams!=null) {
			for(Map.Entry mapEntry : exportConfParams.entrySet())
			{
				DistributionSite.ExportConfParams.Entry e = new DistributionSite.ExportConfParams.Entry();
				e.setKey((String) mapEntry.getKey());
				e.setValue((String)mapEntry.getValue());
				params.getEntries().add(e);
			}
		}
		return params;
	}

	/**
	 * Works the same way as getExportConfParams, but for distribution parameters.
	 */
	private DistributionSite.DistConfParams getDistConfParams(Map<String, String> distConfParams) {
		DistributionSite.DistConfParams params = new DistributionSite.DistConfParams();
		if(distConfParams!=null) {
			for(Map.Entry mapEntry : distConfParams.entrySet())
			{
				DistributionSite.DistConfParams.Entry e = new DistributionSite.DistConfParams.Entry();
				e.setKey((String) mapEntry.getKey());
				e.setValue((String)mapEntry.getValue());
				params.getEntries().add(e);
			}
		}
		return params;
	}

	// Looks up the id of the first resource in any group whose name matches, ignoring case
	private Long getResourceId(String associatedResource) {
		// The resource service is fetched from the registry on every call and all groups are
		// scanned. The first match ends the search, so groups earlier in the collection take
		// precedence.
		ResourceManagement rm = ServiceRegistry.getDefault().lookup(ResourceManagement.class);
        Collection<ResourceGroup> rgs = rm.getAllResourceGroups();      
        if(rgs!=null) {
        	for(ResourceGroup rg : rgs) {
        		if(rg.getResources()!=null) {
        			for(Resource resource : rg.getResources()) {
        				// Resources without a name are skipped rather than compared.
        				if(resource.getName()!=null && resource.getName().equalsIgnoreCase(associatedResource))
        					return resource.getId();
        			}
        		}
        	}
        }
        // Returns null when no resource name matches or when the service returns no groups.
        return null;
	}
	
	// Looks up the name of the resource with the given id within the named group
	private String getAssociatedResourceName(Long associatedResourceId, String groupName) {
		String resourceName = null;
		// Without both an id and a group name, no lookup is made and null is returned.
		if(associatedResourceId!=null && groupName!=null) {
			ResourceManagement rm = ServiceRegistry.getDefault().lookup(ResourceManagement.class);
			Collection<ResourceGroup> rgs = rm.getAllResourceGroups();      
			if(rgs!=null) {
				for(ResourceGroup rg : rgs) {
					// Group names are compared ignoring case, so "Encoders" matches "encoders".
					if(rg.getName().equalsIgnoreCase(groupName)) {
						if(rg.getResources()!=null) {
							for(Resource resource : rg.getResources()) {
								if(resource.getId()==associatedResourceId && resource.getName()!=null) {
									resourceName = resource.getName();
									break;
								}
					}
				}
			}
			}
		}
		}
		return resourceName;
	}

	/**
	 * Each entry becomes a map pair, and with a repeated key the later entry wins: [a=1, a=2]
	 * gives {a=2}. A null container gives an empty map.
	 */
	private Map<String,String> convertConfParams(DistributionSite.ExportConfParams exportConfParams) {
		Map<String,String> exportParamsMap = new HashMap<String,String> ();
		if(exportConfParams!=null) {
			List<DistributionSite.ExportConfParams.Entry> entryList = exportConfParams.getEntries();
			for(DistributionSite.ExportConfParams.Entry entry : entryList)
				exportParamsMap.put(entry.getKey(), entry.getValue());
		}
		return exportParamsMap;
	}

	/**
	 * Works the same way as convertConfParams, but for distribution parameters.
	 */
	private Map<String,String> convertDistParams(DistributionSite.DistConfParams distConfParams) {
		Map<String,String> distParamsMap = new HashMap<String,String> ();
		if(distConfParams!=null) {
			List<DistributionSite.DistConfParams.Entry> entryList = distConfParams.getEntries();
			for(DistributionSite.DistConfParams.Entry entry : entryList)
				distParamsMap.put(entry.getKey(), entry.getValue());
		}
		return distParamsMap;
	}

	/**
	 * Fetches one site by numeric id. It returns the site either as JSON text or as the object for
	 * the framework to serialize, depending on the content type.
	 */
	@Override
	@Transactional
	public Response getSite(String authorizationHeader, String contentType,
			String siteId, Date lastModified, Request request, UriInfo uriInfo,
			SecurityContext sec) {
		com.ericsson.cms.sites.core.entities.Site site = null;
		Site siteTo = null;
		ObjectMapper mapper = new ObjectMapper();
		Response.ResponseBuilder builder = null;
		Errors errors = new Errors();
		String jsonResponse = "";
		RESTAuthentication auth = null;

		if(contentType==null) {
			errors.getErrors().add("Content type not specified");
			builder = Response.status(Response.Status.BAD_REQUEST);
		}else {

			try {
				auth =	RESTAuthentication.loginIfHasAnyOfThePermissions(authorizationHeader, PERMISSION_SITES_VIEW); 
				try {
					// A non-numeric siteId such as "abc" makes Integer.valueOf throw
					// NumberFormatException, which is answered as 400 before any lookup.
					site = siteManager.getSite(Integer.valueOf(siteId));
					if(site!=null) {
						siteTo = convertFromBackendSite(site, uriInfo);
						setHref(siteTo, uriInfo);
						// Only an exact application/json type (compared ignoring case) is
						// serialized here with NON_NULL. Any other value, including one with
						// parameters such as a charset, hands the object to the response
						// unchanged.
						if(contentType.equalsIgnoreCase(MediaType.APPLICATION_JSON)) {
							mapper.setSerializationInclusion(org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion.NON_NULL);
							jsonResponse = mapper.writeValueAsString(siteTo);
							builder = Response.ok(jsonResponse).type(contentType);
						}
						else {
							builder = Response.ok(siteTo).type(contentType);
						}
					}
					else {
						// A missing site yields 404 with the message shown.
						errors.getErrors().add("MSO not found");
						builder = Response.status(Response.Status.NOT_FOUND);
					}
				} catch (NumberFormatException e) {
					errors.getErrors().add("Invalid siteId");
					builder = Response.status(Response.Status.BAD_REQUEST);
				}
				catch (Exception e) {
					errors.getErrors().add(e.getLocalizedMessage());
					builder = Response.status(Response.Status.INTERNAL_SERVER_ERROR);
				}		
			}
			finally {
				if(auth!=null) {
					auth.logout();
				}	
			}	
			// Only the error paths reach this point without a body; success builders already hold
			// one.
			if(errors.getErrors().size() > 0){
				builder.entity(errors);
			}	
		}


		return builder.build();
	}

	/**
	 * Unlike convertResponseSite, this appends no id: the href is just the request's own base URI
	 * followed by its path.
	 */
	private void setHref(Site siteTo, UriInfo request){ 
		String href =  request.getBaseUri() + request.getPath().substring(0);
		siteTo.setHref(href);
	}
}
