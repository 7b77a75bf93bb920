/*
 * Keeps custom field definitions in memory; an import replaces any stored field with the same
 * asset type and name.
 */
package com.sysavio.metadatamanager.customfield;

import com.sysavio.metadatamanager.customfield.model.CustomField;
import com.sysavio.metadatamanager.customfield.model.CustomFields;

import java.util.Iterator;

/**
 * Stand-in for the CMS's custom field manager: the definitions kept in memory.
 */
public class CustomFieldManager implements ICustomFieldManager
{
	private final CustomFields stored = new CustomFields();

	public synchronized CustomFields getCustomFields()
	{
		CustomFields copy = new CustomFields();
		copy.getCustomFields().addAll(stored.getCustomFields());
		return copy;
	}

	public synchronized void importCustomFields(CustomFields customFields, boolean removePrevious)
	{
		if (removePrevious)
		{
			stored.getCustomFields().clear();
		}
		for (CustomField field : customFields.getCustomFields())
		{
			if (field.getName() == null || field.getAssetType() == null)
			{
				throw new IllegalArgumentException("A custom field needs an asset type and a name");
			}
			for (Iterator<CustomField> it = stored.getCustomFields().iterator(); it.hasNext();)
			{
				CustomField old = it.next();
				if (old.getAssetType().equals(field.getAssetType()) && old.getName().equals(field.getName()))
				{
					it.remove();
				}
			}
			stored.getCustomFields().add(field);
		}
	}
}
