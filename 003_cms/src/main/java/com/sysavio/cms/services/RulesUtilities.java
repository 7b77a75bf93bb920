/*
 * Exposes REST utility operations for rule sets: enabling or disabling them, finding their ids by
 * name or UUID, running validation, normalization and content-processing rules, and targeting
 * titles to sites. Rules run either against stored titles or against rule-set and CableLabs XML
 * files read from server file paths. Most endpoints pass a Runner callback to runWSecurity, which
 * logs in from the Authorization header, requires the RulesManagement_Modify permission, runs the
 * callback and logs out in a finally block. Collaborators are looked up again on every call
 * through InjectionUtil, ServiceRegistry or JNDI, so the class keeps no state beyond its
 * constants.
 */
package com.sysavio.cms.services;

import com.ericsson.cms.sites.core.ISiteManager;
import com.ericsson.cms.sites.core.entities.Site;
import com.ericsson.cms.sites.core.entities.TargetResult;
import com.sysavio.cms.data.RuleSetsListing;
import com.sysavio.cms.rules.service.category.IRuleExecutionHandler;
import com.sysavio.cms.rules.service.category.IRuleManager;
import com.sysavio.content.contentclass.service.IContentClassService;
import com.sysavio.marvin.udt.ActionMessage;
import com.sysavio.marvin.udt.TreEvent;
import com.sysavio.marvin.udt.TrePackage;
import com.sysavio.marvin.udt.TreRuleSet;
import com.sysavio.marvin.udt.ValidationMessage;
import com.sysavio.metadatamanager.model.Asset;
import com.sysavio.metadatamanager.spec.ISpecHandler;
import com.sysavio.metadatamanager.specimpl.ttv.TTVSpecHandler;
import com.sysavio.neptune.util.InjectionUtil;
import com.sysavio.watchpoint.pmm.entities.Title;
import com.sysavio.watchpoint.pmm.title.ITitleManager;
import com.sysavio.watchpoint.pmm.title.conf.ISpecificationManager;
import com.sysavio.watchpoint.pmm.title.conf.Specification;
import com.sysavio.workflow.core.service.ServiceRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.naming.InitialContext;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.jboss.security.client.SecurityClient;
import org.jboss.security.client.SecurityClientFactory;
import org.w3c.dom.Document;

/**
 * Rest calls for utilities of CMS.
 *
 */
public class RulesUtilities implements IRulesUtilities {

    /**
     * Permission name checked by every endpoint before any rule manager or execution handler is
     * touched.
     */
    private static final String RULES_MANAGEMENT_MODIFY = "RulesManagement_Modify";

    /**
     * Only error paths log here; each catch logs the exception before turning it into an HTTP
     * status.
     */
    private static final Logger logger = Logger.getLogger(RulesUtilities.class);


    /**
     * Authenticates with plain username and password instead of a header, and replies 401 when the
     * user lacks the modify permission.
     */
    @Override
	public Response enable(String username, String password, Boolean enabled, List<Integer> ruleSetIds) {

        SecurityClient securityClient = null;
        // The client is assigned before login, so the finally block logs out even when login or
        // the permission check throws. If getSecurityClient itself throws, the variable stays null
        // and no logout is attempted.
        try {
            securityClient = SecurityClientFactory.getSecurityClient();
            securityClient.setSimple(username, password);
            securityClient.login();

            if (!Authorizer.hasPermission(RULES_MANAGEMENT_MODIFY)) {
                return Response
                            .status(Response.Status.UNAUTHORIZED)
                            .type(MediaType.TEXT_PLAIN)
                            .build();
            }
            final IRuleManager ruleManager = InjectionUtil.injectInstance("cms/RuleManagerImpl/local", IRuleManager.class);
            ruleManager.setRuleSetsEnabled(ruleSetIds, enabled);


        } catch (Exception e) {
            // Any failure, including a failed login, is reported as 400 with no body rather than
            // 401.
            logger.error(e);
            return Response
                    .status(Response.Status.BAD_REQUEST)
                    .type(MediaType.TEXT_PLAIN)
                    .build();
        } finally {
            if (securityClient != null) {
                securityClient.logout();
            }
        }

        return Response
                .status(Response.Status.OK)
                .type(MediaType.TEXT_PLAIN)
                .build();
    }

