/*
 * Exposes content class export, import and id listing over REST. Each call requires a login
 * holding all three content class permissions and ends it with logout in a finally block. Each
 * request looks up the backing content class service through JNDI and hands marshalling,
 * unmarshalling and persistence to it. Import picks one of three helpers from the partner option.
 * Every helper first saves the class by name through saveContentClass and then treats partners
 * differently. Failures come back as strings starting with "Error: " rather than as HTTP error
 * statuses.
 */
package com.sysavio.cms.services;

import com.sysavio.content.contentclass.entities.ContentClass;
import com.sysavio.content.contentclass.entities.ContentClassPartner;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.ws.rs.core.Response;

public class ContentClassService implements IContentClassService {

	/**
	 * Required action authorization for export a ContentClass from CMS
	 */
	private static final String PERMISSION_CONTENT_CLASS_EXPORT = "ContentClassManagement_View";

	/**
	 * Required action authorization for create a new ContentClass in CMS
	 */
	private static final String PERMISSION_CONTENT_CLASS_IMPORT_CREATE = "ContentClassManagement_Create";

	/**
	 * Required action authorization for update an existing ContentClass in CMS
	 */
	private static final String PERMISSION_CONTENT_CLASS_IMPORT_MODIFY = "ContentClassManagement_Modify";

	@Override
	public Response authenticate(String authorizationHeader) {
		RESTAuthentication auth = null;
		try{
			// Checks the encoded username/password sent in the header
			auth = RESTAuthentication.loginIfHasAllOfThePermissions(authorizationHeader,PERMISSION_CONTENT_CLASS_EXPORT,PERMISSION_CONTENT_CLASS_IMPORT_CREATE,PERMISSION_CONTENT_CLASS_IMPORT_MODIFY);
		}finally{
			// auth stays null when login throws or lacks a permission, so only a successful
			// session is closed.
			if(auth != null){
				auth.logout();
			}            	                
		}
		// The session is closed at once, so this is only a credential probe: 200 means the header
		// grants all three permissions, and 401 means it does not.
		return Response.status(auth != null ? Response.Status.OK : Response.Status.UNAUTHORIZED).type("text/plain").build();
	}
	
	@Override
	public String contentClassExport(String authorizationHeader,
			String id, boolean partner) {
		String xml = null;
		RESTAuthentication auth = null;
		auth = RESTAuthentication.loginIfHasAllOfThePermissions(authorizationHeader,PERMISSION_CONTENT_CLASS_EXPORT,PERMISSION_CONTENT_CLASS_IMPORT_CREATE,PERMISSION_CONTENT_CLASS_IMPORT_MODIFY);
		
		if(auth!=null){
			try{
				id = id.trim();
				long lid = 0;
				try{
					// The id is trimmed first, so " 12 " parses to 12. Text such as "12a" gets a
					// short message instead of a stack trace.
					lid = Long.parseLong(id);
				}
				catch(Exception ex){
					return "Error: Invalid content class id: " + id;
				}
				com.sysavio.content.contentclass.service.IContentClassService ccService = getContentClassService();
				
				ContentClass contentClassExport =  ccService.getContentClassById(lid);
				// When partner is true, the partners are fetched with true as the second argument
				// and marshalled together with the class.
				if(partner){
					List<ContentClassPartner> partners = ccService.getContentClassPartnersByContentClassId(lid, true);
					xml = ccService.marshalContentClassWithPartners(contentClassExport, partners);
				}
				else
					xml = ccService.marshalContentClass(contentClassExport);
				
			}catch(Exception ex){
				StringWriter strWriter = new StringWriter() ;
				PrintWriter writer = new PrintWriter(strWriter) ;
				ex.printStackTrace(writer);
				return "Error: " + strWriter.toString() ;	
			}finally{
				// Runs on every path inside the try, including the early return for a bad id, so a
				// session opened above is always closed.
				auth.logout();
			}
		}else{
			return "Error: Invalid user/password.";
		}
		
	
		return xml;
	}

	/**
	 * Makes import an upsert by name. If a stored class has the same name, its id is copied onto
	 * cc, so saving overwrites that class; otherwise cc keeps the id it came with. A class named
	 * exactly "Default" is also marked as the default.
	 */
	private void saveContentClass(ContentClass cc) throws Exception{
		com.sysavio.content.contentclass.service.IContentClassService ccService = getContentClassService();
		Long id = ccService.getContentClassIdByName(cc.getName());
		if(id != null){
			cc.setId(id);
		}
		if("Default".equals(cc.getName()))
			cc.setDefault(true);
		ccService.saveContentClass(cc);		
	}
	
	
	@Override
	public String contentClassImport(String authorizationHeader,
			String xml, String partner) {
			RESTAuthentication auth = null;
			
			auth = RESTAuthentication.loginIfHasAllOfThePermissions(authorizationHeader,PERMISSION_CONTENT_CLASS_EXPORT,PERMISSION_CONTENT_CLASS_IMPORT_CREATE,PERMISSION_CONTENT_CLASS_IMPORT_MODIFY);			

			if(auth == null){
				return "Error: invalid username/password";
			}
			
			try{
				
				// Matching is case-insensitive, so "IGNORE" also selects doIgnore. A missing
				// partner value throws here, and the catch below returns it as an Error string.
				if(partner.equalsIgnoreCase("ignore")){
					return doIgnore(xml);
				}
				else if(partner.equalsIgnoreCase("updateExisting")){
					return doUpdateExisting(xml);
				}
				else if(partner.equalsIgnoreCase("createAndUpdate")){
					return doCreateAndUpdate(xml);
				}
				else{
					return "Error: Invalid partner option: " + partner;
				}
				
			}catch(Exception ex){
				StringWriter strWriter = new StringWriter() ;
				PrintWriter writer = new PrintWriter(strWriter) ;
				ex.printStackTrace(writer);
				return "Error: " + strWriter.toString() ;	
			}finally{
				auth.logout();
			}

	}

