package com.sysavio.marvin.udt;

/**
 * Stand-in for the CMS rules engine's events a rule set can run on.
 */
public enum TreEvent
{
	INGEST, UPDATE, COMMIT
}
