/*
 * Maps a site whose own content is a command string and a second text value, both written after
 * the inherited Site elements.
 */
package com.sysavio.cms.services.resources;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogicalSite", propOrder = { "command", "lala" })
@XmlRootElement(name = "LogicalSite")
public class LogicalSite
    extends Site
{

    @XmlElement(name = "Command")        
    protected String command;
    
    // With field access and no @XmlElement, this field maps to an element named lala. propOrder
    // must keep listing it.
    protected String lala;
    /**
     * Gets the value of the command property.
     *
     */
    public String getCommand() {
        return command;
    }

    /**
     * Sets the value of the command property.
     *
     */
    public void setCommand(String value) {
        this.command = value;
    }
    
    public String getLala() {
  			return this.lala;
  		}

    public void setLala(String lala) {
			this.lala = lala;
		}
}
