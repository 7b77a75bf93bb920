/*
 * Exports every master title, meaning each pmm_title row whose originaltitle_id is null, as a
 * CableLabs 1.1 file by asking the CMS over SOAP. The id list is read from the database once, in
 * ascending id order. One 01CM23 request is then built and posted per title, and the id and its
 * index are printed as progress.
 */
package com.ericsson.satvqa.load;

import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleDetails;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.w3c.dom.Element;

public class ExportOrangeData {
	private static DBUtil db;
	private static final String QUERY = "select * from pmm_title where originaltitle_id is null order by id_ asc";
	private Queue<String> queue = new ConcurrentLinkedQueue<String>();
	private static List<String> masterTitles;

	/**
	 * Arguments: the CMS host (SOAP), the database host and the database password.
	 */
	public static void main(String[] Args) throws Exception{
		// Args[1] is the database host and Args[2] the password; "ttv" and "wfs" take the sid and
		// user positions.
		db = new DBUtil(Args[1], "ttv", "wfs", Args[2]);
		masterTitles = TitleDetails.getAllDbValues(db, QUERY, "id_");		
		for(int i=0;i<masterTitles.size();i++){
			SoapMessageHandler soapMessageHandler = new SoapMessageHandler(Args[0]);
			SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM23");
			request.setMessageOrigin("120");
			// Files are named by loop index, not title id, so the third id in the list is written
			// to /content/data/titles/2.xml. IngestMetadata lists its input files from this same
			// path on the CMS share.
			request.getParameters().put("outputFilePath", new StringBuilder("/content/data/titles/").append(i).append(".xml").toString());
			request.getParameters().put("titleId", masterTitles.get(i));
			request.getParameters().put("specification", "CL1_1");
			Element dEl = (Element) request.getDoc().getElementsByTagName("WFSMessage").item(0);
			// The MessageOrigin attribute is stripped from the WFSMessage element before its
			// owning document is posted.
			dEl.removeAttribute("MessageOrigin");
			CableLabsOneDotOne.postSoapRequest(dEl.getOwnerDocument(), Args[0]);
			System.out.println(new StringBuilder(String.valueOf(masterTitles.get(i))).append("\t").append(i).toString());
		}
	}
}
