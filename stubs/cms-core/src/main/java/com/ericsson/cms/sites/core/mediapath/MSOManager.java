package com.ericsson.cms.sites.core.mediapath;

import com.ericsson.cms.sites.core.entities.mediapath.MSO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Stand-in for the CMS's MSO manager: MSOs kept in memory.
 */
public class MSOManager implements IMSOManager
{
	private final ConcurrentSkipListMap<Integer, MSO> msos = new ConcurrentSkipListMap<Integer, MSO>();

	public synchronized void saveMSO(MSO mso)
	{
		if (mso.getMsoName() == null || mso.getMsoName().trim().length() == 0)
		{
			throw new IllegalArgumentException("An MSO needs a name");
		}
		if (mso.getId() == null)
		{
			mso.setId(msos.isEmpty() ? 1 : msos.lastKey() + 1);
		}
		msos.put(mso.getId(), mso);
	}

	public MSO getMSOById(Integer id)
	{
		return id == null ? null : msos.get(id);
	}

	public void deleteMSO(MSO mso)
	{
		msos.remove(mso.getId());
	}

	public List<MSO> getAllMSOs()
	{
		return new ArrayList<MSO>(msos.values());
	}
}
