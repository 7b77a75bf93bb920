/*
 * REST endpoints that check a login for the custom field permissions, export the CMS custom field
 * definitions and import new ones through the ICustomFieldManager from the ServiceRegistry. Each
 * call logs in through RESTAuthentication with a Basic Authorization value and logs out in a
 * finally block or right after the check, so the login ends even when the manager throws.
 * authenticate and export build that value from their username and password arguments, while
 * import reads it from the request's header.
 */
package com.sysavio.cms.services;

import com.sysavio.metadatamanager.customfield.ICustomFieldManager;
import com.sysavio.metadatamanager.customfield.model.CustomFields;
import com.sysavio.workflow.core.service.ServiceRegistry;

import java.nio.charset.Charset;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.xml.bind.DatatypeConverter;

/**
 * Rest service to export and import the custom field definitions of the CMS.
 */
public class CustomFieldsService implements ICustomFieldsService {

	/**
	 * Required action authorization for export the custom fields from CMS
	 */
	private static final String PERMISSION_CUSTOM_FIELDS_VIEW = "CustomFieldManagement_View";

	/**
	 * Required action authorization for import the custom fields into CMS
	 */
	private static final String PERMISSION_CUSTOM_FIELDS_MODIFY = "CustomFieldManagement_Modify";

	/**
	 * The import takes its login from the request's Authorization header.
	 */
	@Context
	private HttpHeaders headers;

	@Override
	public Response authenticate(String username, String password) {
		// authenticate uses the all-of check: a null result gives 401 with no body, and otherwise
		// it logs out at once and answers 200.
		RESTAuthentication auth = RESTAuthentication.loginIfHasAllOfThePermissions(toAuthorizationHeader(username, password), PERMISSION_CUSTOM_FIELDS_VIEW);
		if (auth == null) {
			return Response.status(Response.Status.UNAUTHORIZED).type("text/plain").build();
		}
		auth.logout();
		return Response.status(Response.Status.OK).type("text/plain").build();
	}

	@Override
	public CustomFields customFieldsExport(String username, String password) {
		// Export uses the any-of check, and the definitions are read while that login holds.
		RESTAuthentication auth = RESTAuthentication.loginIfHasAnyOfThePermissions(toAuthorizationHeader(username, password), PERMISSION_CUSTOM_FIELDS_VIEW);
		try {
			return getCustomFieldManager().getCustomFields();
		} finally {
			auth.logout();
		}
	}

	@Override
	public void customFieldsImport(boolean isRemovePrevious, CustomFields customFields) {
		// The header is taken as sent, so the client must supply the full "Basic ..." value
		// itself.
		RESTAuthentication auth = RESTAuthentication.loginIfHasAnyOfThePermissions(headers.getRequestHeaders().getFirst(HttpHeaders.AUTHORIZATION), PERMISSION_CUSTOM_FIELDS_MODIFY);
		try {
			// An IllegalArgumentException from the import becomes 400 with its message as the
			// body; other exceptions pass through unchanged.
			getCustomFieldManager().importCustomFields(customFields, isRemovePrevious);
		} catch (IllegalArgumentException e) {
			throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).type("text/plain").entity(e.getMessage()).build());
		} finally {
			auth.logout();
		}
	}

	private static String toAuthorizationHeader(String username, String password) {
		// Joins the name and password as "name:password", encodes the UTF-8 bytes as Base64 and
		// prefixes "Basic ", the same form that the import reads from the header.
		return "Basic " + DatatypeConverter.printBase64Binary((username + ":" + password).getBytes(Charset.forName("UTF-8")));
	}

	private ICustomFieldManager getCustomFieldManager() {
		// Looked up again on each call rather than kept in a field.
		return ServiceRegistry.getDefault().lookup(ICustomFieldManager.class);
	}
}
