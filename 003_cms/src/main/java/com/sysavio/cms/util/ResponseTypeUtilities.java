package com.sysavio.cms.util;

import java.util.List;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Variant;

/**
 * Utility class that contains methods for dealing with JAX-RS
 * Response media types.
 */
public class ResponseTypeUtilities {

    /**
     *
     * Inspects the requests context and accept headers to select if the response
     * should be xml or json ({@link javax.ws.rs.core.MediaType}). When no
     * MediaType can be matched, the null Object value will be returned.
     *
     * @param request the current HTTP request
     * @return String representing the selected MediaType.
     */
    public static String getMediaTypeFromRequest(@Context Request request) {

        List<Variant> responseVariants = Variant.mediaTypes(MediaType.valueOf(MediaType.APPLICATION_XML), MediaType.valueOf(MediaType.APPLICATION_JSON)).add().build();

        // selectVariant matches the Accept header against the two offered types and returns null
        // when neither is acceptable.
        Variant bestVariant = request.selectVariant(responseVariants);

        if (bestVariant == null) {
           return null;
        }

        MediaType mediaType = bestVariant.getMediaType();

        // Compare by compatibility, not string equality, so parameters on the selected type don't
        // prevent a match.
        if (mediaType.isCompatible(MediaType.APPLICATION_XML_TYPE)) {
            return MediaType.APPLICATION_XML;
        } else if (mediaType.isCompatible(MediaType.APPLICATION_JSON_TYPE)) {
            return MediaType.APPLICATION_JSON;
        }
        // Reached only if the selected type fits neither XML nor JSON.
        return null;
    }
}