    /**
     * Header-based variant of enable. A failed login or missing permission gives 400, not 401 as
     * in the username/password variant.
     */
    @Override
	public Response enable(String authorizationHeader, Boolean enabled, List<Integer> ruleSetIds) {

		RESTAuthentication auth = null;
        try {
        	auth = RESTAuthentication.loginIfHasAllOfThePermissions(authorizationHeader, RULES_MANAGEMENT_MODIFY);
            if(auth == null){
                return  Response
                        .status(Response.Status.BAD_REQUEST)
                        .type(MediaType.TEXT_PLAIN)
                        .build();
            }

            final IRuleManager ruleManager = InjectionUtil.injectInstance("cms/RuleManagerImpl/local", IRuleManager.class);
            ruleManager.setRuleSetsEnabled(ruleSetIds, enabled);

            auth.logout();

        } catch (Exception e) {
            logger.error(e);
            return Response
                    .status(Response.Status.BAD_REQUEST)
                    .type(MediaType.TEXT_PLAIN)
                    .build();
        } finally {
        	if(auth != null) {
        		auth.logout();
        	}
        }

        return Response
                .status(Response.Status.OK)
                .type(MediaType.TEXT_PLAIN)
                .build();
    }
    
    /**
     * Returns the ids matching a name directly, so every failure has to be signalled by throwing
     * WebApplicationException rather than by returning a Response.
     */
    @Override
    public List<Integer> getRuleSetId(String authorizationHeader, String ruleSetName) {
    	
        RESTAuthentication auth = null;
        try {
            auth = RESTAuthentication.loginIfHasAllOfThePermissions(authorizationHeader, RULES_MANAGEMENT_MODIFY);
            if(auth == null){
                // This exception is thrown inside the try, so the catch below logs it and replaces
                // it with an equivalent 400.
                throw new WebApplicationException(Response
                        .status(Response.Status.BAD_REQUEST)
                        .type(MediaType.TEXT_PLAIN)
                        .build());
            }
            
            final IRuleManager ruleManager = InjectionUtil.injectInstance("cms/RuleManagerImpl/local", IRuleManager.class);
            return ruleManager.getRuleSetsByName(ruleSetName);
            
        } catch (Exception e) {
            logger.error(e);
            throw new WebApplicationException(Response
                    .status(Response.Status.BAD_REQUEST)
                    .type(MediaType.TEXT_PLAIN)
                    .build());
        } finally {
            if (auth != null) {
                auth.logout();
            }
        }
    }

    /**
     * Validates a single CableLabs document against the rule sets listed in an XML file. Both are
     * read from server-side paths.
     */
    @Override
	public List<ValidationMessage> executeValdationRule(final String authorizationHeader, final String ruleSetXmlLoc, final String cableLabsLoc) {

		return runWSecurity(authorizationHeader, new Runner<List<ValidationMessage>>() {

			@Override
			public List<ValidationMessage> run() {

				try {

					final List<TreRuleSet> ruleSets = getRuleSetsFromXml(ruleSetXmlLoc);
					final Document document = getDocument(cableLabsLoc);
					final ISpecHandler handler = getSpecFromDoc(document);
					final Title title = new Title();
					// Only the first asset produced by the merge is validated. An empty merge
					// result throws, and runWSecurity turns that into 400.
					title.setAsset(handler.mergeWithoutSave(document).get(0));
					final List<ActionMessage> results = getExecutioner().runRuler(title, ruleSets).getMessages();
					return convertMessage(results);
				} catch (Exception e) {
					// Checked exceptions are wrapped so they can leave Runner.run. runWSecurity
					// then logs them and answers 400.
					throw new RuntimeException(e);
				}
			}
		});
    }


    /**
     * Passes the same handler as input and output, so the normalized document is written back in
     * the format it was detected in.
     */
    @Override
	public Response executeNormalizationRule(final String authorizationHeader, final String ruleSetXmlFileLocation, final String cableLabsFileLocation) {
    	
    	return runWSecurity(authorizationHeader, new Runner<Response>() {

			@Override
			public Response run() {

		        try {

				final Document document = getDocument(cableLabsFileLocation);
				final ISpecHandler handler = getSpecFromDoc(document);
				return normalizationHelper(handler, handler, document, ruleSetXmlFileLocation);
			} catch (Exception e) {
				logger.error(e);
				return Response
						.status(Response.Status.BAD_REQUEST)
						.type(MediaType.TEXT_PLAIN)
						.build();
			}
			}
		});
    }
    
