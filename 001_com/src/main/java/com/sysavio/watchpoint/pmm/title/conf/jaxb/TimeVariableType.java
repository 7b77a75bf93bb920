/*
 * Binds "time" variable elements, adding nothing to the simple variable fields.
 */
package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TimeVariableType")
public class TimeVariableType extends SimpleVariableType {

}
