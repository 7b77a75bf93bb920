package com.ericsson.cms.sites.core.mediapath;

import com.ericsson.cms.sites.core.entities.mediapath.MSO;

import java.util.List;

/**
 * Stand-in for the CMS core's MSO manager (JNDI cms/MSOManager/local): the members 003_cms calls.
 */
public interface IMSOManager
{
	/** Stores the MSO; a new MSO gets its id here. */
	void saveMSO(MSO mso);

	MSO getMSOById(Integer id);

	void deleteMSO(MSO mso);

	List<MSO> getAllMSOs();
}