    /**
     * Reads the document with its detected specification but always writes the result through
     * TTVSpecHandler.
     */
    @Override
	public Response executeNormalizationRuleEcmf(final String authorizationHeader, final String ruleSetXmlFileLocation, final String cableLabsFileLocation) {
    	return runWSecurity(authorizationHeader, new Runner<Response>() {

			@Override
			public Response run() {

		        try {

			        final Document document = getDocument(cableLabsFileLocation);
			        final ISpecHandler handlerIn = getSpecFromDoc(document);
			        final ISpecHandler handlerOut = new TTVSpecHandler();

					return normalizationHelper(handlerIn, handlerOut, document, ruleSetXmlFileLocation);
				} catch (Exception e) {
					logger.error(e);
					return Response
							.status(Response.Status.BAD_REQUEST)
							.type(MediaType.TEXT_PLAIN)
							.build();
				}
			}
		});
    }
    
    /**
     * Builds a transient title from the first merged asset, runs the rule sets on it and
     * serializes the resulting asset back to XML with handlerOut. The title gets the default
     * content class and partner id 1 so the rule run has those values, which a parsed file lacks.
     */
    private Response normalizationHelper(final ISpecHandler handlerIn, final ISpecHandler handlerOut, final Document document, final String ruleSetXmlFileLocation) throws Exception {
        

        final List<TreRuleSet> ruleSets = getRuleSetsFromXml(ruleSetXmlFileLocation);
        
        final Title title = new Title();
        
        title.setContentClassId(ServiceRegistry.getDefault().lookup(IContentClassService.class).getDefaultContentClassId());

        title.setAsset(handlerIn.mergeWithoutSave(document).get(0));
        title.setPartnerId((long)1);
        // The asset is read from the title returned by the run, not from the local title, so the
        // rule modifications are what gets serialized.
        final Asset asset = getExecutioner().runRuler(title, ruleSets).getTitle().getAsset();
        final Document doc = handlerOut.convertAssetToXMLDocument(asset);
        
        final StringWriter sw = new StringWriter();   

        final TransformerFactory tf = TransformerFactory.newInstance();
        final Transformer transformer = tf.newTransformer();
        // Output keeps the XML declaration, is indented and declares UTF-8; the StringWriter holds
        // it as a Java String that becomes the 200 entity.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

        transformer.transform(new DOMSource(doc), new StreamResult(sw));

        return Response.status(Response.Status.OK).entity(sw.toString()).build();
    }  
    
    /**
     * Builds a new JAXB context on every call and expects the file's root to unmarshal to
     * RuleSetsListing. Any other root fails the cast and surfaces as an error to the caller.
     */
    private List<TreRuleSet> getRuleSetsFromXml(final String ruleSetXmlLoc) throws Exception {
        final JAXBContext jc = JAXBContext.newInstance(RuleSetsListing.class);
        final Unmarshaller u = jc.createUnmarshaller();
        final RuleSetsListing ruleSetsListing = (RuleSetsListing) u.unmarshal(new File(ruleSetXmlLoc));

        return ruleSetsListing.getRuleSets();
    }
    
    /**
     * Asks the specification manager which specification matches the parsed document. A null
     * specification and a specification without a handler are both reported with the same
     * RuntimeException.
     */
    private ISpecHandler getSpecFromDoc(final Document document) {


        ISpecificationManager service = ServiceRegistry.getDefault().lookup(ISpecificationManager.class);
        final Specification specification = service.getSpecificationForDocument(document);
        final ISpecHandler handler = (specification != null) ? specification.getSpecHandler() : null;
        if (handler == null) {
            final String msg = "Failed to match a specification for " + document + ". Check your license or the specification plugin(s).";
           throw new RuntimeException(msg);
        }

        return handler;

    }

