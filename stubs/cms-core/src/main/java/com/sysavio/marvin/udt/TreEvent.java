package com.sysavio.marvin.udt;

/**
 * Stand-in for the CMS rules engine's events a rule set can run on (the names its events element
 * holds).
 */
public enum TreEvent
{
	INGESTED, UICREATED, UIUPDATED, NORMALIZED, TARGETED, PURGE, DELETED, SCHEDULE
}
