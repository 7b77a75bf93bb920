package com.sysavio.cms.services;

import javax.ws.rs.FormParam;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

/**
 * Rest service which will be used to export and import Content Class via Rest Services 
 *
 */
@Path("resteasy")
public interface IContentClassService {
	/**
	 *  Performs login with the credentials in the given authorization header
	 * @param authorizationHeader: the encoded username/password
	 * @return wrapped response
	 */        
	@POST
    @Produces("application/xml")
    @Path("contentclassservice/login")
    public Response authenticate(@HeaderParam("Authorization") String authorizationHeader);
    
	/**
	 * Perform the export of the Content Class with the given id
	 * @param authorizationHeader: the encoded username/password
	 * @param id: content class id to be exported
	 * @param partner: true/false flag which indicates if the marshalled content class must contain its partners or not
	 * @return a String representing the marshalled Content Class 
	 */
	@POST
    @Produces("application/xml")
    @Path("contentclassservice/contentclassexport")
	public String contentClassExport(@HeaderParam("Authorization") String authorizationHeader,
			@FormParam(value = "id") String id,
			@FormParam(value = "partner") boolean partner);
	
	/**
	 * Perform the import of the Content Class xml with the given partner option  
	 * @param authorizationHeader: the encoded username/password
	 * @param xml: Content class xml to be imported
	 * @param partner: the option of import the partner:
	 * 			- ignore 				-> the partners are not imported, only the content class is. 
	 * 			- updateExisting 		-> in case the partner no exists it won't be created, only will be updated the exists ones related with the content class being imported
	 * 			- createAndUpdate 		-> every imported partner is saved for the content class; the import fails if a partner doesn't exist
	 * @return a message with the results of the import
	 */
	@POST
    @Produces("application/xml")
    @Path("contentclassservice/contentclassimport") 
    public String contentClassImport(@HeaderParam("Authorization") String authorizationHeader, 
    		@FormParam(value = "xml") String xml, 
    		@FormParam(value = "partner") String partner);
	
	/**
	 * Get all ContentClass Ids
	 * @param authorizationHeader: the encoded username/password
	 * @return List of ContentClassId
	 */
	@POST
    @Produces("application/xml")
    @Path("contentclassservice/contentclassids") 
	public String getContentClassIds(@HeaderParam("Authorization") String authorizationHeader);
}
