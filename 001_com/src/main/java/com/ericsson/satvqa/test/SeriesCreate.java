/*
 * Bulk-creates 1000 Series titles in the portal through a Firefox session. It loads a large text
 * file, parses SetValuesForSeries.xml, and in each pass builds field values from both, creates a
 * Series title, sets each field and saves. A pass that throws refreshes the page and is repeated,
 * so the loop ends only after 1000 passes have completed without an exception. startExecution
 * wraps the run, records the final result in the log and quits the browser in every case.
 */
package com.ericsson.satvqa.test;

import com.ericsson.satvqa.load.SetValuesForSeries;
import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.RobustSelenium;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.CmsXpath;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.w3c.dom.Document;

public class SeriesCreate{

	private FirefoxDriver driver = new FirefoxDriver();
	private AjaxElement ae;
	private PrintWriter p = null;
	private LoginPage loginPage;
	private NavigatePage navigatePage;
	private WebDriverBackedSelenium selenium;
	private TitleDetails td;
	private Util.Result testResult = Util.Result.PASS;

	public static void main(String[] args){

		// Arguments: host, user, password, log directory, iteration label and agenda date-time,
		// then optional SSH user and password; with seven arguments the SSH password is empty.
		if (args.length<6) {
			System.err.println("At least six arguments are required");
			System.exit(1);
		}
		SeriesCreate e = new SeriesCreate();
		if (args.length > 6){ 
			e.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args.length > 7 ? args[7] : "");
		} else{
			e.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], "", "");
		}

	}

	public void startExecution(String ipAddress, String userName, String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword){
		try{
			executeTest(ipAddress, userName, password, logDir, iteration, agendaDateTime, sshUsername, sshPassword);

		} catch (Exception e){
			// A prior FAIL turns into FAILABORTED, any other state into ABORTED.
			testResult = testResult.equals(Util.Result.FAIL) ? Util.Result.FAILABORTED : Util.Result.ABORTED;
			if (p != null){
				Util.printMsg(p, e);
			}
			e.printStackTrace();
		} finally{

			if (p != null){
				Util.printMsg(p, "Agenda result:" + testResult);
				p.close();
			}
			// In finally, so the browser is quit after both success and an abort.
			driver.quit();

		}

	}

	public void executeTest(String ipAddress, String userName, String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword) throws Exception{
		String logPath = logDir;
		// "host:8443" becomes "host", so the log name carries no port; logDir needs a trailing
		// separator.
		String justIP = ipAddress.replaceAll(":\\d+", "");
		logPath += justIP + "." + getClass().getCanonicalName() + "." + iteration + "." + agendaDateTime + ".log";
		File f = new File(logPath);
		p = new PrintWriter(f);

		// RobustSelenium is stored in the WebDriverBackedSelenium field, so it is a subtype of it,
		// and every helper built below receives it.
		selenium = new RobustSelenium(driver, "https://" + ipAddress);

		ae = new AjaxElement(driver, selenium);

		loginPage = new LoginPage(driver, selenium, ipAddress, ae);

		navigatePage = new NavigatePage(driver, selenium, ae);
		td = new TitleDetails(driver, selenium, ae, p, navigatePage);
		DBUtil db = new DBUtil(ipAddress, sshUsername, sshPassword);
		CmsXpath x = new CmsXpath(ae);

		// Resolved from the working directory, so the program must be started from the folder that
		// holds data/.
		String monteCristoFilePath = System.getProperty("user.dir") + "/data/QaUser/BigText/Monte_Cristo.txt";
		String monteCristo = TitleDetails.readFileAsString(monteCristoFilePath);
		// Drops the first 750 and the last 500 characters, so a file shorter than 1250 characters
		// makes substring throw before login.
		monteCristo = monteCristo.substring(750, monteCristo.length() - 500);

		Util.printMsg(p, "Start test " + getClass().getCanonicalName());
		Util.printMsg(p, "Loading home page");
		Util.printMsg(p, "Logging in");
		loginPage.login(userName, password);

		// The XML is also looked up relative to the working directory.
		Document doc = CableLabsOneDotOne.parseFile(new File("SetValuesForSeries.xml").getAbsolutePath());

		int count = 0;
		for(int i = 0; i < 1000; i++){
			// The field list is rebuilt from the parsed document and the text in each pass.
			ArrayList<SetValuesForSeries.Field> fields = SetValuesForSeries.getFields(doc, monteCristo);

			try {
				TitleDetails.createTitle(selenium, ae, "TTV", "Series", false, false);


				// A failing field is only printed, so one bad field does not stop the title from
				// being saved.
				for(SetValuesForSeries.Field field: fields){
					try {
						td.setValue(field.getAsset(), field.getUiName(), field.getValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}


				// The pass counts as saved only when this returns; an exception goes to the catch
				// below.
				ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), 5000).click("//div[contains(text(), 'successfully')]", 60000);

				System.out.println("\n\n\n\n*************" + "COUNT = " + ++count + "\n\n**********************************************");

			} catch(Exception e){
				e.printStackTrace();
				selenium.refresh();
				// Undoing the increment makes the loop repeat the same index, so count reaches
				// 1000 only through successful saves.
				i -= 1;
			}

		}
	}


	/**
	 * Maps a type name to a validation string; ("String", 3) logs Name="String3" with
	 * Value="val:string/min=1 max=50", and an unmatched type keeps "blah".
	 */
	private void printStuff(String type, int ind) {
		String value = "blah";
		switch (type){
		case "Integer":
			value = "val:int";
			break;
		case "String":
			value = "val:string/min=1 max=50";
			break;
		case "Date":
			value = "val:date/";
			break;
		case "Time":
			value = "val:time";
			break;
		case "Float":
			value = "val:float/max=3";
			break;
		case "Boolean":
			value = "val:boolean";
			break;
		default:
			break;
		}
		Util.justPrint(p,"<App_Data App=\"SVOD\" Name=\"" + type + ind + "\" Value=\"" + value +"\" />");
	}

}
