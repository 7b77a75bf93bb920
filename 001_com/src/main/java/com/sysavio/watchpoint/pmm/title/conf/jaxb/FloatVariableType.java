/*
 * Type for float elements; every member comes from SimpleVariableType.
 */
package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FloatVariableType")
public class FloatVariableType extends SimpleVariableType {

}
