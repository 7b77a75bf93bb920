package com.ericsson.cms.scheduler;

/**
 * Stand-in for the CMS core's scheduler callback type: the class a scheduled job calls back when it
 * fires. Nothing in this project calls a member of it.
 */
public interface ISchedulerCallback
{
}
