package com.sysavio.cms.services;

import java.security.Principal;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.jboss.security.SecurityContextAssociation;

/**
 * Permission checks for the user logged in on the current thread (SecurityClient): the user's
 * name and password are checked against the CMS security domain, whose subject holds the user's
 * permissions as principals.
 */
public class Authorizer {

    /**
     * The JAAS application policy of the CMS users.
     */
    public static final String SECURITY_DOMAIN = "cms";

    /**
     * @return whether the logged-in user's password is right and the user holds the permission
     */
    public static boolean hasPermission(String permission) {
        final Principal principal = SecurityContextAssociation.getPrincipal();
        final Object credential = SecurityContextAssociation.getCredential();
        if (principal == null || credential == null) {
            return false;
        }
        try {
            LoginContext loginContext = new LoginContext(SECURITY_DOMAIN, new CallbackHandler() {
                public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
                    for (Callback callback : callbacks) {
                        if (callback instanceof NameCallback) {
                            ((NameCallback) callback).setName(principal.getName());
                        } else if (callback instanceof PasswordCallback) {
                            ((PasswordCallback) callback).setPassword(credential instanceof char[] ? (char[]) credential : credential.toString().toCharArray());
                        } else {
                            throw new UnsupportedCallbackException(callback);
                        }
                    }
                }
            });
            loginContext.login();
            try {
                for (Principal held : loginContext.getSubject().getPrincipals()) {
                    if (held.getName().equals(permission) && !held.getName().equals(principal.getName())) {
                        return true;
                    }
                }
                return false;
            } finally {
                loginContext.logout();
            }
        } catch (LoginException e) {
            return false;
        }
    }
}
