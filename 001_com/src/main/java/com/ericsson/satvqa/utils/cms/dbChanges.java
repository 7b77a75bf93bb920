/*
 * Plain holder for one value change: a time, the value, a changed flag and a database timestamp;
 * the empty constructor marks it unset with -1 and nulls.
 */
package com.ericsson.satvqa.utils.cms;

import java.sql.Timestamp;

public class dbChanges {
	long timeToChange;
	String value;
	boolean isChanged;
	Timestamp dbDateValue;

	public dbChanges(long timeToChange, String value, boolean isChanged, Timestamp dbDateValue) {
		this.timeToChange = timeToChange;
		this.value = value;
		this.isChanged = isChanged;
		this.dbDateValue = dbDateValue;
	}

	public dbChanges() {
		this.timeToChange = -1;
		this.value = null;
		this.isChanged = false;
		this.dbDateValue = null;
	}
}
