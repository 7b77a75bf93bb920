/*
 * Type for complex elements: VariableType members only, no options.
 */
package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ComplexVariableType")
public class ComplexVariableType extends VariableType {

}
