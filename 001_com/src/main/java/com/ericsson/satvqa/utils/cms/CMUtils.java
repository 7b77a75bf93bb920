/*
 * Supports test scenarios against a content management system by sending SOAP requests, counting
 * titles in its database, and reading file details from title XML. Each SOAP helper builds a fresh
 * SoapMessageHandler for the given ip, creates an inner Request with a fixed message id, fills its
 * parameter map, calls send and then reads the response, so send must come before any getResponse
 * call. The database helpers build SQL text, wrap quoted values in escapeSql, and run it through
 * DBUtil.doQuery, closing each ResultSet before reusing the variable. The XPath helpers take a
 * title node and return single values or maps of file fields, and checkResponseResult compares
 * expected fields with response fields.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.Util.Result;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler.Response;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * Holds only static helpers with no fields, so no state carries over between calls and each method
 * can be called on its own.
 */
public class CMUtils {

  // Doubles single quotes so the value stays inside an SQL string literal
  private static String escapeSql(String value) {
    // A null value passes through as null; for example it's becomes it''s.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Compares every expected output field with the response map and returns FAIL if any field
   * differs, otherwise the result passed in. A caller can therefore thread one scenario result
   * through several checks, and a FAIL that comes in is never cleared here.
   */
  public static Result checkResponseResult(Set<Entry<String, String>> outputParams,
      HashMap<String, String> responseParams, Result scenarioResult) throws Exception {
    String key;
    String responseVal;

    for (Entry<String, String> outputParam : outputParams) {
      key = outputParam.getKey();
      responseVal = responseParams.get(outputParam.getKey());
      // A field missing from the response counts as empty, so an expected empty value matches an
      // absent key, while the log line still prints the raw lookup, which shows null.
      if (responseVal == null) {
        responseVal = "";
      }
      // The comparison ignores case, so expected "Ack" and response "ACK" count as equal.
      if (!outputParam.getValue().equalsIgnoreCase(responseVal)) {
        scenarioResult = Result.FAIL;
        Util.printMsg(
            "Fail: Field \"" + key + "\" Expected:" + outputParam.getValue() + " != Response:"
                + responseParams.get(key));
      } else {
        Util.printMsg(
            "Field \"" + key + "\" Expected:" + outputParam.getValue() + " == Response:"
                + responseParams.get(key));
      }
    }

    return scenarioResult;
  }

  /**
   * Returns how many matching titles a provider has that were created on or after startDate and,
   * when endDate is non-empty, before the end of endDate. Both dates use yyyy-MM-dd, and the
   * result is -1 when the query step throws.
   */
  public static int getTitleCount(DBUtil db, String providerId, final String startDate,
      String endDate, PrintWriter... p) throws Exception {
    ResultSet rs = null;
    int titleCount = -1;
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    final Calendar c = Calendar.getInstance();
    // Moves the inclusive end date to the following day so the query can use a strict "<" bound
    // and still count titles created at any time on the end day. Calendar.add rolls over, so the
    // last day of a month becomes the first day of the next. A malformed endDate makes parse throw
    // before the try block, so that exception reaches the caller instead of producing -1.
    if (!endDate.isEmpty()) {
      c.setTime(sdf.parse(endDate));
      c.add(Calendar.DATE, 1);  // number of days to add
      endDate = sdf.format(c.getTime());  // endDate is now the following day
    }

    // Both query variants share the provider match on the metadata document, the start bound and
    // the status and class filters, and differ only in the extra CREATEDATE upper bound.
    final String titleCountNoEndDate =
        "select count(t.id_) as TITLECOUNT FROM pmm_title t JOIN mdm_metadata m on( t.mdmdocid   = extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId')) "
            + "WHERE xmlexists('$p/ECMFSpec/Package/Fields/ProviderInfo/Identifier[Id =\"" + escapeSql(providerId)
            + "\"]' " + "passing sys_nc_rowinfo$ as \"p\") "
            + "and t.CREATEDATE >= (SELECT TO_CHAR(TO_TIMESTAMP_TZ" + "('" + escapeSql(startDate) + "', 'YYYY-MM-DD') ,'DD-MON-YY HH.MI.SS.ff9 AM') FROM DUAL) "
            + "and t.originaltitle_id Is null and t.titlestatusId in (0,1,2,3,4) and t.content_class_id='1'";

    final String titleCountUsingEndDate =
        "select count(t.id_) as TITLECOUNT FROM pmm_title t JOIN mdm_metadata m on( t.mdmdocid   = extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId')) "
            + "WHERE xmlexists('$p/ECMFSpec/Package/Fields/ProviderInfo/Identifier[Id =\"" + escapeSql(providerId)
            + "\"]' " + "passing sys_nc_rowinfo$ as \"p\") "
            + "and t.CREATEDATE >= (SELECT TO_CHAR(TO_TIMESTAMP_TZ" + "('" + escapeSql(startDate) + "', 'YYYY-MM-DD') ,'DD-MON-YY HH.MI.SS.ff9 AM') FROM DUAL) "
            + "and t.CREATEDATE < (SELECT TO_CHAR(TO_TIMESTAMP_TZ" + "('" + endDate + "', 'YYYY-MM-DD') ,'DD-MON-YY HH.MI.SS.ff9 AM') "
            + "FROM DUAL) and t.originaltitle_id Is null and t.titlestatusId in (0,1,2,3,4) and t.content_class_id='1'";

    try {
      // The adjusted endDate drives the choice: an empty value was left unchanged above and still
      // selects the query with no upper bound.
      if (endDate.isEmpty()) {
        rs = db.doQuery(titleCountNoEndDate);
      } else {
        rs = db.doQuery(titleCountUsingEndDate);
      }

      // A row count other than one is only logged as FAIL. Execution still reaches first and
      // getInt, and any exception there is caught below, leaving titleCount at -1.
      if (db.getResultSetSize(rs) != 1) {
        Util.printMsg("Title Count is not returned", p);
        Util.printMsg(Result.FAIL.toString(), p);
      }
      rs.first();
      titleCount = rs.getInt("TITLECOUNT");
    } catch (final Exception e) {
      Util.printMsg("Title Count is not returned", p);
      Util.printMsg(Result.FAIL.toString(), p);
      Util.printStackTrace(e, p);
    } finally {
      // rs is still null if doQuery threw. A failure in close here is outside the catch, so it
      // propagates to the caller.
      if (rs != null) {
        rs.close();
      }
    }
    return titleCount;
  }

  /**
   * Asks the server to ingest a title from a metadata file and returns the new titleId from the
   * response. A response without titleId raises an exception naming the file, provider and content
   * class.
   */
  public static String requestTitleIngest(String ip, String cmsFileLocation, String providerId,
      String contentClassName, PrintWriter... printWriters) throws Exception {
    String messageId = "01CM40";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);

    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    request.setMessageOrigin("100");
    request.getParameters().put("metadataPath", cmsFileLocation);
    request.getParameters().put("providerId", providerId);
    request.getParameters().put("contentClassName", contentClassName);

    // send has to run before getResponse, which holds the reply parameters read below.
    request.send();

    String clTitleId = request.getResponse().getParameters().get("titleId");
    if (clTitleId == null) {
      throw new Exception(
          "Failed to Ingest Title from file " + cmsFileLocation + " , providerId=" + providerId
              + " , contentClassName=" + contentClassName);
    }

    return clTitleId;
  }

