package com.sysavio.cms.services;

import java.nio.charset.Charset;

import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;
import org.jboss.security.client.SecurityClient;
import org.jboss.security.client.SecurityClientFactory;

/**
 * Login of a REST call: decodes the Basic Authorization header, logs the user in with the
 * SecurityClient and checks the user's permissions through the Authorizer.
 */
public class RESTAuthentication {

    private static final Logger logger = Logger.getLogger(RESTAuthentication.class);

    private final SecurityClient securityClient;

    private RESTAuthentication(SecurityClient securityClient) {
        this.securityClient = securityClient;
    }

    /**
     * Logs in and checks that the user holds every one of the permissions.
     * @return the login, or null when the header is missing or invalid, the password is wrong or a
     * permission is missing
     */
    public static RESTAuthentication loginIfHasAllOfThePermissions(String authorizationHeader, String... permissions) {
        RESTAuthentication auth = login(authorizationHeader);
        if (auth != null) {
            for (String permission : permissions) {
                if (!Authorizer.hasPermission(permission)) {
                    auth.logout();
                    return null;
                }
            }
        }
        return auth;
    }

    /**
     * Logs in and checks that the user holds at least one of the permissions.
     * @return the login
     * @throws AuthorizationException when the header is missing or invalid, the password is wrong
     * or the user holds none of the permissions
     */
    public static RESTAuthentication loginIfHasAnyOfThePermissions(String authorizationHeader, String... permissions) {
        RESTAuthentication auth = login(authorizationHeader);
        if (auth != null) {
            for (String permission : permissions) {
                if (Authorizer.hasPermission(permission)) {
                    return auth;
                }
            }
            auth.logout();
        }
        throw new AuthorizationException("Invalid username/password or missing permission");
    }

    /**
     * Ends the login.
     */
    public void logout() {
        securityClient.logout();
    }

    private static RESTAuthentication login(String authorizationHeader) {
        if (authorizationHeader == null || !authorizationHeader.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String credentials = new String(DatatypeConverter.parseBase64Binary(authorizationHeader.substring(6).trim()), Charset.forName("UTF-8"));
            int colon = credentials.indexOf(':');
            if (colon < 0) {
                return null;
            }
            SecurityClient securityClient = SecurityClientFactory.getSecurityClient();
            securityClient.setSimple(credentials.substring(0, colon), credentials.substring(colon + 1));
            securityClient.login();
            return new RESTAuthentication(securityClient);
        } catch (Exception e) {
            logger.error(e);
            return null;
        }
    }
}