    private Document getDocument(final String cableLabsLoc) throws Exception {
        final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // Keep DOCTYPE declarations working but never resolve external entities or DTDs
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Entity references stay as nodes instead of being replaced by their text. The factory is
        // left at its default, which is not namespace-aware.
        docBuilderFactory.setExpandEntityReferences(false);
        final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        // The argument is a server file path, not uploaded content.
        return docBuilder.parse(new File(cableLabsLoc));
    }
    
    /**
     * Runs one stored rule set, wrapped in a single-element list, against a title loaded by id.
     */
    @Override
	public List<ValidationMessage> executeValdationRuleById(final String authorizationHeader, final Integer ruleSetId, final Long titleId) {
    	return runWSecurity(authorizationHeader, new Runner<List<ValidationMessage>>() {

			@Override
			public List<ValidationMessage> run() {
				final List<ActionMessage> results = getExecutioner().runRuler(getTitle(titleId),Arrays.asList(ruleSetId)).getMessages();
				return convertMessage(results);
			}
		});
    }
    
    /**
     * Runs the handler's validation pass over the title instead of a named rule set.
     */
    @Override
	public List<ValidationMessage> executeValdation(final String authorizationHeader, final Long titleId) {
    	return runWSecurity(authorizationHeader, new Runner<List<ValidationMessage>>() {

			@Override
			public List<ValidationMessage> run() {
				final List<ActionMessage> results = getExecutioner().runValidateRuler(getTitle(titleId)).getMessages();
				return convertMessage(results);
			}
		});
    }
    
    /**
     * Keeps order and size, and an empty input gives an empty list. Each message is cast, so one
     * that is not a ValidationMessage throws ClassCastException, which runWSecurity reports as
     * 400.
     */
    private List<ValidationMessage> convertMessage(final List<ActionMessage> messages) {
    	final List<ValidationMessage> vmessage = new ArrayList<ValidationMessage>(messages.size());
    	for(final ActionMessage message : messages) {
    		vmessage.add((ValidationMessage)message);
    	}
    	return vmessage;
    }

    /**
     * Returns the template names chosen by the rule set as a JSON array, for example ["a","b"],
     * written by Jackson as UTF-8 bytes and decoded back to a String.
     */
    @Override
	public Response executeCPById(final String authorizationHeader, final Integer ruleSetId, final Long titleId) {
    	return runWSecurity(authorizationHeader, new Runner<Response>() {

			@Override
			public Response run() {
				// A failure from the execution handler is not caught here; it reaches runWSecurity
				// and becomes a thrown 400.
				final List<String> results = getExecutioner().runRuler(getTitle(titleId),Arrays.asList(ruleSetId)).getTemplateNames();
				
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				final ObjectMapper mapper = new ObjectMapper();
		        try {
					mapper.writeValue(out, results);
				} catch (Exception e) {
					return Response
							.status(Response.Status.BAD_REQUEST)
							.type(MediaType.TEXT_PLAIN)
							.build();
				}

				return Response.status(Response.Status.OK).entity(new String(out.toByteArray(), Charset.forName("UTF-8"))).build();
			}
		});
    }
    
    @Override
	public Response executeConentProc(final String authorizationHeader, final Long titleId, final String event) {
    	return runWSecurity(authorizationHeader, new Runner<Response>() {

			@Override
			public Response run() {
				// Runs the rules for that event in the package named "PROCESSING" rather than a
				// rule set chosen by id.
				final List<String> results = getExecutioner().runRuler(getTitle(titleId), TreEvent.valueOf(event), new TrePackage("PROCESSING")).getTemplateNames();
				
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				final ObjectMapper mapper = new ObjectMapper();
		        try {
					mapper.writeValue(out, results);
				} catch (Exception e) {
					return Response
							.status(Response.Status.BAD_REQUEST)
							.type(MediaType.TEXT_PLAIN)
							.build();
				}

				return Response.status(Response.Status.OK).entity(new String(out.toByteArray(), Charset.forName("UTF-8"))).build();
			}
		});
    }
    
    /**
     * Looked up on every call, so nothing is cached between requests.
     */
    private IRuleExecutionHandler getExecutioner() {
    	return InjectionUtil.injectInstance("cms/EventHandler/local", IRuleExecutionHandler.class);
    }
    
