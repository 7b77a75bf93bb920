package com.sysavio.watchpoint.pmm.title;

import com.sysavio.watchpoint.pmm.entities.Title;

/**
 * Stand-in for the CMS's title manager (JNDI cms/TitleManagerProxy/local): the members 003_cms
 * calls.
 */
public interface ITitleManager
{
	/** The title with this id, or null. */
	Title get(Long id);

	/** Stores the title; a new title gets its id here. */
	Title save(Title title);
}
