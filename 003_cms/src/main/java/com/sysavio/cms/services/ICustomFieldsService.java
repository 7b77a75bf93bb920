package com.sysavio.cms.services;

import com.sysavio.metadatamanager.customfield.model.CustomFields;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("resteasy")
public interface ICustomFieldsService {
	/**
	 *  Performs login with the given username and password
	 * @param username: the username
	 * @param password: the password
	 * @return wrapped response
	 */    
	@POST
    @Produces("application/xml")
    @Path("customfieldsservice/login")
    public Response authenticate(@FormParam(value = "username") String username,
            @FormParam(value = "password") String password);
    
	/**
	 * Perform export of existing custom fields
	 * @return the existing Custom Fields
	 */
	@POST
    @Produces("application/xml")
    @Path("customfieldsservice/customfieldsexport")
	public CustomFields customFieldsExport(@FormParam(value = "username") String username,
            @FormParam(value = "password") String password);

	/**
	 *  Perform import of custom fields
	 * @param isRemovePrevious: the overwrite flag
	 * @param customFields: the custom fields to import
	 */
	@POST
	@Consumes( MediaType.APPLICATION_XML )
	@Path("customfieldsservice/customfieldsimport")
	public void customFieldsImport(@QueryParam("overwrite") boolean isRemovePrevious, CustomFields customFields );
}
