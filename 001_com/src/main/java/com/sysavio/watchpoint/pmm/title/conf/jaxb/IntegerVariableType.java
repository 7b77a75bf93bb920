/*
 * Type for integer elements; every member comes from SimpleVariableType.
 */
package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "IntegerVariableType")
public class IntegerVariableType extends SimpleVariableType {

}
