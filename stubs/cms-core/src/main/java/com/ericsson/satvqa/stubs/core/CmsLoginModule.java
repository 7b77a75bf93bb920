/*
 * Checks the name and password against users in one static table shared by every instance in the
 * JVM; on commit, puts the user name and each of its permissions on the subject as principals of
 * one private type.
 */
package com.ericsson.satvqa.stubs.core;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Stand-in for the app server's security domain of the CMS users (a JAAS login module): checks the
 * user's password and gives the subject the user and the user's permissions as principals.
 */
public class CmsLoginModule implements LoginModule
{
	private static final Map<String, String[]> USERS = new ConcurrentHashMap<String, String[]>();

	private Subject subject;
	private CallbackHandler callbackHandler;
	private final List<Principal> principals = new ArrayList<Principal>();

	/** Adds a user with the password and the permissions it holds. */
	public static void addUser(String name, String password, String... permissions)
	{
		List<String> entry = new ArrayList<String>();
		entry.add(password);
		entry.addAll(Arrays.asList(permissions));
		USERS.put(name, entry.toArray(new String[0]));
	}

	/**
	 * sharedState and options are ignored, so no module option changes the check.
	 */
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options)
	{
		this.subject = subject;
		this.callbackHandler = callbackHandler;
	}

	public boolean login() throws LoginException
	{
		NameCallback name = new NameCallback("username");
		PasswordCallback password = new PasswordCallback("password", false);
		try
		{
			callbackHandler.handle(new Callback[] { name, password });
		}
		catch (Exception e)
		{
			throw new LoginException(e.toString());
		}
		String[] user = USERS.get(String.valueOf(name.getName()));
		if (user == null || password.getPassword() == null || !user[0].equals(new String(password.getPassword())))
		{
			throw new FailedLoginException("Invalid username/password");
		}
		principals.add(new CmsPrincipal(name.getName()));
		for (int i = 1; i < user.length; i++)
		{
			principals.add(new CmsPrincipal(user[i]));
		}
		return true;
	}

	public boolean commit()
	{
		subject.getPrincipals().addAll(principals);
		return true;
	}

	public boolean abort()
	{
		principals.clear();
		return true;
	}

	public boolean logout()
	{
		subject.getPrincipals().removeAll(principals);
		principals.clear();
		return true;
	}

	private static class CmsPrincipal implements Principal
	{
		private final String name;

		CmsPrincipal(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}
	}
}
