/*
 * Holds the settings of one scheduled job as a mutable bean: id, name, ScheduleRule, associated
 * entity ids with their type and description, an ISchedulerCallback class, an active flag and a
 * set of disabled times. Accessors do no checks or copies, so callers share the job's own Set
 * instances.
 */
package com.ericsson.cms.scheduler.entities;

import com.ericsson.cms.scheduler.ISchedulerCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * The Job data class.
 */
public class Job
{
    private Long id;
    private String name;
    private ScheduleRule rule;
    private String associatedEntityType;
    /**
     * Starts null, unlike disabledTimes, so check the result of getAssociatedEntities before
     * iterating it.
     */
    private Set<Long> associatedEntities;
    private String associationDescription;
    /**
     * Holds only the class, not an instance; the bound limits it to ISchedulerCallback
     * implementations.
     */
    private Class<? extends ISchedulerCallback> callbackClass;
    /**
     * A new job is active until setActive(false) is called.
     */
    private boolean active = true;
    /**
     * Starts as an empty HashSet, but setDisabledTimes can replace it with any set, including
     * null.
     */
    private Set<Long> disabledTimes = new HashSet<Long>();

    public Job()
    {
    }

    public Job(Long id)
    {
        this.id = id;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ScheduleRule getRule()
    {
        return rule;
    }

    public void setRule(ScheduleRule rule)
    {
        this.rule = rule;
    }

    public String getAssociatedEntityType()
    {
        return associatedEntityType;
    }

    public void setAssociatedEntityType(String associatedEntityType)
    {
        this.associatedEntityType = associatedEntityType;
    }

    public Set<Long> getAssociatedEntities()
    {
        return associatedEntities;
    }

    public void setAssociatedEntities(Set<Long> associatedEntities)
    {
        this.associatedEntities = associatedEntities;
    }

    public String getAssociationDescription()
    {
        return associationDescription;
    }

    public void setAssociationDescription(String associationDescription)
    {
        this.associationDescription = associationDescription;
    }

    public Class<? extends ISchedulerCallback> getCallbackClass()
    {
        return callbackClass;
    }

    public void setCallbackClass(Class<? extends ISchedulerCallback> callbackClass)
    {
        this.callbackClass = callbackClass;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public Set<Long> getDisabledTimes()
    {
        // Returns the held set itself, so adding to it changes this job directly.
        return disabledTimes;
    }

    public void setDisabledTimes(Set<Long> disabledTimes)
    {
        this.disabledTimes = disabledTimes;
    }

    @Override
    public String toString()
    {
        // Shows only id and name; id 7 and name nightly give [7 | nightly], and an unset id prints
        // as null.
        return "[" + id + " | " + name + ']';
    }
}
