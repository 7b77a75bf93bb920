/*
 * Type for date elements; every member comes from SimpleVariableType.
 */
package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DateVariableType")
public class DateVariableType extends SimpleVariableType {

}