    private Title getTitle(final Long titleId) {
    	final ITitleManager titleManager = InjectionUtil.injectInstance("cms/TitleManagerProxy/local", ITitleManager.class);
        return titleManager.get(titleId);
    }

    /**
     * Shared security wrapper. Whether the login fails, the permission is missing or the runner
     * throws, the caller always gets a newly built 400 WebApplicationException. Logout in finally
     * happens only if login succeeded.
     */
    private <T> T runWSecurity(final String authorizationHeader, final Runner<T> runner) {
    	RESTAuthentication auth = null;
        try {
            auth = RESTAuthentication.loginIfHasAllOfThePermissions(authorizationHeader, RULES_MANAGEMENT_MODIFY);
            // The exception thrown here is caught just below and replaced by an identical 400, so
            // it is logged as well.
            if(auth == null){
                throw new WebApplicationException(Response
                        .status(Response.Status.BAD_REQUEST)
                        .type(MediaType.TEXT_PLAIN)
                        .build());
            }
            
            // The value is returned before finally runs, so the session stays open for the whole
            // callback and closes afterwards.
            return runner.run();

        } catch (Exception e) {
            logger.error(e);
             throw new WebApplicationException(Response
                    .status(Response.Status.BAD_REQUEST)
                    .type(MediaType.TEXT_PLAIN)
                    .build());
        } finally {
            if (auth != null) {
                auth.logout();
            }
        }
    }


    /**
     * Callback run inside the authenticated session. run declares no checked exceptions, so
     * implementations wrap or handle their own.
     */
    private static interface Runner<T> {
    	public T run();
    }
    /**
     * Answers with a JSON array of the names of the active sites that the rule-based targeting
     * selects for the title.
     */
    @Override
	public Response executeTargetTitle(final String authorizationHeader, final Long titleId) {
    	return runWSecurity(authorizationHeader, new Runner<Response>() {

			@Override
			public Response run() {
				try {
					ISiteManager siteManager = (ISiteManager) new InitialContext().lookup("cms/SiteManager/local");

					final TargetResult results = siteManager.targetWithRules(titleId);
					final List <String> activeSitesTargeted = new ArrayList<String>();
					for( Site s : results.getActiveSites() ) {
						activeSitesTargeted.add(s.getName());
					}
					final ByteArrayOutputStream out = new ByteArrayOutputStream();
					final ObjectMapper mapper = new ObjectMapper();
			        try {
						mapper.writeValue(out, activeSitesTargeted);	 
					} catch (Exception e) {
						// Rethrown so the outer catch logs it; the caller then gets 500 with no
						// content type.
						throw new RuntimeException(e);
					}

					return Response.status(Response.Status.OK).entity(new String(out.toByteArray(), Charset.forName("UTF-8"))).build();
				} catch(Exception e) {
					logger.error(e);
					return Response
							.status(Response.Status.INTERNAL_SERVER_ERROR)
							.build();
				}
			}
		});
    }
    
    /**
     * A UUID is expected to identify exactly one rule set, and its numeric id becomes the 200
     * entity.
     */
    @Override
	public Response getRuleSetIdByUUID(final String authorizationHeader, final String uuid) {
    	return runWSecurity(authorizationHeader, new Runner<Response>() {

			@Override
			public Response run() {
				try {
					final IRuleManager ruleManager = InjectionUtil.injectInstance("cms/RuleManagerImpl/local", IRuleManager.class);
					final List<TreRuleSet> results = ruleManager.getRuleSetsByUuid(uuid);
					if(results.size() == 1 ) {
						return Response.status(Response.Status.OK).entity(results.get(0).getRuleSetId()).build();
						
					}
					// Zero or several matches give 400 with the count, e.g. "There should be one
					// uuid but there is 2".
					return Response.status(Response.Status.BAD_REQUEST).type(MediaType.TEXT_PLAIN).entity("There should be one uuid but there is "+results.size()).build();
				} catch(Exception e) {
					logger.error(e);
					return Response
							.status(Response.Status.BAD_REQUEST)
							.type(MediaType.TEXT_PLAIN)
							.build();
				} 
			}
		});
    	
    }
}
