/*
 * Runs each resource through the JAX-RS dispatcher in memory, with no HTTP server. start loads the
 * CMS core from the cms-data.xml resource once and deploys the application. Each test builds mock
 * requests with post, get or put, passes them through send, and checks status codes and body text.
 * All tests share one core, so what one test writes (classes, fields, titles, rule settings, MSOs,
 * sites) is still there for the tests that run after it.
 */
package com.sysavio.cms.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.core.CmsCore;

import javax.xml.bind.DatatypeConverter;

import org.jboss.resteasy.core.Dispatcher;
import org.jboss.resteasy.mock.MockHttpRequest;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.jboss.resteasy.spi.ResteasyDeployment;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each endpoint group of CmsRestServicesApplication through the real application in
 * RESTEasy's in-memory dispatcher, on the CMS core stand-ins loaded with cms-data.xml.
 */
public class CmsRestServicesTest {

    /**
     * These are Basic header values for the same user with the right password and with a wrong
     * one. BAD drives each rejected-login check.
     */
    private static final String AUTH = basic("admin:secret");
    private static final String BAD = basic("admin:wrong");
    /**
     * XML bodies need this namespace attribute because the package binds resource elements as
     * qualified in the services namespace. Without it, the Mso and DistributionSite roots would
     * not match.
     */
    private static final String NS = " xmlns='http://satv.ericsson.org/cms/services'";
    /**
     * Set once in start and shared by every test.
     */
    private static Dispatcher dispatcher;

    @BeforeClass
    public static void start() throws Exception {
        // The core data is loaded before the deployment starts, so it is in place before any
        // request.
        CmsCore.start(CmsRestServicesTest.class.getResourceAsStream("/cms-data.xml"));
        ResteasyDeployment deployment = new ResteasyDeployment();
        deployment.setApplication(new CmsRestServicesApplication());
        deployment.start();
        // Read only after start has run on the deployment.
        dispatcher = deployment.getDispatcher();
    }

    @Test
    public void contentClasses() throws Exception {
        // The login endpoint answers 200 for the right password and 401 for a wrong one.
        assertEquals(200, send(post("/resteasy/contentclassservice/login", AUTH, "", null)).getStatus());
        assertEquals(401, send(post("/resteasy/contentclassservice/login", BAD, "", null)).getStatus());
        // At first the loaded data holds only content class 1.
        assertEquals("[1]", body(post("/resteasy/contentclassservice/contentclassids", AUTH, "", null)));
        // export posts the form fields id and partner. With partner=true the XML carries the
        // partner names and their property values.
        String withPartners = export("1", "true");
        assertTrue(withPartners, withPartners.contains("<name>HBO</name>") && withPartners.contains("<value>PG</value>"));
        assertFalse(export("1", "false").contains("<partners>"));
        // An unknown id is reported in body text that begins with "Error: ", and only that text is
        // checked.
        assertTrue(export("99", "false").startsWith("Error: "));

        // Renaming the class makes each import below target a second class. The changed rating
        // value shows later which partner settings were written.
        String changed = withPartners.replace("PG", "R").replace("<name>Default</name>", "<name>Movies</name>");
        // With partner=ignore the class is created without partner links, so class 2 is added and
        // its export has no partners element.
        assertTrue(importClass(changed, "ignore").endsWith("imported successfully"));
        assertEquals("[1, 2]", body(post("/resteasy/contentclassservice/contentclassids", AUTH, "", null)));
        assertFalse(export("2", "true").contains("<partners>"));
        // createAndUpdate and updateExisting end their replies differently, with and without a
        // space after "partners:", and each endsWith check matches its own form exactly.
        assertTrue(importClass(changed, "createAndUpdate").endsWith("partners: HBO "));
        assertTrue(importClass(changed.replace("<value>R</value>", "<value>G</value>"), "updateExisting").endsWith("partners:HBO "));
        // After the updateExisting import, class 2's partner property reads G.
        assertTrue(export("2", "true").contains("<value>G</value>"));
        // An unknown partner name is reported in the reply text.
        assertTrue(importClass(changed.replace("<name>HBO</name>", "<name>Nobody</name>"), "createAndUpdate").contains("Partner with name Nobody doesn't exist"));
        // A wrong password on import is answered in the body with this exact text.
        assertEquals("Error: invalid username/password", body(post("/resteasy/contentclassservice/contentclassimport", BAD, "partner=ignore&xml=x", null)));
    }