  /**
   * Returns only whether the server acknowledged the update, so error or fault details in the
   * response stay hidden from the caller.
   */
  public static boolean requestTitleUpdate(String ip, String metadataPath, String titleId,
      PrintWriter... printWriters) throws Exception {
    String messageId = "01CM41";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);

    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    request.setMessageOrigin("120");
    request.getParameters().put("metadataPath", metadataPath);
    request.getParameters().put("titleId", titleId);

    request.send();

    return request.getResponse().isAck();
  }

  /**
   * Asks for the title metadata to be written to outputFilePath in the named specification. Like
   * requestTitleUpdate, it reduces the reply to the acknowledgement flag.
   */
  public static boolean getTitleMetadata(String ip, String outputFilePath, String titleId,
      String spec, PrintWriter... printWriters) throws Exception {
    String messageId = "01CM23";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);

    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    request.setMessageOrigin("120");
    request.getParameters().put("outputFilePath", outputFilePath);
    request.getParameters().put("titleId", titleId);
    request.getParameters().put("specification", spec);

    request.send();

    return request.getResponse().isAck();
  }

  /**
   * Returns the full Response so the caller can check ack, error and fault itself; nothing is
   * logged here.
   */
  public static Response setTitleProperty(String ip, String titleId, String propertyName,
      String propertyValue, PrintWriter... printWriters) {
    String messageId = "01CM26";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);

    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    request.setMessageOrigin("100");
    request.getParameters().put("titleId", titleId);
    request.getParameters().put("propertyName", propertyName);
    request.getParameters().put("propertyValue", propertyValue);

    request.send();

    return request.getResponse();
  }

  /**
   * Sends propertyName and propertyValue under titleId and hands back the whole Response.
   */
  public static Response getTitleProperty(String ip, String titleId, String propertyName,
      String propertyValue, PrintWriter... printWriters) {
    String messageId = "01CM25";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);

    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    request.setMessageOrigin("100");
    request.getParameters().put("titleId", titleId);
    request.getParameters().put("propertyName", propertyName);
    request.getParameters().put("propertyValue", propertyValue);

    request.send();
    // Logs success only when the reply is acknowledged and carries neither error nor fault. The
    // Response is returned either way, so callers still have to check it.
    if (request.getResponse().isAck() && !request.getResponse().isError()
        && !request.getResponse().isFault()) {
      Util.printMsg("Get Title Property message sent successfully", printWriters);
    }
    return request.getResponse();
  }

  /**
   * Only entries whose key starts with "propertyName" are copied into the request, so a caller can
   * pass a wider map. For example, {propertyName1=a, other=b} sends titleId and propertyName1
   * only.
   */
  public static Response getTitleProperties(String ip, String titleId,
      HashMap<String, String> properties, PrintWriter... printWriters) {
    String messageId = "01CM27";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);

    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    request.setMessageOrigin("100");
    request.getParameters().put("titleId", titleId);
    for (Entry<String, String> entry : properties.entrySet()) {
      if (entry.getKey().startsWith("propertyName")) {
        request.getParameters().put(entry.getKey(), entry.getValue());
      }
    }
    request.send();

    if (request.getResponse().isAck() && !request.getResponse().isError()
        && !request.getResponse().isFault()) {
      Util.printMsg("Get Title Properties message sent successfully", printWriters);
    }
    return request.getResponse();

  }

  /**
   * Sends the asset type upper-cased, so "video" and "VIDEO" give the same request, and sets no
   * message origin, unlike most helpers here. The returned assetId can be null or empty; that case
   * is only logged, so callers have to test the value.
   */
  public static String getAssetId(String itemType, String ip, String titleId,
      PrintWriter... printWriters) throws Exception {
    String messageId = "01CM28";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    String responseAssetId = "";
    request.getParameters().put("titleId", titleId);
    request.getParameters().put("assetType", itemType.toUpperCase());
    request.send();
    responseAssetId = request.getResponse().getParameters().get("assetId");
    if (responseAssetId == null || responseAssetId.isEmpty()) {
      Util.printMsg("AssetId not found", printWriters);
    }
    return responseAssetId;
  }


  /**
   * Uses the same message id and parameters as requestTitleUpdate, but with origin "100", and
   * returns the whole Response instead of the acknowledgement flag.
   */
  public static Response updateTitleMetadata(String ip, String titleId, String metadataPath,
      PrintWriter... printWriters) {
    String messageId = "01CM41";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);

    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    request.setMessageOrigin("100");
    request.getParameters().put("titleId", titleId);
    request.getParameters().put("metadataPath", metadataPath);

    request.send();
    if (request.getResponse().isAck() && !request.getResponse().isError()
        && !request.getResponse().isFault()) {
      Util.printMsg("update Title Metadata request sent successfully", printWriters);
    }
    return request.getResponse();
  }

  /**
   * Sends only titleId and leaves the message origin unset.
   */
  public static Response deleteTitle(String ip, String titleId, PrintWriter... printWriters) {
    String messageId = "01CM05";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);

    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    request.getParameters().put("titleId", titleId);

    request.send();
    if (request.getResponse().isAck() && !request.getResponse().isError()
        && !request.getResponse().isFault()) {
      Util.printMsg("delete Title request sent successfully", printWriters);
    }
    return request.getResponse();
  }

  /**
   * Copies every map entry into the request unfiltered, so the map keys must already be the
   * parameter names the server expects. An empty map sends a request with no parameters.
   */
  public static Response setFileProperties(String ip, HashMap<String, String> properties,
      PrintWriter... printWriters) {
    String messageId = "01CM75";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);

    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    request.setMessageOrigin("100");
    for (Entry<String, String> entry : properties.entrySet()) {
      request.getParameters().put(entry.getKey(), entry.getValue());
    }

    request.send();
    if (request.getResponse().isAck() && !request.getResponse().isError()
        && !request.getResponse().isFault()) {
      Util.printMsg("Set File Properties request sent successfully", printWriters);
    }
    return request.getResponse();
  }

  /**
   * Does the same generic map forwarding as setFileProperties, under a different message id.
   */
  public static Response registerDerivedFile(String ip, HashMap<String, String> properties,
      PrintWriter... printWriters) {
    String messageId = "01CM76";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);

    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    request.setMessageOrigin("100");
    for (Entry<String, String> entry : properties.entrySet()) {
      request.getParameters().put(entry.getKey(), entry.getValue());
    }

    request.send();
    if (request.getResponse().isAck() && !request.getResponse().isError()
        && !request.getResponse().isFault()) {
      Util.printMsg("Register Derived File request sent successfully", printWriters);
    }
    return request.getResponse();
  }

  /**
   * Builds the derived-file registration from three named parameters instead of a map. The
   * returned Response carries derivedFileId among its parameters.
   */
  public static Response registerDerivedFile(String ip, String titleId, String originalFileId,
      String fileURI, PrintWriter... printWriters) throws Exception {
    String messageId = "01CM76";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);

    String derivedFileId = "";
    request.setMessageOrigin("100");
    request.getParameters().put("titleId", titleId);
    request.getParameters().put("originalFileId", originalFileId);
    request.getParameters().put("fileURI", fileURI);

    request.send();
    derivedFileId = request.getResponse().getParameters().get("derivedFileId");
    if (request.getResponse().isAck() && !request.getResponse().isError()
        && !request.getResponse().isFault()) {
      Util.printMsg("Set File Properties request sent successfully", printWriters);
    }
    return request.getResponse();
  }

  /**
   * Looks up file properties for one asset of the title by lookup key. The message origin is set
   * explicitly instead of left unset.
   */
  public static Response getFilePropertiesByLookupKey(String ip, String titleId, String assetId,
      String lookupKey, PrintWriter... printWriters) throws Exception {
    String messageId = "01CM74";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);

    request.setMessageOrigin("");
    request.getParameters().put("titleId", titleId);
    request.getParameters().put("assetId", assetId);
    request.getParameters().put("lookupKey", lookupKey);

    request.send();
    if (request.getResponse().isAck() && !request.getResponse().isError()
        && !request.getResponse().isFault()) {
      Util.printMsg("Get File Properties By Lookup Key request sent successfully", printWriters);
    }
    return request.getResponse();
  }

  /**
   * Fetches the properties of the asset's original file using only titleId and assetId.
   */
  public static Response getOriginalFileProperties(String ip, String titleId, String assetId,
      PrintWriter... printWriters) throws Exception {
    String messageId = "01CM78";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);

    request.setMessageOrigin("100");
    request.getParameters().put("titleId", titleId);
    request.getParameters().put("assetId", assetId);

    request.send();
    if (request.getResponse().isAck() && !request.getResponse().isError()
        && !request.getResponse().isFault()) {
      Util.printMsg("Get Original File Properties request sent successfully", printWriters);
    }
    return request.getResponse();
  }

  /**
   * Sends a new assetPath for an existing asset of the title. The Response is returned whether or
   * not the request succeeded.
   */
  public static Response updateTitleAssetForContent(String ip, String titleId, String assetId,
      String assetPath, PrintWriter... printWriters) {
    String messageId = "01CM64";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);

    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    request.setMessageOrigin("100");
    request.getParameters().put("titleId", titleId);
    request.getParameters().put("assetId", assetId);
    request.getParameters().put("assetPath", assetPath);

    request.send();
    if (request.getResponse().isAck() && !request.getResponse().isError()
        && !request.getResponse().isFault()) {
      Util.printMsg("update Title Asset For Content request sent successfully", printWriters);
    }
    return request.getResponse();
  }

  /**
   * Reads the properties of a single file by fileId within the title.
   */
  public static Response getFileProperties(String ip, String titleId, String fileId,
      PrintWriter... printWriters) throws Exception {
    String messageId = "01CM80";
    SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);

    SoapMessageHandler.Request request = soapMessageHandler.new Request(messageId);
    request.setMessageOrigin("");
    request.getParameters().put("titleId", titleId);
    request.getParameters().put("fileId", fileId);

    request.send();
    if (request.getResponse().isAck() && !request.getResponse().isError()
        && !request.getResponse().isFault()) {
      Util.printMsg("Set File Properties request sent successfully", printWriters);
    }
    return request.getResponse();
  }

  /**
   * Finds the precondition action whose text begins with getTitleCount and returns its provider
   * parameter, which is the providerId that getTitleCount takes.
   */
  public static String getProviderId(Node preConditionNode) throws Exception {
    Node action = Iteration
        .getNodeByXpath(preConditionNode, ".//action[starts-with(.,'getTitleCount')]");
    return Iteration.getValueByXpath(action, "./param[@name='provider']");
  }

  /**
   * Selects a File element whose parent element carries the given assetId and returns the File's
   * own assetId, mapping a parent asset to the id of its file.
   */
  public static String getFileAssetId(Node titleFromDB, String assetId) throws Exception {
    // get file whose parent has the given asset id
    Node fileNode = Iteration
        .getNodeByXpath(titleFromDB, ".//File[../@assetId='" + assetId + "']");
    return Iteration.getValueByXpath(fileNode, "./@assetId");
  }

  /**
   * Narrows the same parent match to the File whose LookupKey custom field equals lookupKey, for
   * parents that hold several files.
   */
  public static String getFileAssetId(Node titleFromDB, String fileParentAssetId, String lookupKey)
      throws Exception {
    // get file by parent asset id and lookup key field
    Node fileNode = Iteration
        .getNodeByXpath(titleFromDB, ".//File[../@assetId='" + fileParentAssetId
            + "' and .//CustomField[@name='LookupKey']/Value='" + lookupKey + "']");

    return Iteration.getValueByXpath(fileNode, "./@assetId");
  }

  /**
   * Collects the file's fields into a map keyed by property name, reading each value by XPath
   * relative to the Fields node of the File with the given assetId.
   */
  public static HashMap<String, String> getDBFilePropeties(Node titleFromDB, String fileAssetId,
      String lookupKey) throws Exception {
    HashMap<String, String> fileProperties = new HashMap<>();
    Node fieldsNode = Iteration.getNodeByXpath(titleFromDB,
        ".//File[@assetId='" + fileAssetId + "']/Fields");
    // Node with field contents of the file with the given asset id
    Iteration fieldsIt = new Iteration(fieldsNode);

    fileProperties.put("aspectratio", fieldsIt.getValueByXpath("./Video/AspectRatio"));
    fileProperties.put("bitrate",
        fieldsIt.getValueByXpath("./Video/BitRate/@value"));
    fileProperties.put("checksum", fieldsIt.getValueByXpath("./Content/Checksum"));
    // Keeps the first eight characters of the duration, so "01:23:45.120" becomes "01:23:45". A
    // value shorter than eight characters makes substring throw StringIndexOutOfBoundsException.
    fileProperties.put("duration",
        fieldsIt.getValueByXpath("./Duration/Duration").substring(0, 8));

    fileProperties.put("fileName", fieldsIt.getValueByXpath("./Locator/Path"));
    fileProperties.put("fileSize", fieldsIt.getValueByXpath("./Size/length"));
    fileProperties.put("height", fieldsIt.getValueByXpath("./Content/Size/height"));
    fileProperties.put("width", fieldsIt.getValueByXpath("./Content/Size/width"));
    fileProperties.put("mimeType", fieldsIt.getValueByXpath("./Content/MIMEType"));
    fileProperties.put("resolution", fieldsIt.getValueByXpath("./Content/Resolution"));
    // Custom fields are matched by their name attribute anywhere below Fields, through the //
    // axis.
    fileProperties
        .put("encodeFormat", fieldsIt.getValueByXpath(".//CustomField[@name='EncodeFormat']/Value"));
    fileProperties
        .put("encodeProfile", fieldsIt.getValueByXpath(".//CustomField[@name='EncodeProfile']/Value"));
    fileProperties
        .put("lookupKey", fieldsIt.getValueByXpath(".//CustomField[@name='LookupKey']/Value"));
    fileProperties
        .put("materialId", fieldsIt.getValueByXpath(".//CustomField[@name='MaterialId']/Value"));

    return fileProperties;
  }

  /**
   * Reads the raw values the title stored as unparsable for four fields, each UnparsableField
   * found by the xpath of the field it replaces. Results go under the same keys getDBFilePropeties
   * uses for those fields. The search starts at the File node rather than its Fields node.
   */
  public static HashMap<String, String> getUparsableDBFilePropeties(Node titleFromDB,
      String fileAssetId, String lookupKey) throws Exception {
    HashMap<String, String> unparsablefileProperties = new HashMap<>();
    Node fileNode = Iteration
        .getNodeByXpath(titleFromDB, ".//File[@assetId='" + fileAssetId + "']");
    Iteration fileIt = new Iteration(fileNode);

    unparsablefileProperties.put("bitrate", fileIt.getValueByXpath(
        ".//UnparsableField[@xpath='/Fields/Video/BitRate/@value']/@value"));
    unparsablefileProperties
        .put("duration", fileIt.getValueByXpath(
            ".//UnparsableField[@xpath='/Fields/Duration/Duration']/@value"));
    unparsablefileProperties.put("height", fileIt.getValueByXpath(
        ".//UnparsableField[@xpath='/Fields/Content/Size/height']/@value"));
    unparsablefileProperties
        .put("width", fileIt.getValueByXpath(
            ".//UnparsableField[@xpath='/Fields/Content/Size/width']/@value"));

    return unparsablefileProperties;
  }

  /**
   * Makes sure a lookup key with the given name exists and is linked to each asset type, inserting
   * only what is missing, so a second run adds nothing. Failures are logged and swallowed, so the
   * caller gets neither an exception nor a status.
   */
  public static void createLookUpKey(DBUtil db, String lookupName, ArrayList<String> assetTypes,
      PrintWriter... printWriters) {
    ResultSet rs = null;
    int lookupId;
    String safeLookupName = escapeSql(lookupName);
    try {
      lookupId = -1;
      rs = db.doQuery("SELECT MAX(ID) AS MAX_ID FROM CMS_LOOKUP_KEY WHERE NAME='" + safeLookupName + "'");
      rs.first();
      // MAX over no matching rows yields SQL NULL, which getInt reads as 0, so 0 means the name is
      // not yet present.
      lookupId = rs.getInt("MAX_ID");
      if (lookupId == 0 || lookupId == -1) {
        // The name is stored as both NAME and DESCRIPTION. The re-query filters on both to read
        // back the new id, and an id that is still missing throws into the catch block below.
        db.doQuery("INSERT INTO CMS_LOOKUP_KEY (NAME, DESCRIPTION) VALUES ('" + safeLookupName + "', '"
            + safeLookupName + "')");
        rs.close();
        rs = db.doQuery("SELECT MAX(ID) AS MAX_ID FROM CMS_LOOKUP_KEY WHERE NAME='" + safeLookupName
            + "' AND DESCRIPTION='" + safeLookupName + "'");
        rs.first();
        lookupId = rs.getInt("MAX_ID");
        if (lookupId == 0 || lookupId == -1) {
          throw new Exception("Failed: LOOKUP KEY NOT CREATED");
        }
      }
      // For each asset type, existing links to this key id are counted, and only a count of zero
      // leads to an insert. Duplicates in assetTypes or links from earlier runs therefore add no
      // second row.
      for (String assetType : assetTypes) {
        // Closing the previous ResultSet before reassigning keeps at most one open per loop pass.
        if (rs != null) {
          rs.close();
        }
        rs = db.doQuery("SELECT COUNT(ID_LOOKUP_KEY) AS ID_COUNT FROM CMS_LOOKUP_KEY_ASSET_TYPE"
            + " WHERE ID_LOOKUP_KEY = " + lookupId + " AND ASSET_TYPE = '" + escapeSql(assetType) + "'");
        rs.first();
        int count = rs.getInt("ID_COUNT");
        if (count == 0) {
          rs.close();
          // Whatever doQuery returns for the insert is kept in rs, so the next pass or the finally
          // block closes it.
          rs = db.doQuery("INSERT INTO CMS_LOOKUP_KEY_ASSET_TYPE (ID_LOOKUP_KEY, ASSET_TYPE)"
              + " VALUES (" + lookupId + ", '" + escapeSql(assetType) + "')");
        }
      }

    } catch (final Exception e) {
      Util.printMsg("Create Lookup key failed", printWriters);
      Util.printStackTrace(e, printWriters);
    } finally {
      // Closing gets its own try so that a close failure is logged like the other failures instead
      // of escaping the method.
      try {
        if (rs != null) {
          rs.close();
        }
      } catch (final Exception e) {
        Util.printMsg("Failed closing resultset object", printWriters);
        Util.printStackTrace(e, printWriters);
      }
    }
  }


}
