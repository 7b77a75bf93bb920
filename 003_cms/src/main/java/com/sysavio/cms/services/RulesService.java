package com.sysavio.cms.services;

import javax.ws.rs.Path;

/**
 * The rules resource registered by CmsRestServicesApplication. Nothing in this project says what
 * it serves, so it has no methods yet.
 */
@Path("rules")
public class RulesService {
}