    @Test
    public void customFields() throws Exception {
        String path = "/resteasy/customfieldsservice/";
        String integer1 = "<customFields><customField assetType='Title' name='Integer1' type='Integer'/></customFields>";
        // Import reads the Authorization header: both no header and the second user's header get
        // 401.
        assertEquals(401, send(post(path + "customfieldsimport?overwrite=true", null, integer1, "application/xml")).getStatus());
        assertEquals(401, send(post(path + "customfieldsimport?overwrite=true", basic("viewer:viewer"), integer1, "application/xml")).getStatus());
        // overwrite=false adds Integer1 next to the fields already loaded. 204 means a success
        // with no body.
        assertEquals(204, send(post(path + "customfieldsimport?overwrite=false", AUTH, integer1, "application/xml")).getStatus());
        // Export takes username and password as form fields instead of a header, so auth is null
        // here.
        String fields = body(post(path + "customfieldsexport", null, "username=admin&password=secret", null));
        assertTrue(fields, fields.contains("name=\"String0\"") && fields.contains("name=\"Integer1\""));
        // A custom field with no name and no type is rejected with 400.
        assertEquals(400, send(post(path + "customfieldsimport?overwrite=true", AUTH, "<customFields><customField assetType='Title'/></customFields>", "application/xml")).getStatus());
        assertEquals(401, send(post(path + "customfieldsexport", null, "username=admin&password=wrong", null)).getStatus());
        // The second user also fails the form-based login.
        assertEquals(401, send(post(path + "login", null, "username=viewer&password=viewer", null)).getStatus());
    }

    @Test
    public void titles() throws Exception {
        // Both the provider and the content class are in the path. The reply is the stored asset
        // re-serialised, so the single quotes sent come back as double quotes.
        MockHttpResponse response = send(post("/resteasy/titlesservice/ingestMetadata/HBO/Default", AUTH, "<ADI><Asset Rating='PG'/></ADI>", "application/xml"));
        assertEquals(200, response.getStatus());
        assertTrue(response.getContentAsString().contains("<Asset Rating=\"PG\"/>"));
        // The shorter path names only the provider, and an ECMFSpec root is expected to be
        // accepted there.
        assertEquals(200, send(post("/resteasy/ingestMetadata/Disney", AUTH, "<ECMFSpec/>", "application/xml")).getStatus());
        // An unknown provider gives 404 from the partner lookup in TitlesService.
        assertEquals(404, send(post("/resteasy/titlesservice/ingestMetadata/Nobody/Default", AUTH, "<ADI/>", "application/xml")).getStatus());
        // A root element that no specification matches gives 400.
        assertEquals(400, send(post("/resteasy/ingestMetadata/HBO", AUTH, "<Unknown/>", "application/xml")).getStatus());
        assertEquals(401, send(post("/resteasy/ingestMetadata/HBO", BAD, "<ADI/>", "application/xml")).getStatus());
    }

    @Test
    public void rulesUtilities() throws Exception {
        // Creates a title with an empty Fields element, so it has no Rating.
        String titleId = ingest("<Fields/>");
        // A lookup by name returns a list of ids, and a lookup by UUID returns a single id.
        assertEquals("[7]", body(get("/rulesutil/getrulesetid?ruleSetName=TitleChecks", AUTH, null)));
        assertEquals("8", body(get("/rulesutil/getrulesetidbyuuid?ruleSetUUID=5f1c0c9e-0002", AUTH, null)));
        // Rule set 7 on the title without a Rating yields an ERROR-level "Rating missing" message.
        // On the title ingested with a Rating value, the next line expects an empty list.
        String messages = body(get("/rulesutil/execvalidationrsbyid?rulesetid=7&titleId=" + titleId, AUTH, null));
        assertTrue(messages, messages.contains("\"level\":\"ERROR\"") && messages.contains("Rating missing"));
        assertEquals("[]", body(get("/rulesutil/execvalidationrsbyid?rulesetid=7&titleId=" + ingest("<Fields><Rating><Value>PG</Value></Rating></Fields>"), AUTH, null)));
        assertTrue(body(get("/rulesutil/execallvalidation?titleId=" + titleId, AUTH, null)).contains("Rating missing"));
        // Disabling set 7 drops it from execallvalidation, so the same title now gives [].
        assertEquals(200, send(post("/rulesutil/setrulesetenable?enabled=false&ruleSetIds=7", AUTH, "", null)).getStatus());
        assertEquals("[]", body(get("/rulesutil/execallvalidation?titleId=" + titleId, AUTH, null)));
        // setenable takes its credentials as query parameters with no header. It turns set 7 back
        // on for any test that runs later.
        assertEquals(200, send(post("/rulesutil/setenable?username=admin&password=secret&enabled=true&ruleSetIds=7", null, "", null)).getStatus());
        // An unknown title id gets 400, and on these endpoints a wrong password gets 400 too, not
        // 401.
        assertEquals(400, send(get("/rulesutil/execallvalidation?titleId=999", AUTH, null)).getStatus());
        assertEquals(400, send(get("/rulesutil/getrulesetid?ruleSetName=TitleChecks", BAD, null)).getStatus());
    }

