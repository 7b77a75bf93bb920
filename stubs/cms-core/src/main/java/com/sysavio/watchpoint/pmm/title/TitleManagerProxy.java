/*
 * Keeps titles in memory, giving each title without an id the next number, starting at one.
 */
package com.sysavio.watchpoint.pmm.title;

import com.sysavio.watchpoint.pmm.entities.Title;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the CMS's title manager: titles kept in memory.
 */
public class TitleManagerProxy implements ITitleManager
{
	private final Map<Long, Title> titles = new ConcurrentHashMap<Long, Title>();
	private final AtomicLong lastId = new AtomicLong();

	public Title get(Long id)
	{
		return id == null ? null : titles.get(id);
	}

	public Title save(Title title)
	{
		if (title.getId() == null)
		{
			title.setId(lastId.incrementAndGet());
		}
		titles.put(title.getId(), title);
		return title;
	}
}
