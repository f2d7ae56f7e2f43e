/*
 * Drives an automated performance-measure run as a subclass of the base WorkflowManager, which
 * supplies the stage methods overridden here and the guideline ID constants. The constructor loads
 * properties and builds the SQL advisory visitor and the database connector. performExtract loads
 * patient data through the connector. performPrecomputes builds the guideline engines, clears old
 * advisories and runs each due guideline for each patient. invokeEONAndSaveAdvisoryToDB shares two
 * pieces of state across calls: the visitor's advisory sequence and the engine factory, which is
 * set only in performPrecomputes. Each result is saved to the database, written to an HTML file
 * and, for HTN, used to update the goal text.
 */
package com.belvivia.apm.auto;

import com.belvivia.apm.EonFactory;
import com.belvivia.apm.stubAdvisories.StubAdvisoryBuilder;
import com.belvivia.apm.transit.SQLAdvisoryVisitor;
import com.belvivia.utility.LogUtility;
import com.belvivia.utility.PropertiesUtility;
import com.belvivia.utility.Timer;
import com.belvivia.utility.UtilityFramework;

import edu.stanford.smi.eon.data.DataEntry;
import edu.stanford.smi.eon.execEngine.IEON;

import gov.va.athena.advisory.Action;
import gov.va.athena.advisory.Advisory;
import gov.va.athena.advisory.Drug_Recommendation;
import gov.va.athena.advisory.Guideline_Goal;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class WorkflowManager extends com.belvivia.apm.WorkflowManager
{
	
	/**
	 * Static but assigned by every constructor call, so the last instance built decides the value.
	 */
	public static PropertiesUtility	_properties;
	private AutoPMDBC _dbc = null;
	private SQLAdvisoryVisitor visitor ;
	private int advisoryId = 0 ;
	private EonFactory m_EonFactory = null;
	/**
	 * YMD_FORMAT parses a measurement's valid time, and MDY_FORMAT renders it in the blood
	 * pressure text.
	 */
	public static SimpleDateFormat YMD_FORMAT = new SimpleDateFormat( "yyyy-MM-dd" );	
	public static SimpleDateFormat MDY_FORMAT = new SimpleDateFormat( "MM/dd/yyyy" );
		
	
	/**
	 * args[0] names the properties file; any failure while loading it or creating the visitor is
	 * logged and ends the process with exit status 1.
	 */
	public WorkflowManager(String[] args)
	{
		try
		{
			System.out.println(" Start WorkflowManager.... ");
			// A missing args[0] throws here as well and takes the same exit path.
			_properties = UtilityFramework.init2(args[0]);
			visitor = new SQLAdvisoryVisitor();
			LogUtility.info(" WorkFlowManager UtilityFramework.init2 completed... ");
		}
		catch(Exception exc)
		{
			LogUtility.error(exc);
			System.exit(1);
		}
		
		// Reached only when the try succeeded, because any failure has already exited.
		_dbc = new AutoPMDBC();
		
	}		
		
	@Override
	protected void performExtract()
	{
		// Each stage returns without doing work when runThisFunction reports false.
		if (_dbc._properties.runThisFunction() == false)
			return;
		
		Timer t = Timer.start();
		
		// Patients are identified first, then each clinical domain is inserted in this fixed
		// order.
		_dbc.identifyPatients();
		_dbc.insertConditions();
		_dbc.insertAllergies();
		_dbc.insertStudies();
		_dbc.insertVitals();
		_dbc.insertPrescriptions();
		_dbc.insertHealthFactors();
		_dbc.insertExams();
		_dbc.insertProcedures();
		
		t.print();
	}
	
	@Override
	protected void performMDWSExtract()
	{
		// Apart from the guard, this stage only starts and prints a timer.
		if (_dbc._properties.runThisFunction() == false)
			return;
		
		Timer t = Timer.start();
		

		
		t.print();
	}
	
	@Override
	protected void performDataTransformations()
	{
		// Like the MDWS stage, this only starts and prints a timer.
		if (_dbc._properties.runThisFunction() == false)
			return;
		
		Timer t = Timer.start();
		

		
		t.print();
	}
		
	@Override
	protected void performPrecomputes()
	{
		if (_dbc._properties.runThisFunction() == false)
			return;

		Timer t = Timer.start();
		
		System.out.println("Creating anEonFactory....");
		// If the engine map cannot be built, the method returns before any advisory is deleted or
		// computed.
		m_EonFactory = EonFactory.init("Framework");
		boolean success = m_EonFactory.createEonMap();		
		if (!success) {
			LogUtility.error(" Unable to create Eon Engine instances. Abort. ");
			return;
		}		
		
		// Check for patientsSIDs to run or other properties in AutoPM properties file
		HashSet<String> ptIDsToProcess = obtainSelectedPatientsToProcess();
		// The returned set is never empty, so an unset GUIDELINES_TO_RUN yields a placeholder that
		// no guideline ID matches.
		HashSet<String> guidelineIDsToProcess = obtainGuidelinesToProcess();
		
		// obtainSelectedPatientsToProcess never returns null, so in practice this branch depends
		// only on whether the set is empty.
		if (ptIDsToProcess!= null && ptIDsToProcess.size() > 0) {
			int maxAdvisoryID = _dbc.getMaxAdvisorySequenceID();
			// New sequence numbers continue after the highest stored one; for example, a maximum
			// of 41 makes the next advisory 42.
			visitor._advisorySequence = maxAdvisoryID +1 ;			
			HashMap<String, String> mapGuidelineIDsToStrings = m_EonFactory.getGuidelineIDMap();
			_dbc.deleteSelectedAdvisories(ptIDsToProcess, guidelineIDsToProcess, mapGuidelineIDsToStrings);
		}
		else {  // delete all records 
			// With no patient selection, every advisory is deleted and the visitor's sequence is
			// not reset in this method.
			visitor.deleteAdvisory();
		}
		
		TreeMap<String, PtPerformanceMeasure> pts = _dbc.getPatients();
		
		if (pts != null && pts.size() > 0) {
			System.out.println(new StringBuilder("Obtained list of patients for AutoPM. Number: ").append(pts.size()).toString());
			LogUtility.warn(new StringBuilder("Obtained list of patients for AutoPM. Number: ").append(pts.size()).toString());	
			Iterator it = pts.entrySet().iterator();
			// Run guideline checks in sequence for each patient (HTN, DM, Lipids ....
			
			for (; it.hasNext(); ) {
				Map.Entry pairs = (Map.Entry)it.next();
				String ptID = (String)pairs.getKey();
				// Patients whose row could not be read carry the none-to-do map and so get no
				// guideline run below.
				PtPerformanceMeasure aPtData = (PtPerformanceMeasure)pairs.getValue();
				// If specific patients were selected, skip any ptID not among them.
				
				if (ptIDsToProcess.size() > 0 && !ptIDsToProcess.contains(ptID))
					continue;
				// Loop through Guidelines and derive recommendations
				boolean toGenHTNRec = GuidelinesToDoMapper.checkToDoAtIndex(aPtData.guidelinesToDoMap, GuidelinesToDoMapper.HTNGuidelineIndex);
				boolean toGenDiabetesRec = GuidelinesToDoMapper.checkToDoAtIndex(aPtData.guidelinesToDoMap, GuidelinesToDoMapper.DiabetesGuidelineIndex);
				boolean toGenHeartFailureRec = GuidelinesToDoMapper.checkToDoAtIndex(aPtData.guidelinesToDoMap, GuidelinesToDoMapper.HFGuidelineIndex);	
				boolean toGenLipidRec =  GuidelinesToDoMapper.checkToDoAtIndex(aPtData.guidelinesToDoMap, GuidelinesToDoMapper.lipidGuidelineIndex);
				// CKD is run when any of HTN, DM or lipid is due, but heart failure alone does not
				// trigger it.
				boolean toGenCKDRec = false; 
				if (toGenHTNRec || toGenDiabetesRec || toGenLipidRec)
					toGenCKDRec = true;
				
				// The logged flags use the same conditions as the calls below, so the log matches
				// what actually runs.
				LogUtility.warn(new StringBuilder(" Guidelines To DO for ptID: ").append(ptID).append(" HTN: ")
						.append(toGenHTNRec && guidelineIDsToProcess.contains(HTN_ID))
						.append(" DM: ")
						.append(toGenDiabetesRec && guidelineIDsToProcess.contains(DM_ID))
						.append(" Lipid: ")
						.append(toGenLipidRec&& guidelineIDsToProcess.contains(Lipid_ID))
						.append(" HF: ")
						.append(toGenHeartFailureRec && guidelineIDsToProcess.contains(HF_ID)).toString());
			
				// Computed once per patient, so every guideline for that patient shares the same
				// session time.
				String strSessionTime = determineSessionTimeThisPatient(aPtData); 
			
			
				// Guidelines run in the order HTN, DM, HF, Lipid, CKD, and each call catches its
				// own exceptions, so one failure does not stop the later ones.
				if (toGenHTNRec && guidelineIDsToProcess.contains(HTN_ID)) {
					invokeEONAndSaveAdvisoryToDB(ptID, HTN_ID, strSessionTime);
				}
	
				if (toGenDiabetesRec && guidelineIDsToProcess.contains(DM_ID)) {
					invokeEONAndSaveAdvisoryToDB(ptID, DM_ID, strSessionTime);
				}
				
				if (toGenHeartFailureRec && guidelineIDsToProcess.contains(HF_ID)) {
					invokeEONAndSaveAdvisoryToDB(ptID, HF_ID, strSessionTime);
				}
	
				if (toGenLipidRec && guidelineIDsToProcess.contains(Lipid_ID)) {
					invokeEONAndSaveAdvisoryToDB(ptID, Lipid_ID, strSessionTime);
				}
				
				// Compute the CKD Guideline
				if (toGenCKDRec && guidelineIDsToProcess.contains(CKD_ID)) {
					invokeEONAndSaveAdvisoryToDB(ptID, CKD_ID, strSessionTime);
				}				
			}

		}
		else {
			LogUtility.warn(" No patients found. No further processing required. ");
		}
	}  // Perform precomputes ends here .......
	
	/**
	 * Builds the set of patient IDs from comma-separated PATIENTS_TO_RUN items; for example,
	 * "500_7,500_12-500_14" gives 500_7, 500_12, 500_13 and 500_14. An item without a dash is
	 * added as written, and tokens are not trimmed. Ranges need an underscore in both ends, the
	 * same station text, numeric SIDs and an end no smaller than the start. Any range that breaks
	 * these rules is skipped.
	 */
	private HashSet<String> obtainSelectedPatientsToProcess(){
	    // Get properties to run .....
		String ptIDsToProcess = _dbc._properties.getProperty("PATIENTS_TO_RUN");
		HashSet setOfPts = new HashSet<String>();
		if (ptIDsToProcess != null) {
			StringTokenizer aTokenizer = new StringTokenizer(ptIDsToProcess, ",");
			for (;aTokenizer.hasMoreTokens();) {
				String aPtIDItem = aTokenizer.nextToken();
				int dashPos = aPtIDItem.indexOf("-");  // If you a found "-" you need the other ptID
				if (dashPos == -1) {  // No dash found: a single patientID
					setOfPts.add(aPtIDItem);
					continue;
				}
				// A leading dash such as "-500_3" is dropped here, and a trailing dash fails the
				// underscore check on the empty second part.
				if (dashPos >= aPtIDItem.length() || dashPos <=0 ) 	
					continue;  // Invalid position of -
				String firstID = aPtIDItem.substring(0, dashPos);
				String secondID = aPtIDItem.substring(dashPos+1,aPtIDItem.length() );
				int underScorePos = firstID.indexOf("_");
				if (underScorePos == -1)
					continue;  // Invalid patientID
				String sta3n_1 = firstID.substring(0, underScorePos);
				String patientSIDStart = firstID.substring(underScorePos+1, firstID.length());
				int nFirstSID = 0; 
				underScorePos = secondID.indexOf("_");
				if (underScorePos == -1)
					continue;  // Invalid second patientID
				String sta3n_2 = secondID.substring(0, underScorePos);
				if (!sta3n_1.equals(sta3n_2))
					continue;  // Match of sta3n required
				String patientSIDEnd = secondID.substring(underScorePos+1, secondID.length());
				
				int nEndSID = 0;
				int presentSID;
				try {				
					nFirstSID = Integer.parseInt(patientSIDStart);
					nEndSID = Integer.parseInt(patientSIDEnd);
					if ( nEndSID < nFirstSID)
						continue;  // Invalid patient SID range
				}
				catch (Exception e) {
					LogUtility.warn(new StringBuilder("Cannot obtain selected patient ID's from ").append(aPtIDItem).toString());
					continue;
				}	
				LogUtility.warn(new StringBuilder(" Parsing aPtIDItem: ").append(aPtIDItem).append(" sta3n: ").append(sta3n_1).append(" nFirstSID: ").append(nFirstSID).append(" nEndSID: ").append(nEndSID).toString());
		
				// If there is data in second ptID then process range
				for (presentSID=nFirstSID; presentSID <= nEndSID; presentSID++) {
					// The SIDs are rebuilt from parsed integers, so "500_007-500_008" yields 500_7
					// and 500_8, while the station keeps its text as written.
					String aPtID = new StringBuilder( String.valueOf(sta3n_1) ).append("_").append(String.valueOf(presentSID)).toString();
					setOfPts.add(aPtID);
				}  // End of loop for each patientSID
			}  // End of loop over comma-separated items.
		}   // End of not null check.
		return setOfPts;		
	}
	
	private HashSet<String> obtainGuidelinesToProcess(){
		String guidelineIDList = _dbc._properties.getProperty("GUIDELINES_TO_RUN");
		HashSet setOfGuidelineIDs = new HashSet<String>();
		if (guidelineIDList != null) {
			// Tokens are not trimmed, and duplicates collapse into one entry in the set.
			StringTokenizer aTokenizer = new StringTokenizer(guidelineIDList, ",");
			for (;aTokenizer.hasMoreTokens();) {
				String aGuidelineID = aTokenizer.nextToken();
				setOfGuidelineIDs.add(aGuidelineID);
			}
		}
		if (setOfGuidelineIDs.size() <=0 ) { // If no guidelines in properties file, add a placeholder that matches no guideline
			setOfGuidelineIDs.add("NO_GUIDELINES_TO_DO");
		}
		return setOfGuidelineIDs;
	}
	
	/**
	 * Uses the patient's effective session date, formatted with the factory's DateFormatter when
	 * present; otherwise it falls back to the factory's default session string.
	 */
	private String determineSessionTimeThisPatient( PtPerformanceMeasure aPtData) {
		if (aPtData != null && aPtData.effSessionDate != null) {
		   	Date effDate = new Date(aPtData.effSessionDate.getTime());
		   	return m_EonFactory.DateFormatter.format(effDate);
		}
		return m_EonFactory._strSessionTime;
	}	
	
	private void invokeEONAndSaveAdvisoryToDB(String patientID, String guidelineID, String sessionTime){
		// Invoke Eon engine and store the resulting advisory
		Map<String, Object> visitorMap = new HashMap<String, Object>();
		try {
			// Needs m_EonFactory, so it only works after performPrecomputes has built the engine
			// map.
			IEON anEon = m_EonFactory.getEonEngine(guidelineID);				
			if (anEon == null)  {
			   LogUtility.error(new StringBuilder("Eon engine unavailable for clinical guideline: ").append(guidelineID).toString());
			   return;
			}
			LogUtility.warn(new StringBuilder("Start compute. ptID: ").append(patientID).append(" guidelineID: ").append(m_EonFactory.getGuidelineID(guidelineID)).append(" sessionTime: ").append(sessionTime).append(" after obtaining EON ").toString());
	 		// The engine receives the factory's mapped guideline ID rather than the raw ID used
	 		// for lookup and file names.
	 		Collection<Advisory> advisories =  anEon.computeAdvisories(patientID, sessionTime, m_EonFactory.getGuidelineID(guidelineID), false);
			LogUtility.warn(new StringBuilder(" Advisory computed for ptID: ").append(patientID).append(" guidelineID: ").append(m_EonFactory.getGuidelineID(guidelineID)).toString());
			if ( advisories != null && advisories.size() > 0) {
				// Only the first advisory in the collection's iteration order is processed and
				// saved.
				Advisory anAdvisory = (Advisory) advisories.toArray()[0];
				String strPtData = anEon.printData("html_notable");
				String debugHTML = anAdvisory.getDebugHTML();
				String strAdvData = anEon.printAdvisory(anAdvisory, "html");
				printEonResultsToFile(guidelineID, patientID, strPtData, debugHTML, strAdvData);
				debugCheckOfAdvisoryResult(anAdvisory);
				// Captured before visit so that the depth entry, the log and the HTN goal update
				// all use this advisory's number.
				int advSeqID = visitor._advisorySequence;
				visitorMap.put("depth", new StringBuilder().append(advSeqID).toString());
			    visitorMap.put("caseId", patientID );
			    // visit must run before saveAdvisory, because saveAdvisory stores what visit
			    // built.
			    visitor.visit(anAdvisory, visitorMap);  // This creates the insert string
			    visitor.saveAdvisory(); // Store advisory into the db
			    LogUtility.warn(new StringBuilder(" Saved advisory for patientID: ").append(patientID).append(" guideline: ").append(guidelineID).append(" advSeqID: ").append(advSeqID).toString());
			    visitor.postProcessing(anAdvisory); // Perform advisory specific post processing actions
			    LogUtility.debug(new StringBuilder(" After postProcessing patientID: ").append(patientID).append(" guideline: ").append(guidelineID).toString());				
				// The HTN goal update is keyed by the id of the advisory just saved; visit has
				// already advanced the visitor's sequence to the next one.
				if (guidelineID.equals(HTN_ID)) {
					customizeDisplayForHTN(anEon, advSeqID);
				}
			}
			else {
				LogUtility.error(new StringBuilder("No advisories returned after computations for guideline: ").append(guidelineID).toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace(); 
			LogUtility.error(new StringBuilder("Exception computing for patient: ").append(patientID).append(" guideline: ").append(guidelineID).toString());
		}
	}
	
	/**
	 * Takes the first treatment diastolic and systolic entries, and updates the goal for
	 * advisoryID only when both exist.
	 */
	private void customizeDisplayForHTN(IEON anEon, int advisoryID) {
		DataEntry diastolic = null;
		DataEntry systolic = null;
		ArrayList<DataEntry> lstPtData = (ArrayList<DataEntry>) anEon.getDataEntry("Treatment_Diastolic_BP",true);
		if (lstPtData != null && lstPtData.size() > 0) {
			diastolic = lstPtData.get(0);
		}
		lstPtData = (ArrayList<DataEntry>) anEon.getDataEntry("Treatment_Systolic_BP",true);
		if (lstPtData != null && lstPtData.size() > 0) {
			systolic = lstPtData.get(0);
		}
		String BPDataString = createBloodPressureDataString(systolic, diastolic);
		if (BPDataString != null && BPDataString.length() > 0) {
				_dbc.updateGoalForHTN( BPDataString, advisoryID);
		}	
		return;
	}
	/**
	 * A systolic valid time in yyyy-MM-dd is rewritten as MM/dd/yyyy; for example, values 130 and
	 * 85 give "Blood Pressure = 130/85 on " followed by that date. The date comes from the
	 * systolic entry only. An unparsable time is used as written, and null is returned unless both
	 * entries are present.
	 */
	private String createBloodPressureDataString(DataEntry systolic, DataEntry diastolic) {
	 	if (systolic != null && diastolic != null) {
	 		String strDate = systolic.getValidTime();
	 		 try {
	 			 Date dtMeasurement = YMD_FORMAT.parse( strDate );
	 			 strDate = MDY_FORMAT.format( dtMeasurement );
	 		 } catch (Exception ex) {
	 			 LogUtility.error(new StringBuilder(" Unable to parse systolic BP measurement time: ").append(systolic.getValidTime()).toString());
	 			 strDate = systolic.getValidTime();
	 		 }
				StringBuffer result = new StringBuffer("Blood Pressure = ");
				result.append(systolic.getValue()).append("/").append(diastolic.getValue());
				result.append(" on ").append(strDate);
				return result.toString();
	 	}  // checking for null
		return null;
	 }
	
	/**
	 * Each stub is numbered with the visitor's current sequence, and the map is cleared each time
	 * so that no earlier entries carry over.
	 */
	private void generateAndSaveStubAdvisories( Map<String, Object> visitorMap) {
		Collection<Advisory> coll = StubAdvisoryBuilder.getStubAdvisories();
		LogUtility.warn( new StringBuilder( " StubAdvisories generated ")
		.append( coll.size() ).toString() );
		for ( Advisory a : coll ) {
			visitorMap.clear();  // Empty map before using it again
			visitorMap.put("depth", new StringBuilder().append(visitor._advisorySequence).toString() );
			visitor.visit( a, visitorMap );
			visitor.saveAdvisory();
		}	
	}
	
	/**
	 * Only prints to standard output which parts the advisory contains and how many; nothing is
	 * stored or returned.
	 */
	private void debugCheckOfAdvisoryResult( Advisory anAdv) {
		if (anAdv.hasEvaluated_goal()) {
			System.out.println(" advisory has goals");
		    Collection<Guideline_Goal> goals = anAdv.getEvaluated_goal();
		    System.out.println(new StringBuilder( " number of goals: ")
		    .append( goals.size() ).toString() );
		}
		else {
			System.out.println(" advisory has NO goals");
		}
	    // test actions
	    if (anAdv.hasRecommended_action()) {
	    	System.out.println(" advisory has actions");
	        Collection<Action> actions = anAdv.getRecommended_action();
	        System.out.println(new StringBuilder( " number of actions: ")
	        .append( actions.size() ).toString() );
	    }
	    else {
	    	System.out.println(" advisory has NO actions");
	    }
	    
	    if (anAdv.hasDrug_recommendation()) {
	    	System.out.println(" advisory has drug recs");
	        Collection<Drug_Recommendation> drugRecs = anAdv.getDrug_recommendation();
	        System.out.println(new StringBuilder( " number of drug recs: ")
	        .append( drugRecs.size() ).toString() );
	    }
	    else {
	    	System.out.println(" advisory has NO drug recs");
	    }		
	}
	/**
	 * Writes LOG_FILE_DIR, the file separator, then ptID_guidelineID.html. An existing file of that name
	 * is overwritten, and write errors are only logged.
	 */
	private void printEonResultsToFile( String guidelineID, String ptID, String strPtData, String debugHTML, String strAdvData) {
		String logFileDir = _dbc._properties.getProperty("LOG_FILE_DIR");
		// String.valueOf turns an unset LOG_FILE_DIR into the text "null". For example, directory
		// "logs", patient 500_12 and guideline HTN give logs/500_12_HTN.html, using the raw
		// guideline ID.
		String fileName = new StringBuilder( String.valueOf(logFileDir) ).append(File.separator).append(ptID).append("_").append(guidelineID).append(".html").toString();
		LogUtility.warn(new StringBuilder("Save recommendations as HTML to: ").append(fileName).toString());
		try {
			 File outputFile = new File( fileName );
			 // Opening a PrintWriter on a File creates the file or truncates an existing one.
			 PrintWriter out = new PrintWriter( outputFile );
			 out.println(new StringBuilder( "<h1>ptID :").append(ptID).append(" </h1>").toString());		    
		     out.print(strPtData);
		     out.print(debugHTML);		        
		     out.print(strAdvData);		
		     out.println("  ");
		     out.flush();
		     out.close();	        
		 } catch (Exception ex) {
			 ex.printStackTrace();
			 LogUtility.error(new StringBuilder(" printEonResultsToFile error --- logFileDir: ").append(logFileDir).append(" fileName: ").append(fileName).toString());
		 }			
	}
}
