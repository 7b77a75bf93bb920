package com.ericsson.cms.sites.core.entities;

/**
 * Stand-in for the CMS core's contact of a site partner.
 */
public class Contact
{
	private String firstName;
	private String lastName;
	private String email;

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}
}
