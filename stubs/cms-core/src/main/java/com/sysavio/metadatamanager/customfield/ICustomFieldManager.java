package com.sysavio.metadatamanager.customfield;

import com.sysavio.metadatamanager.customfield.model.CustomFields;

/**
 * Stand-in for the CMS's custom field manager (ServiceRegistry).
 */
public interface ICustomFieldManager
{
	CustomFields getCustomFields();

	/**
	 * Adds the fields, replacing one of the same asset type and name; with removePrevious the
	 * existing fields are dropped first.
	 */
	void importCustomFields(CustomFields customFields, boolean removePrevious);
}
