package com.sysavio.cms.services;

import com.sysavio.marvin.udt.ValidationMessage;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("rulesutil")
public interface IRulesUtilities {
	/**
	 * Enabled/Disable rule sets
	 * @param username: the Marvin username
	 * @param password: the Marvin password
	 * @param enabled: whether the rule sets are enabled
	 * @param ids: list of ids
	 * @return the rule sets enabled/disabled
	 */
	@POST
	@Produces("application/xml")
	@Path("setenable")
	public Response enable(@QueryParam("username") String username, @QueryParam("password") String password,
			@QueryParam("enabled")Boolean enabled, @QueryParam("ruleSetIds") List<Integer> ids);

	/**
	 * Enabled/Disable rule sets
	 * @param authorizationHeader: the Marvin authentication
	 * @param enabled: whether the rule sets are enabled
	 * @param ids: list of ids
	 * @return the rule sets enabled/disabled
	 */
	@POST
	@Produces("application/xml")
	@Path("setrulesetenable")
	public Response enable(@HeaderParam("Authorization") String authorizationHeader,
			@QueryParam("enabled")Boolean enabled, @QueryParam("ruleSetIds") List<Integer> ids);

	/**
	 * Returns the ruleset ids for the given ruleset name
	 * @param authorizationHeader: the Marvin authentication
	 * @param ruleSetName: the ruleset name
	 * @return list of rule sets ids
	 */
	@GET
	@Produces(MediaType.TEXT_PLAIN)
	@Path("getrulesetid")
	public List<Integer> getRuleSetId(@HeaderParam("Authorization") String authorizationHeader,
			@QueryParam("ruleSetName") String ruleSetName);

	/**
	 * Returns a ruleset id for the given ruleset UUID
	 * @param authorizationHeader: the Marvin authentication
	 * @param ruleSetUUID
	 * @return the rule set id
	 */
	@GET
	@Produces(MediaType.TEXT_PLAIN)
	@Path("getrulesetidbyuuid")
	public Response getRuleSetIdByUUID(@HeaderParam("Authorization") String authorizationHeader,
			@QueryParam("ruleSetUUID") String ruleSetUUID);
	
	/**
	 * Execute a validation rule from a valid location where the xml ruleperfect is 
	 * Receives in parameter a validation rule xml and a passport xml and execute the validation rule and return a list of ValidationMessage 
	 * @param authorizationHeader: the Marvin authentication
	 * @param ruleSetXmlFileLocation: location of the rule set xml
	 * @param cableLabsFileLocation: location of the cable labs xml
	 * @return the validation messages
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("execvalidationrs")
	public List<ValidationMessage> executeValdationRule(@HeaderParam("Authorization") String authorizationHeader,
			@QueryParam("ruleSetXmlFileLocation") String ruleSetXmlFileLocation,
			@QueryParam("cableLabsFileLocation") String cableLabsFileLocation);
	
	

	/**
	 * Execute a normalization rule from a valid location where the xml ruleperfect is 
	 * @param authorizationHeader: the Marvin authentication
	 * @param ruleSetXmlFileLocation
	 * @param cableLabsFileLocation
	 * @return a list of ValidationMessage or a html 
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("execnormalizationrs")
	public Response executeNormalizationRule(@HeaderParam("Authorization") String authorizationHeader,
			@QueryParam("ruleSetXmlFileLocation") String ruleSetXmlFileLocation,
			@QueryParam("cableLabsFileLocation") String cableLabsFileLocation);
	
	/**
	 * Execute a normalization rule from a valid location where the xml ruleperfect is 
	 * @param authorizationHeader: the Marvin authentication
	 * @param ruleSetXmlFileLocation
	 * @param cableLabsFileLocation
	 * @return a list of CMFWSRuleActionEnforceMessage
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("execnormalizationrsecmf")
	public Response executeNormalizationRuleEcmf(@HeaderParam("Authorization") String authorizationHeader,
			@QueryParam("ruleSetXmlFileLocation") String ruleSetXmlFileLocation,
			@QueryParam("cableLabsFileLocation") String cableLabsFileLocation);
	
	/**
	 * Executes a validation rule set loading the xml from a DB
	 * @param authorizationHeader: the Marvin authentication
	 * @param ruleSetId
	 * @param titleId: cableLabsId 
	 * @return messages of validation
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("execvalidationrsbyid")
	public List<ValidationMessage> executeValdationRuleById(@HeaderParam("Authorization") String authorizationHeader,
			@QueryParam("rulesetid") Integer ruleSetId,
			@QueryParam("titleId") Long titleId);
	
	/**
	 * Executes all active validation rule sets for the given cable labs id
	 * @param authorizationHeader: the Marvin authentication
	 * @param titleId: the cable labs id of the passport to validate
	 * @return messages about the validation
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("execallvalidation")
	public List<ValidationMessage> executeValdation(@HeaderParam("Authorization") String authorizationHeader,
			@QueryParam("titleId") Long titleId);

	/**
	 * @param authorizationHeader: the Marvin authentication
	 * @param ruleSetId
	 * @param titleId: cable labs id
	 */
	@GET
	@Path("execcprsbyid")
	public Response executeCPById(@HeaderParam("Authorization") String authorizationHeader,
			@QueryParam("rulesetid") Integer ruleSetId,
			@QueryParam("titleId") Long titleId);		
	
	@GET
	@Path("execallcp")
	public Response executeConentProc(@HeaderParam("Authorization") String authorizationHeader,
			@QueryParam("titleId") Long titleId,
			@QueryParam("event") String event);		
	/**
	 * Execute the target title procedure against the given cable labs id
	 * @param authorizationHeader: the Marvin authentication
	 * @param titleId: CL 
	 * @return an evaluation message about the result
	 */
	@GET
	@Path("exectargettitle")
	public Response executeTargetTitle(@HeaderParam("Authorization") String authorizationHeader,
			@QueryParam("titleId") Long titleId);
	
}
