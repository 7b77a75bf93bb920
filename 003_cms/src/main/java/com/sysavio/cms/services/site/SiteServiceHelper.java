package com.sysavio.cms.services.site;

import com.sysavio.cms.services.resources.ResourceList;

/**
 * Helper class to handle the site information
 */
public class SiteServiceHelper {

	/**
	 * Returns the list of site resources, currently always empty.
	 *
	 * @return ResourceList Object
	 */
	public ResourceList getSiteResponseList() {
		// A fresh list on every call with nothing added, so callers always get an empty list.
		ResourceList resourceList = new ResourceList();
		return resourceList;
	}
}
