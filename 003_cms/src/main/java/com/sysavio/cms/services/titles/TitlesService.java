/*
 * Handles a metadata ingest call. It logs the caller in with the create permission, turns the
 * provider name and the content class into ids, parses the body into a namespace-aware DOM, and
 * finds the specification that matches the document. It then builds a Title from the first asset
 * that specification's handler returns and saves it. Each failure on the way becomes a plain-text
 * reply with its own status through error, and the finally block ends the login on every path past
 * the login call.
 */
package com.sysavio.cms.services.titles;

import com.sysavio.cms.services.RESTAuthentication;
import com.sysavio.content.contentclass.service.IContentClassService;
import com.sysavio.metadatamanager.spec.ISpecHandler;
import com.sysavio.neptune.util.InjectionUtil;
import com.sysavio.watchpoint.pmm.entities.Title;
import com.sysavio.watchpoint.pmm.title.ITitleManager;
import com.sysavio.watchpoint.pmm.title.conf.ISpecificationManager;
import com.sysavio.watchpoint.pmm.title.conf.Specification;
import com.sysavio.workflow.core.service.ServiceRegistry;

import java.io.InputStream;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Ingests the metadata document of a provider as a new title of a content class (the default
 * content class when none is named). The reply is the stored title's metadata, with the new
 * title's id in the titleId header.
 */
public class TitlesService implements ITitlesService {

    private static final String PERMISSION_TITLES_CREATE = "TitleManagement_Create";

    private static final Logger logger = Logger.getLogger(TitlesService.class);

    @Override
    public Response ingestMetadata(String authString, String providerId, String contentClass, UriInfo uriInfo, InputStream isEntity) {
        // Throws AuthorizationException instead of returning null, so auth is never null inside
        // the try below.
        RESTAuthentication auth = RESTAuthentication.loginIfHasAnyOfThePermissions(authString, PERMISSION_TITLES_CREATE);
        try {
            IContentClassService ccService = InjectionUtil.injectInstance("cms/ContentClassService/local", IContentClassService.class);
            Long partnerId = ccService.getPartnerIdByName(providerId);
            if (partnerId == null) {
                return error(Response.Status.NOT_FOUND, "Unknown provider: " + providerId);
            }
            // A null content class selects the default. An unknown name yields null and the 404
            // below. When no class is given and no default exists, the message reads "Unknown
            // content class: null".
            Long contentClassId = contentClass == null ? ccService.getDefaultContentClassId() : ccService.getContentClassIdByName(contentClass);
            if (contentClassId == null) {
                return error(Response.Status.NOT_FOUND, "Unknown content class: " + contentClass);
            }
            Document document;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                // Any document with a DOCTYPE declaration makes parse throw, which ends in the 400
                // below.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                document = factory.newDocumentBuilder().parse(isEntity);
            } catch (Exception e) {
                logger.error(e);
                // Every parse failure, whether malformed XML or a DOCTYPE, is answered with 400
                // and the parser's message.
                return error(Response.Status.BAD_REQUEST, "Invalid metadata document: " + e.getMessage());
            }
            Specification specification = ServiceRegistry.getDefault().lookup(ISpecificationManager.class).getSpecificationForDocument(document);
            // Null means none of the registered specifications matches this document.
            if (specification == null) {
                return error(Response.Status.BAD_REQUEST, "No specification matches the metadata document");
            }
            ISpecHandler handler = specification.getSpecHandler();
            Title title = new Title();
            title.setPartnerId(partnerId);
            title.setContentClassId(contentClassId);
            // Only the first asset the handler returns becomes the title's asset. The save below
            // is what stores the title.
            title.setAsset(handler.mergeWithoutSave(document).get(0));
            InjectionUtil.injectInstance("cms/TitleManagerProxy/local", ITitleManager.class).save(title);
            // The id is read only after save, so the header carries the id that save left on the
            // title.
            return Response.ok(handler.convertAssetToXMLDocument(title.getAsset()), MediaType.APPLICATION_XML).header("titleId", title.getId()).build();
        } finally {
            auth.logout();
        }
    }

    @Override
    public Response ingestMetadata(String authString, String providerId, UriInfo uriInfo, InputStream isEntity) {
        // The same call with no content class, so the default content class is used.
        return ingestMetadata(authString, providerId, null, uriInfo, isEntity);
    }

    /**
     * Every failure reply has the same shape as the exception mappers' replies: a status and a
     * plain-text message body.
     */
    private static Response error(Response.Status status, String message) {
        return Response.status(status).type(MediaType.TEXT_PLAIN).entity(message).build();
    }
}