    @Test
    public void msos() throws Exception {
        String created = body(post("/msos", AUTH, "<Mso" + NS + "><Name>Comcast</Name></Mso>", "application/xml"));
        // The reply carries the new MSO's href. The regex keeps the digits after "msos/" up to the
        // closing quote, so href="…/msos/12" gives 12.
        String id = created.replaceAll("(?s).*msos/(\\d+)\".*", "$1");
        // A JSON body uses lower-case property names, and the reply to it does the same.
        assertTrue(body(post("/msos", AUTH, "{\"name\":\"Cox\",\"description\":\"east\"}", "application/json")).contains("\"name\":\"Cox\""));
        String list = body(get("/msos", AUTH, "application/json"));
        // The JSON list is expected to use the capitalised element names, unlike the single-MSO
        // reply above, and each check matches its own form.
        assertTrue(list, list.contains("\"Name\":\"Comcast\"") && list.contains("\"Name\":\"Cox\""));
        // put always sends the right credentials and JSON, and here only the description is given.
        assertTrue(body(put("/msos/" + id, "{\"description\":\"west\"}")).contains("\"description\":\"west\""));
        assertTrue(body(get("/msos/" + id, AUTH, "application/xml")).contains("<Description>west</Description>"));
        // Links site 1 to the MSO. The request has headers but no body.
        assertEquals(200, send(MockHttpRequest.post("/msos/" + id + "/sites/1").header("Authorization", AUTH).header("Content-Type", "application/xml")).getStatus());
        assertTrue(body(get("/msos/" + id + "/sites", AUTH, "application/xml")).contains("<Name>Orange</Name>"));
        assertEquals(200, send(MockHttpRequest.delete("/msos/" + id + "/sites/1").header("Authorization", AUTH).header("Content-Type", "application/xml")).getStatus());
        assertFalse(body(get("/msos/" + id + "/sites", AUTH, "application/xml")).contains("Orange"));
        // The second user may still read an MSO's sites.
        assertEquals(200, send(get("/msos/" + id + "/sites", basic("viewer:viewer"), "application/xml")).getStatus());
        assertEquals(200, send(MockHttpRequest.delete("/msos/" + id).header("Authorization", AUTH).header("Content-Type", "application/xml")).getStatus());
        // After the delete the MSO can no longer be found, so the read gets 404.
        assertEquals(404, send(get("/msos/" + id, AUTH, "application/xml")).getStatus());
        assertEquals(401, send(get("/msos", BAD, "application/xml")).getStatus());
    }

    @Test
    public void sites() throws Exception {
        // An XML site with a nested Partner, a timed option and an alert delay. AllertDelayPeriod
        // is spelled as the element name.
        String xml = body(post("/sites", AUTH, "<DistributionSite" + NS + "><Name>Cable</Name><Partner><ProviderId>hbo.com</ProviderId><FirstName>Ann</FirstName></Partner>"
                + "<DistributionOption>Timed</DistributionOption><AllertDelayPeriod>3</AllertDelayPeriod></DistributionSite>", "application/xml"));
        // Uses the same href digit extraction as in msos.
        String id = xml.replaceAll("(?s).*sites/(\\d+)\".*", "$1");
        // A JSON body selects the site subtype with its @type property.
        String json = body(post("/sites", AUTH, "{\"@type\":\"DistributionSite\",\"name\":\"Sat\",\"distributionOption\":\"Manual\",\"allertDelayPeriod\":\"5\"}", "application/json"));
        assertTrue(json, json.contains("\"name\":\"Sat\"") && json.contains("\"distributionOption\":\"Manual\""));
        String list = body(get("/sites", AUTH, "application/xml"));
        assertTrue(list, list.contains("<Name>Cable</Name>") && list.contains("<Name>Sat</Name>"));
        String site = body(get("/sites/" + id, AUTH, "application/xml"));
        assertTrue(site, site.contains("<FirstName>Ann</FirstName>") && site.contains("<AllertDelayPeriod>3</AllertDelayPeriod>"));
        // An unknown site id gets 404.
        assertEquals(404, send(get("/sites/999", AUTH, "application/xml")).getStatus());
        // An empty name is expected to fail with 500, not 400.
        assertEquals(500, send(post("/sites", AUTH, "{\"@type\":\"DistributionSite\",\"name\":\"\",\"distributionOption\":\"Manual\",\"allertDelayPeriod\":\"5\"}", "application/json")).getStatus());
        assertEquals(401, send(get("/sites", BAD, "application/xml")).getStatus());
    }

