/*
 * Type for boolean elements; every member comes from SimpleVariableType.
 */
package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "BooleanVariableType")
public class BooleanVariableType extends SimpleVariableType {

}
