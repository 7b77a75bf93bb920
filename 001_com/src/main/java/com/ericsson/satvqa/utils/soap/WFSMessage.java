/*
 * Holds the fields of one WFS message: four header attributes, a command, a name-to-value
 * parameter map, a source and a response destination. The request class in SoapMessageHandler
 * reads these fields to fill its XML template, and the response class writes them while parsing a
 * reply. An empty RequestKey, Type or UID leaves the template's attribute unchanged, while an
 * empty MessageOrigin removes that attribute.
 */
package com.ericsson.satvqa.utils.soap;

import java.util.HashMap;

public class WFSMessage {
   
    private String RequestKey = "";
    private String Type = "";
    private String UID = "";
    private String MessageOrigin = "";

    private Command command = new Command();

    /**
     * A HashMap, so parameters reach the request XML in no fixed order, and putting the same key
     * twice keeps only the last value.
     */
    private HashMap<String, String> parameters = new HashMap<String, String>();

    private Source source = new Source();

    private ResponseDestination responseDestination = new ResponseDestination();

    public WFSMessage() {
	
    }

    /**
     * Only UID is set here; every other field keeps its empty default.
     */
    public WFSMessage(String uID) {
	this.UID = uID;
    }

    public String getRequestKey() {
	return RequestKey;
    }

    public void setRequestKey(String requestKey) {
	RequestKey = requestKey;
    }

    public String getType() {
	return Type;
    }

    public void setType(String type) {
	Type = type;
    }

    public String getUID() {
	return UID;
    }

    public void setUID(String uID) {
	UID = uID;
    }

    public String getMessageOrigin() {
	return MessageOrigin;
    }

    public void setMessageOrigin(String messageOrigin) {
	MessageOrigin = messageOrigin;
    }

    public Command getCommand() {
	return command;
    }

    public HashMap<String, String> getParameters() {
	return parameters;
    }

    public Source getSource() {
	return source;
    }

    public void setSource(String name, String URL) {
	this.source.setSource(name, URL);
    }

    /**
     * Replaces the held Source object, unlike the two-string overload, which updates the existing
     * Source in place.
     */
    public void setSource(Source s) {
	this.source = s;
    }

    public ResponseDestination getResponseDestination() {
	return responseDestination;
    }

    public void setResponseDestination(String uRL) {
	this.responseDestination.setURL(uRL);
    }

    public void setParameter(String key, String value) {
	parameters.put(key, value);
    }

    /**
     * <Command Name="create">
     *         <CommandParameter Name="_template" Value="Assets"/>
     * </Command>
     *
     */
    public class Command {

	/**
	 * The request drops its whole Command element when Name is empty, whatever CommandName holds.
	 */
	private String CommandName = "";
	private String Name = "";
	private String Value = "";

	public String getCommandName() {
	    return CommandName;
	}

	public void setCommandName(String commandName) {
	    CommandName = commandName;
	}

	public String getName() {
	    return Name;
	}

	public void setName(String name) {
	    Name = name;
	}

	public String getValue() {
	    return Value;
	}

	public void setValue(String value) {
	    Value = value;
	}

	public void addCommand(String commandName, String name, String value) {
	    CommandName = commandName;
	    Name = name;
	    Value = value;
	}
    }

    /**
     * <Source Name="WFS">
     *         <URL>http://10.232.7.90:8080/workflow/services/AdaptorService</URL>
     * </Source>
     *
     */
    public class Source {

	private String Name = "";
	private String URL = "";

	public Source() {
	}

	public Source(String name, String uRL) {
	    this.Name = name;
	    this.URL = uRL;
	}

	public String getName() {
	    return Name;
	}

	public void setName(String name) {
	    this.Name = name;
	}

	public String getURL() {
	    return URL;
	}

	public void setURL(String uRL) {
	    this.URL = uRL;
	}

	/**
	 * Private, yet setSource in the enclosing class can call it, because Java lets outer and
	 * nested classes use each other's private members.
	 */
	private void setSource(String name, String uRL) {
	    this.setName(name);
	    this.setURL(uRL);
	}

    }

    /**
     * <ResponseDestination>
     *    <URL>http://10.232.7.90:8080/workflow/services/AdaptorService</URL>
     * </ResponseDestination>
     *
     */
    public class ResponseDestination {

	/**
	 * The request writes this URL only when it is not empty; otherwise the template's URL, built
	 * from the handler's ip, port and path, stays.
	 */
	private String URL = "";

	public String getURL() {
	    return URL;
	}

	public void setURL(String uRL) {
	    this.URL = uRL;
	}

    }

}