	/**
	 * Unmarshals without a partner list and saves only the class, so no partner is written.
	 */
	private String doIgnore(String xml) throws Exception{

			com.sysavio.content.contentclass.service.IContentClassService ccService = getContentClassService();
			ContentClass ccImport = ccService.unmarshalContentClass(xml);
			this.saveContentClass(ccImport);
			return "The content class " + ccImport.getName() + " was imported successfully";
	}

	private String doUpdateExisting(String xml) throws Exception{
		
			com.sysavio.content.contentclass.service.IContentClassService ccService = getContentClassService();
			StringBuilder partnersMessage = new StringBuilder();
			List<ContentClassPartner> partnersToImport = new ArrayList<ContentClassPartner>();
			// partnersToImport starts empty and is read afterwards, so this call fills it while
			// returning the class.
			ContentClass ccImport = ccService.unmarshalContentClassWithPartners(xml, partnersToImport);
			this.saveContentClass(ccImport);
			// The id is read after saving, so an id matched by name in saveContentClass is used.
			// The false argument differs from the true used for export.
			List<ContentClassPartner> partnersToUpdate = ccService.getContentClassPartnersByContentClassId(ccImport.getId(), false);
			if(partnersToUpdate != null && partnersToUpdate.size() > 0){
				for(ContentClassPartner cp : partnersToUpdate){
					for(ContentClassPartner cpI : partnersToImport){
						// A stored partner matches when both the content class name and the
						// partner name are equal. Imported partners with no stored match are
						// skipped, and none are created.
						if(cpI.getContentClassName().equals(cp.getContentClassName())
								&& cpI.getPartnerName().equals(cp.getPartnerName())){
							if(cpI.getMetadata() != null)
								cp.setMetadata(cpI.getMetadata());
							if(cpI.getPartnerName() != null)
								cp.setPartnerName(cpI.getPartnerName());
							// Refreshes the partner id from its name. If no partner has that name,
							// the stored id is kept.
							Long pid = ccService.getPartnerIdByName(cpI.getPartnerName());
							if(pid != null)
								cp.setPartnerId(pid);
							
							ccService.saveContentClassPartner(cp);
							// Names are joined with trailing spaces, for example "A B ". A stored
							// partner matched by several imported entries is saved once per match.
							partnersMessage.append(cpI.getPartnerName()).append(" ");
						}
						
					}
					
				}
			}

			return "The content class " + ccImport.getName() + " was imported successfully with the following partners:" + partnersMessage.toString();
	}

	/**
	 * Saves every imported partner against the saved class. The first partner name with no known
	 * id throws, which ends the loop, and contentClassImport turns that into an Error string.
	 */
	private String doCreateAndUpdate(String xml) throws Exception{

			com.sysavio.content.contentclass.service.IContentClassService ccService = getContentClassService();
			StringBuilder partnersMessage = new StringBuilder();
			List<ContentClassPartner> partnersToImport = new ArrayList<ContentClassPartner>();
			ContentClass ccImport = ccService.unmarshalContentClassWithPartners(xml, partnersToImport);
			this.saveContentClass(ccImport);
			for(ContentClassPartner cc : partnersToImport){
				Long partnerId = ccService.getPartnerIdByName(cc.getPartnerName());
				if(partnerId == null)
					throw new Exception("Content Class "+ccImport.getName()+": Partner with name " + cc.getPartnerName() + " doesn't exist.");
				// Links the partner to the id the class received on save, whether the class is new
				// or matched by name.
				cc.setContentClassId(ccImport.getId());
				cc.setPartnerId(partnerId);
				ccService.saveContentClassPartner(cc);
				partnersMessage.append(cc.getPartnerName()).append(" ");
			}
			return "The content class " + ccImport.getName() + " was imported successfully with the following partners: " + partnersMessage.toString();
	}
	

	@Override
	public String getContentClassIds(String authorizationHeader) {
		// The result is the list's toString, for example "[3, 7, 12]". A failed login returns
		// "[]", and after an exception the ids added so far are returned.
		List<Long> contentClassIDList = new ArrayList<Long>();
		RESTAuthentication auth = null;
		
		auth = RESTAuthentication.loginIfHasAllOfThePermissions(authorizationHeader,PERMISSION_CONTENT_CLASS_EXPORT,PERMISSION_CONTENT_CLASS_IMPORT_CREATE,PERMISSION_CONTENT_CLASS_IMPORT_MODIFY);
		
		if(auth!=null){
			try{
				com.sysavio.content.contentclass.service.IContentClassService ccService = getContentClassService();
				List<ContentClass> contentClassList =  ccService.getAllContentClassesWithoutMetadata();
				for (ContentClass cc : contentClassList) {
					contentClassIDList.add(cc.getId());
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			finally{
				auth.logout();
			}
		}		
		return contentClassIDList.toString();
	}
	
	private com.sysavio.content.contentclass.service.IContentClassService getContentClassService() throws Exception{
		
        // A new InitialContext is created on each call. A failed lookup propagates to the caller's
        // catch.
        InitialContext ctx = new InitialContext();
        com.sysavio.content.contentclass.service.IContentClassService service = (com.sysavio.content.contentclass.service.IContentClassService)ctx.lookup("cms/ContentClassService/local");        
        return service;

	}
}
