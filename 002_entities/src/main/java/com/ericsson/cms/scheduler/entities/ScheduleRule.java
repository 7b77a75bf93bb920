package com.ericsson.cms.scheduler.entities;

/**
 * The rule that says when a Job runs. Nothing in this project reads a member of it.
 */
public class ScheduleRule
{
}