    @Test
    public void sitesOfEachTypeWithoutAlertDelay() throws Exception {
        // Each of the four subtypes is created by JSON without allertDelayPeriod and then read
        // back as XML, whose root element must be the subtype's name.
        for (String type : new String[] { "DistributionSite", "MediapathSite", "LogicalSite", "TrackingSite" }) {
            String json = body(post("/sites", AUTH, "{\"@type\":\"" + type + "\",\"name\":\"" + type + "\",\"distributionOption\":\"Manual\"}", "application/json"));
            assertTrue(json, json.contains("\"name\":\"" + type + "\""));
            // The regex cuts the "/sites/N" path out of the JSON reply, and that path becomes the
            // GET request.
            assertTrue(body(get(json.replaceAll("(?s).*(/sites/\\d+).*", "$1"), AUTH, "application/xml")).contains("<" + type));
        }
    }

    private static String export(String id, String partner) throws Exception {
        // partner is the string true or false, sent as a form field.
        return body(post("/resteasy/contentclassservice/contentclassexport", AUTH, "id=" + id + "&partner=" + partner, null));
    }

    /** Ingests an ECMF title whose Title asset has these Fields; returns its id. */
    private static String ingest(String fields) throws Exception {
        // Wraps the given Fields in ECMFSpec, Package and Title, and posts it on the provider-only
        // ingest path.
        String ecmf = "<ECMFSpec><Package><Title>" + fields + "</Title></Package></ECMFSpec>";
        // Reads the titleId header that TitlesService sets. If the ingest failed there is no such
        // header, getFirst gives null, and the caller fails with NullPointerException.
        return send(post("/resteasy/ingestMetadata/HBO", AUTH, ecmf, "application/xml")).getOutputHeaders().getFirst("titleId").toString();
    }

    private static String importClass(String xml, String partner) throws Exception {
        // The class XML is URL-encoded because it travels inside a form field.
        return body(post("/resteasy/contentclassservice/contentclassimport", AUTH, "partner=" + partner + "&xml=" + java.net.URLEncoder.encode(xml, "UTF-8"), null));
    }

    private static MockHttpRequest post(String path, String auth, String body, String type) throws Exception {
        // A null type means a form post. The body is sent as UTF-8 bytes.
        MockHttpRequest request = MockHttpRequest.post(path).contentType(type == null ? "application/x-www-form-urlencoded" : type).content(body.getBytes("UTF-8"));
        // A null auth sends no Authorization header, for endpoints that read credentials from the
        // form or query.
        return auth == null ? request : request.header("Authorization", auth);
    }

    private static MockHttpRequest get(String path, String auth, String type) throws Exception {
        MockHttpRequest request = MockHttpRequest.get(path).header("Authorization", auth);
        // The type is set as both Content-Type and Accept, so it also chooses the reply format.
        return type == null ? request : request.header("Content-Type", type).accept(type);
    }

    private static MockHttpRequest put(String path, String json) throws Exception {
        // Always sends the right credentials.
        return MockHttpRequest.put(path).header("Authorization", AUTH).contentType("application/json").content(json.getBytes("UTF-8"));
    }

    private static MockHttpResponse send(MockHttpRequest request) {
        MockHttpResponse response = new MockHttpResponse();
        // The dispatcher fills the response object in place, with nothing sent over a network.
        dispatcher.invoke(request, response);
        return response;
    }

    private static String body(MockHttpRequest request) {
        return send(request).getContentAsString();
    }

    private static String basic(String credentials) {
        // getBytes uses the platform charset, not UTF-8 as post does. These credentials are ASCII,
        // so both give the same bytes.
        return "Basic " + DatatypeConverter.printBase64Binary(credentials.getBytes());
    }
}
