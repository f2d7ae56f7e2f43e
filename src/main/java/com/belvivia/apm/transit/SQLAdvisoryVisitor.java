/*
 * Turns an advisory object tree into SQL INSERT text for the tables in the DEST_DB database and
 * DEST_DB_SCHEMA schema, then builds a sorted drug recommendation display from the stored rows.
 * The visit(Object) dispatcher and processCollection walk the tree depth first. A shared map
 * carries the current hierarchy path under "depth" and parent keys such as goalHID, drugRecHID and
 * criterionPID, which child rows use as foreign keys. Each visit appends statements to one batch;
 * saveAdvisory sends the batch in a single update and then empties it. postProcessing reads rows
 * back from the database, so it only finds what an earlier saveAdvisory has written.
 */
package com.belvivia.apm.transit;

import com.belvivia.utility.LogUtility;
import com.belvivia.utility.PropertiesUtility;
import com.belvivia.utility.UtilityFramework;
import com.belvivia.utility.sql2.DBC;
import com.belvivia.utility.sql2.DBCUtil;
import com.belvivia.utility.sql2.SQLObject;

import gov.va.athena.advisory.Action;
import gov.va.athena.advisory.Add_Delete_Drug_Recommendation;
import gov.va.athena.advisory.Advisory;
import gov.va.athena.advisory.Conclusion;
import gov.va.athena.advisory.Criterion_Evaluation;
import gov.va.athena.advisory.Drug_Recommendation;
import gov.va.athena.advisory.Evaluated_Drug_Relation;
import gov.va.athena.advisory.Exclusion;
import gov.va.athena.advisory.Guideline_Goal;
import gov.va.athena.advisory.Increase_Decrease_Dose_Recommendation;
import gov.va.athena.advisory.Message;
import gov.va.athena.advisory.Missing_Data;
import gov.va.athena.advisory.Order_TestProcedure;
import gov.va.athena.advisory.Referral;
import gov.va.athena.advisory.impl.DefaultDrug_Recommendation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements IAdvisoryVisitor on top of DBCUtil, whose _dest connection runs the batch updates and
 * the display query. The current advisory id is one field that each Advisory visit overwrites, so
 * all rows under one advisory have to be visited before the next Advisory is visited.
 */
public class SQLAdvisoryVisitor extends DBCUtil implements IAdvisoryVisitor {
	/**
	 * Shared properties from UtilityFramework; they are read only in the constructor.
	 */
	private PropertiesUtility _properties;
	/**
	 * Database name; every table is addressed as database.schema.table.
	 */
	private String _db;
	private String _schema;
	/**
	 * Holds the pending statements, each ending in a newline. saveAdvisory sends it and replaces
	 * it with an empty builder.
	 */
	private StringBuilder _sqlBatch = new StringBuilder();
	/**
	 * Set by visit(Advisory) from _advisorySequence and written into the fk_advisoryID column of
	 * the rows that follow.
	 */
	private String _advisoryId = null;
	/**
	 * Text that replaces each WEBSERVER_PROXY placeholder in message text.
	 */
	private String _webServerURL = null;

	/**
	 * A longer message is cut to five characters less than this limit; with 768 it keeps 763
	 * characters.
	 */
	public static int MAX_MESSAGE_LENGTH = 768;
	/**
	 * When true, visits echo their input to standard output and saveAdvisory prints the whole
	 * batch before sending it.
	 */
	public boolean _print = false;

	/**
	 * Static counter that is incremented before each Criterion_Evaluation row, so the first
	 * criterion in a process gets 1. Missing_Data rows use it as their foreign key.
	 */
	public static int _criterionPID = 0;
	
	/**
	 * Advisory ids start here and advance by one after each advisory. The counter is static, so
	 * all instances share it, and it starts again from this value in each new process.
	 */
	public static int _advisorySequence = 100000000;
	/**
	 * Goal counter, incremented before use, so the first goal gets 200000001 and the hierarchy id
	 * "/200000001/".
	 */
	public static int _goalSequence = 200000000;
	
	/**
	 * Placeholder that replaceWebServerReferences swaps for _webServerURL.
	 */
	public static String WEBSERVER_PROXY = "@AUTOPMWEBSERVER@";
	
	/**
	 * HH is the 24-hour clock field, so afternoon times stay apart from morning ones.
	 */
	private SimpleDateFormat _formatter = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");

	/**
	 * Reads the destination database, schema and web server URL once, so property changes made
	 * later are not seen by this instance.
	 */
	public SQLAdvisoryVisitor() {
		try {
			_properties = UtilityFramework._properties;
		} catch (Exception e) {
			System.err.println(e);
		}
		_db = _properties.getProperty("DEST_DB");
		_schema = _properties.getProperty("DEST_DB_SCHEMA");
		_webServerURL = _properties.getProperty("AUTOPM_WEBSERVER_URL");
		
		LogUtility.debug(" SQLAdvisoryVisitor: destDB" + _db + " schema: " +_schema
				+ "  _webServerURL:"+_webServerURL  );
	}

	/**
	 * Sends one DELETE without a WHERE clause for each of the twelve advisory tables, so every row
	 * in them is removed, not just the rows of one advisory.
	 */
	public void deleteAdvisory() {
		String delete = 
				  "DELETE FROM " + _db+"."+_schema+".AthenaAdvAction \n"
				+ "DELETE FROM " + _db+"."+_schema+".AthenaAdvConclusion \n"
			    + "DELETE FROM " + _db+"."+_schema+".AthenaAdvDrugRecDisplay \n"
				+ "DELETE FROM " + _db+"."+_schema+".AthenaAdvDrugEvalRelation \n"
				+ "DELETE FROM " + _db+"."+_schema+".AthenaAdvDrugRecommendation \n"
				+ "DELETE FROM " + _db+"."+_schema+".AthenaAdvDrugs \n"
				+ "DELETE FROM " + _db+"."+_schema+".AthenaAdvMissingData \n"
				+ "DELETE FROM " + _db+"."+_schema+".AthenaAdvCriterionEvaluation \n"
				+ "DELETE FROM " + _db+"."+_schema+".AthenaAdvGoal \n"
				+ "DELETE FROM " + _db+"."+_schema+".AthenaAdvKey \n"
				+ "DELETE FROM " + _db+"."+_schema+".AthenaAdvReference \n"
				+ "DELETE FROM " + _db+"."+_schema+".AthenaAdvExclusion \n";
		LogUtility.debug(" deleteAdvisory: "+delete);
		
		// The statements are separated only by newlines and go to the database as one command
		// text.
		_dest.update(delete);
	}

	/**
	 * Sends every statement queued since the last save in one update. If update throws, the
	 * builder is not replaced and the statements stay queued for the next call.
	 */
	public void saveAdvisory() {
		
		if (_print)
			System.out.println(_sqlBatch.toString());			
		
		// A new builder is made only after the update returns, so statements already sent are not
		// sent again with the next advisory.
		_dest.update(_sqlBatch.toString());
		
		_sqlBatch = new StringBuilder();
	}

	@Override
	public void visit(Object input, Map<String, Object> map) {
		// Routes a tree node to its typed visit. The first matching type wins, so a node that
		// implements several of these interfaces goes to the earliest one. A node of any type not
		// listed is skipped without a row.
		if (input instanceof Drug_Recommendation)
			visit((Drug_Recommendation) input, map);
		else if (input instanceof Guideline_Goal)
			visit((Guideline_Goal) input, map);
		else if (input instanceof Action)
			visit((Action) input, map);
		else if (input instanceof Advisory)
			visit((Advisory) input, map);
		else if (input instanceof Evaluated_Drug_Relation)
			visit((Evaluated_Drug_Relation) input, map);
		else if (input instanceof Conclusion)
			visit((Conclusion) input, map);
		else if (input instanceof Exclusion)
			visit((Exclusion) input, map);
		else if (input instanceof Criterion_Evaluation)
			visit((Criterion_Evaluation) input, map);
		else if (input instanceof Missing_Data)
			visit((Missing_Data) input, map);
	}

	@Override
	public void visit(Action input, Map<String, Object> map) {
		// Only Message, Referral and Order_TestProcedure produce rows. Any other Action returns
		// here before a row or reference is written.
		if (input instanceof Message)
			visit((Message) input, map);
		else if (input instanceof Referral)
			visit((Referral) input, map);
		else if (input instanceof Order_TestProcedure)
			visit((Order_TestProcedure) input, map);
		else
			return;

		// References read the action link from this map entry: the action row's own key, with its
		// trailing slash. It is cleared afterwards, so later references do not link to this action.
		map.put("actionHID", (String) map.get("depth") + "/");

		processReferences(input.getReference(), map);
		map.put("actionHID", null);
	}

	@Override
	public void visit(Add_Delete_Drug_Recommendation input,
			Map<String, Object> map) {
		// Debug output only; it does not change what is written.
		if (_print) {
			System.out.println("Add_Delete_Drug_Recommendation");
			System.out.println("    Drug_class: " + input.getDrug_class()+" Preference: "
					+ input.getPreference());
			System.out.println("    drug action type: " + input.getDrug_action_type());
			System.out.println("    Drug string: " + input.getDrug_to_add_string());
			
			LogUtility.warn("Add_Delete_Drug_Recommendation");
			LogUtility.warn("    Drug_class: " + input.getDrug_class()+" Preference: "
					+ input.getPreference());
			LogUtility.warn("    drug action type: " + input.getDrug_action_type());
			LogUtility.warn("    Drug string: " + input.getDrug_to_add_string());
		}

		
		// A delete recommendation is rewritten before its fields are read below, so the stored
		// drug string, the sort weight and the child relation rows all reflect the filtered input.
		if (input.getDrug_action_type().equals("delete"))
		{
			doProcessingDeleteRecommendation(input);
		}
		
		// The recommendation's key is its path plus a slash. For example, depth "/X/1" gives
		// drugRecHID "/X/1/", which Evaluated_Drug_Relation rows later rebuild from their own
		// paths.
		String depth = (String) map.get("depth");
		String drugRecHID = depth + "/";
		String drugClass = input.getDrug_class();
		String drugActionType = input.getDrug_action_type();
		String drugString = input.getDrug_to_add_string();
		String preference = input.getPreference();
		int fineGrainPriority = input.getFine_grain_priority();
		
		// only preferred and blocked recommendations are stored
		if (!preference.equals("preferred") && !preference.equals("blocked"))
			return;
		
		// A recommendation that is neither preferred nor blocked returns above before this point,
		// so its relations, collateral actions and drugs are not written either.
		int sortWeight = calculateSortWeight(input.getEvaluated_drug_relation());
		
		String q = "INSERT INTO " + _db+"."+_schema
				+ ".AthenaAdvDrugRecommendation (drugRecHID,fk_advisoryID,drugActionType,drugClass,drugString,preference,sortWeight,fineGrainPriority) \n"
				+ "VALUES (" 
				+ DBC.fixString(drugRecHID) + "," 
				+ DBC.fixString(_advisoryId) + ","
				+ DBC.fixString(drugActionType) + "," 
				+ DBC.fixString(drugClass) + ","
				+ DBC.fixString(drugString) + "," 
				+ DBC.fixString(preference) + ","
				+ sortWeight + ","
				+ fineGrainPriority+ ") \n";
		
		_sqlBatch.append(q);
		
		
		// visit(Message) reads this entry and prefixes messages that are not primary
		// recommendations with it. For example, "add X" turns "text" into "[add X]::  text".
		map.put("addDelDrugString", drugActionType + " " +drugString);
			
		// Each relation is visited at depth + "/n", so visit(Evaluated_Drug_Relation) can strip
		// the last step to find drugRecHID again.
		processCollection(input.getEvaluated_drug_relation(), map);

		
		// Set after the relations and before the collateral actions, so messages, orders and
		// referrals visited under this recommendation take it as fk_drugRecHID.
		map.put("drugRecHID", drugRecHID);
		processCollection(input.getCollateral_action(), map);

		Collection<String> drugs = input.getSpecific_drug();

		if (drugs == null)
			return;

		// One AthenaAdvDrugs row per specific drug, all keyed by this recommendation's drugRecHID.
		for (String drug : drugs) {
			q = "INSERT INTO " + _db+"."+_schema
					+ ".AthenaAdvDrugs (fk_drugRecHID,drugName) \n"
					+ "VALUES (" + DBC.fixString(drugRecHID) + ","
					+ DBC.fixString(drug) + ") \n";
			_sqlBatch.append(q);
		}
	}

	/**
	 * Adds up the weights that DefaultDrug_Recommendation.INDICATION_TO_WEIGHT_MAP gives each
	 * relation type. Relations with a null, empty or unmapped type add nothing, and a null or
	 * empty collection gives 0. For example, two relations whose types map to a and b give a + b.
	 */
	public int calculateSortWeight(Collection<Evaluated_Drug_Relation> drugIndications)
	{
		if ((null == drugIndications) || (drugIndications.size() <= 0))
		{
			return 0;
		}
		int resultWeight = 0;
		Iterator iter = drugIndications.iterator();
		while (iter.hasNext())
		{
			Evaluated_Drug_Relation anIndication = (Evaluated_Drug_Relation)iter.next();
			String relationType = anIndication.getRelation_type();
			if ((null != relationType) && (relationType.length() > 0))
			{
				Integer myWeight = DefaultDrug_Recommendation.INDICATION_TO_WEIGHT_MAP.get(relationType);
				if (null != myWeight)
				{
					resultWeight += myWeight.intValue();
				}
			}
		}
		return resultWeight;		
	}
	
	/*
	 * For a "delete" recommendation, uses the first specific drug as the drug string
	 * and keeps only the contraindication relations.
	 */
	private void doProcessingDeleteRecommendation(Add_Delete_Drug_Recommendation input)
	{
			// Does nothing unless there is at least one specific drug; the first drug then becomes
			// the drug string.
			ArrayList<String> lstSpecificDrugs = (ArrayList<String>) input.getSpecific_drug();
			
			if ((lstSpecificDrugs != null) && (lstSpecificDrugs.size() >= 1))
			{
				String specificDrug = lstSpecificDrugs.get(0);
				input.setDrug_to_add_string(specificDrug);
				
				ArrayList<Evaluated_Drug_Relation> drugIndications = (ArrayList<Evaluated_Drug_Relation>) input.getEvaluated_drug_relation();
				if ((null != drugIndications) && (drugIndications.size() > 0))
				{
					// Relations other than strong or relative contraindications are gathered first
					// and removed afterwards. Removing them inside the index loop would shift the
					// later elements and skip the one after each removal.
					ArrayList<Evaluated_Drug_Relation> drugIndicationsToRemove = new ArrayList<Evaluated_Drug_Relation>();
					for (int j = 0; j < drugIndications.size(); j++)
					{	
						Evaluated_Drug_Relation aDrugInd = drugIndications.get(j);
						String indicationType = aDrugInd.getRelation_type();
						if (!indicationType.equals("strong_contraindication") && 
							!indicationType.equals("relative_contraindication"))
						{
							drugIndicationsToRemove.add(aDrugInd);
						}
					}
					LogUtility.debug(" Before filtering, number drug Indications: " +drugIndications.size() +
							" number to Remove: "+ drugIndicationsToRemove.size());
					
					for (int j=0; j < drugIndicationsToRemove.size(); j++)
					{
						Evaluated_Drug_Relation aDrugInd = drugIndicationsToRemove.get(j);
						input.removeEvaluated_drug_relation(aDrugInd);
					}
					// Read again after the removals, since removeEvaluated_drug_relation changes
					// the input's own collection; this only feeds the log line.
					drugIndications = (ArrayList<Evaluated_Drug_Relation>) input.getEvaluated_drug_relation();
					if (null != drugIndications)
					{
						LogUtility.debug(" After filtering, number of drug Indications: " +drugIndications.size());
					}
					else
					{
						LogUtility.debug(" After filtering, no drug indications remain!!!");
					}
				}	
			}
	}

	@Override
	public void visit(Advisory input, Map<String, Object> map) {
		// Writes the AthenaAdvKey row for one advisory, then visits its recommended actions, drug
		// recommendations, goals and patient characteristics in that order, all under the same
		// path.
		String depth = (String) map.get("depth");
		int sid = -1;
		
		LogUtility.warn(" visitadvisory. caseID: "+input.getCase_id());

		
		// The case id is split at underscores. The first part is sta3n and the second is the
		// patient id; for example "123_4567" gives sta3n "123" and sid 4567. With fewer than two
		// parts nothing is written.
		List<String> strs = this.getUnderscoreDelimitedList(input.getCase_id());
		if ((null == strs) || (strs.size() < 2))
		{
			LogUtility.error(" caseID cannot be decomposed into [sta3n, sid]");
			return;
		}

		
		String guidelineId = input.getGuideline_id();
		String hospitalizationID = input.getHospitalization_id();
		String startTime = input.getStart_time();
		String stopTime = input.getStop_time();
		String advisoryTime = input.getAdvisory_time();
		String sta3n = strs.get(0);		
		String strSid = strs.get(1);
		// A second part that is not an integer throws NumberFormatException here, before any
		// statement for this advisory is appended.
		sid = Integer.parseInt(strSid);
		
		// The id is also stored on the Advisory itself, so sortTransformDrugRecommendations later
		// queries with the same value.
		_advisoryId = new Integer(_advisorySequence).toString();
		input.setAdvisory_id(new String(_advisoryId));
		
		// The calculation time is the moment of this visit, formatted with the 24-hour pattern,
		// such as "2024-Jan-05 14:30:00".
		Calendar aNowCal = Calendar.getInstance();
		Date nowDate = aNowCal.getTime();
		String nowDateStr =  _formatter.format(nowDate);		
		LogUtility.debug(" visitadvisory before insert, sta3n: "+sta3n+" sid: "
		                    +sid+" _advisoryId: "+_advisoryId);	
			
		// SSN and patient name are always written as null here, and the patient id is appended as
		// a bare number.
		String q =  "INSERT INTO " + _db+"."+_schema
				+ ".AthenaAdvKey "
				+ " (sta3n,patientSID,SSN,patientName,guidelineID,hospitalizationID, assumption,time,startTime,stopTime,advisoryID,calculationDateTime) \n"
				+ "VALUES ("
				+ DBC.fixString(sta3n) + ","
				+ sid + ","
				+ DBC.fixString(null) + ","
				+ DBC.fixString(null) + ","
				
				+ DBC.fixString(guidelineId) + ","
				+ DBC.fixString(hospitalizationID) + ","
				
				+ DBC.fixString(input.getAssumption()) + ","
				+ DBC.fixString(advisoryTime) + ","
				+ DBC.fixString(startTime) + ","
				+ DBC.fixString(stopTime) + ","
				+ DBC.fixString(_advisoryId) + ","				
				+ DBC.fixString(nowDateStr)
				+ ") \n";

		
	    _sqlBatch.append(q);
	    		
		
		// A leading slash is added to the path, and every child path below this advisory starts
		// from this value.
		depth = "/" + depth;
		map.put("depth", depth);

		LogUtility.debug(" **** Before processing messages... ");
		// Only logs the recommended actions; the rows are written by processCollection below.
		Collection<Action> c = input.getRecommended_action();
		if ((null != c) && (c.size() > 0))
		{
			LogUtility.debug(" Recommended Actions size: "+c.size());
			for (Action action : c)
			{
				String actionClass = action.getAction_class();
				
				LogUtility.debug(" Action --- priority "+action.getFine_grain_priority() 
						+ " actionClass "+actionClass);	
			}
		}
		processCollection(input.getRecommended_action(), map);
		
		LogUtility.warn(" ********** After messages, before processing Drug Recommendations ");
		Collection<Drug_Recommendation> setDrugRecs = input.getDrug_recommendation();
		
		if ((null != setDrugRecs) && (setDrugRecs.size() > 0))
		{
			LogUtility.warn("Number of drug recommendations: " 
					+ setDrugRecs.size());
			// Only logs each drug recommendation. Each element is cast to
			// DefaultDrug_Recommendation, and the add/delete ones are printed with their
			// substitutions.
			Iterator drIter = setDrugRecs.iterator();
			while (drIter.hasNext())
			{
				DefaultDrug_Recommendation aDr = 
						(DefaultDrug_Recommendation)drIter.next();
				if (aDr instanceof Add_Delete_Drug_Recommendation)
				{
					printInfoAddDelDrug((Add_Delete_Drug_Recommendation)aDr);
				}
			}
		}
		else
		{
			LogUtility.warn("No Drug Recommendations ");
		}
		
		// Discontinue recommendations are regrouped and their substitution drugs are inserted
		// before visiting, so the replacement drugs get their own recommendation rows and paths.
		Collection<Drug_Recommendation> drugRecsWithReplacements = processDrugSubstitutions(setDrugRecs);
		processCollection(drugRecsWithReplacements, map);
		LogUtility.debug(" **** After Processing Drug Recommendations");
		
	
		// Goals take their keys from _goalSequence, not from the path, so their level numbers here
		// are not used in goal keys.
		processCollection(input.getEvaluated_goal(), map);
		processCollection(input.getPatient_characteristic(), map);
		
		// Advanced only after all children are visited, so every row of this advisory carries the
		// same id.
		_advisorySequence++;
	}
	
	/**
	 * Groups "discontinue" recommendations by the drugs being stopped and appends
	 * their substitution drugs to the result.
	 */
	Collection<Drug_Recommendation> processDrugSubstitutions(Collection<Drug_Recommendation> setDrugRecs)
	{
		// Returns the input unchanged when it is null or empty. Otherwise it returns a new list
		// with the non-discontinue recommendations first, in input order, followed by the
		// reorganised discontinue groups.
		if ((null == setDrugRecs) || (setDrugRecs.size() <= 0))
		{
			return setDrugRecs;
		}
		
		Collection<Drug_Recommendation> resultDrugRecs = new ArrayList<Drug_Recommendation>();
		Iterator iter = setDrugRecs.iterator();
		Hashtable<String, ArrayList<Add_Delete_Drug_Recommendation>> htDrugsToStop = 
				new Hashtable<String, ArrayList<Add_Delete_Drug_Recommendation>>();  // for substitution/replacement groupings
		
		while (iter.hasNext())
		{
			Drug_Recommendation aDrugRec = (Drug_Recommendation)iter.next();
			String drugActionType = aDrugRec.getDrug_action_type();
			// Every discontinue recommendation is cast to Add_Delete_Drug_Recommendation, since
			// only that type carries specific drugs and a substitution drug.
			if (drugActionType.equals("discontinue"))
			{
				Add_Delete_Drug_Recommendation anAddDelete = (Add_Delete_Drug_Recommendation)aDrugRec;
				// The group key is the comma-joined list of drugs being stopped, such as "a,b".
				// Recommendations that stop exactly the same drugs in the same order share one
				// group, and the key also becomes the drug string that is stored.
				String drugToStop = getListOfDrugs(anAddDelete.getSpecific_drug());
				anAddDelete.setDrug_to_add_string(drugToStop);
				
				if (htDrugsToStop.containsKey(drugToStop))
				{
					ArrayList<Add_Delete_Drug_Recommendation> drugs = htDrugsToStop.get(drugToStop);
					drugs.add(anAddDelete);
				}
				else
				{
					ArrayList<Add_Delete_Drug_Recommendation> dList = new ArrayList<Add_Delete_Drug_Recommendation>();
					dList.add(anAddDelete);
					htDrugsToStop.put(drugToStop,dList);
				}
			}
			else
			{
				// The other recommendations are copied in input order. The grouped discontinue
				// lists built below are appended after all of them.
				resultDrugRecs.add(aDrugRec);
			}
		}
		if (htDrugsToStop.isEmpty())
		{
			return resultDrugRecs;
		}
		// Hashtable gives no defined key order, so groups with different keys may be appended in
		// any order.
		Enumeration<String> drugsEn = htDrugsToStop.keys();
		while (drugsEn.hasMoreElements())
		{
			String aKey = drugsEn.nextElement();
			ArrayList<Add_Delete_Drug_Recommendation> drugsToDiscontinue = htDrugsToStop.get(aKey);
			ArrayList<Add_Delete_Drug_Recommendation> reorgDrugs = processOneDrugSubstitution(drugsToDiscontinue);
			resultDrugRecs.addAll(reorgDrugs);
		}
		return resultDrugRecs;
	}

	
	/**
	 * Keeps the first discontinue recommendation of a group and follows it with every substitution
	 * drug in group order. The substitution with the highest sort weight is labelled "Replace with
	 * " and the others "        OR by ". For example, substitutions weighing 5, 12 and 12 give:
	 * first discontinue, OR by, Replace with (index 1, the first 12), OR by. Returns null for a
	 * null or empty group, and the caller passes that straight to addAll.
	 */
	public ArrayList<Add_Delete_Drug_Recommendation> processOneDrugSubstitution(
			ArrayList<Add_Delete_Drug_Recommendation> drugsToDiscontinue)
	{
		if ((null == drugsToDiscontinue) || (drugsToDiscontinue.size() <= 0))
		{
			return null;
		}
		ArrayList<Add_Delete_Drug_Recommendation> resultDrugRecs = new ArrayList<Add_Delete_Drug_Recommendation>();
		
		int jTopReplacement = 0;
		// The start value sits below any likely sum, so the first substitution always becomes the
		// top candidate. If no recommendation has a substitution, index 0 stays but nothing gets
		// the "Replace with " label.
		int highestSortWeight = -10000;
		for (int j=0; j < drugsToDiscontinue.size(); j++)
		{
			Add_Delete_Drug_Recommendation aDrugRec = drugsToDiscontinue.get(j);
			// find the substitution drug with the highest sort weight
			boolean assocDrugToAdd = aDrugRec.hasAssociated_substitution_drug();
			if (assocDrugToAdd == true)
			{
				Add_Delete_Drug_Recommendation assocDrug = aDrugRec.getAssociated_substitution_drug();
				int sortWeight = calculateSortWeight(assocDrug.getEvaluated_drug_relation());
				// The comparison is strict, so on a tie the earlier substitution keeps the top
				// label.
				if (sortWeight > highestSortWeight)
				{
					jTopReplacement = j;
					highestSortWeight = sortWeight;
				}
			}
		}
		for (int j=0; j < drugsToDiscontinue.size(); j++)
		{
			Add_Delete_Drug_Recommendation aDrugRec = drugsToDiscontinue.get(j);
			// Only the first discontinue recommendation of the group is kept; later ones for the
			// same drugs contribute only their substitution drugs.
			if (j == 0)
			{
				resultDrugRecs.add(aDrugRec);
			}
			boolean assocDrugToAdd = aDrugRec.hasAssociated_substitution_drug();
			if (assocDrugToAdd == true)
			{
				Add_Delete_Drug_Recommendation assocDrug = aDrugRec.getAssociated_substitution_drug();
				if (j == jTopReplacement)
				{
					// The label overwrites the substitution's action type.
					// sortTransformDrugRecommendations later puts this text in front of the drug
					// name, and the padding in "        OR by " lines that text up under "Replace
					// with ".
					assocDrug.setDrug_action_type("Replace with ");
				}
				else
				{
					assocDrug.setDrug_action_type("        OR by ");
				}
				resultDrugRecs.add(assocDrug);
			}
		}
		return resultDrugRecs;
	}
	
	/**
	 * Joins the drug names with commas; returns an empty string for no drugs.
	 */
	private String getListOfDrugs(Collection<String> drugsSet)
	{
		// For example, ["a","b","c"] gives "a,b,c" and a single drug gives just its name. The
		// order follows the collection's iterator.
		if ((null == drugsSet) || (drugsSet.size() <= 0))
		{
			return "";
		}
		StringBuffer drugsList = new StringBuffer();
		int numberDrugs = drugsSet.size();
		Iterator iter = drugsSet.iterator();
		
		// The counter tells the last drug apart, so no comma follows it.
		int count = 1;
		while (iter.hasNext())
		{
			String aDrug = (String)iter.next();
			if (count < numberDrugs)
			{
				drugsList.append(aDrug).append(",");
			}
			else
			{
				drugsList.append(aDrug);
			}
			count++;
		}
		return drugsList.toString();
	}

	@Override
	public void visit(Conclusion input, Map<String, Object> map) {
		if (_print)
			System.out.println("Conclusion");

		String parameter = input.getParameter();
		String value = input.getValue();

		String q = "INSERT INTO " + _db+"."+_schema
				+ ".AthenaAdvConclusion (fk_advisoryID,parameter,value) \n"
				+ "VALUES (" 
				+ DBC.fixString(_advisoryId) + "," 
				+ DBC.fixString(parameter) + "," 
				+ DBC.fixString(value) + ") \n";

		_sqlBatch.append(q);
	}

	@Override
	public void visit(Criterion_Evaluation input, Map<String, Object> map) {
		// The id is taken before the missing data is visited, so the Missing_Data rows can point
		// at it. Those rows are appended before this criterion's own row.
		_criterionPID++;

		String fk_goalHID = (String) map.get("goalHID");
		// Has to run under a Guideline_Goal, which puts goalHID and goalID into the map; unboxing
		// the goalID entry needs it to be present.
		int kb_goal_id = (Integer)map.get("goalID");

		String criterionID = input.getCriterion_id();
		String criterionType = input.getCriterion_type();
		String data = input.getData();
		// Only the first character of the evaluation result is kept; for example, "satisfied" is
		// stored as "s".
		String criterion_evaluation_result = input
				.getCriterion_evaluation_result().substring(0, 1);

		map.put("criterionPID", _criterionPID);
		processCollection(input.getMissing_Data(), map);
		map.put("criterionPID", null);

		String q = "INSERT INTO " + _db+"."+_schema
				+ ".AthenaAdvCriterionEvaluation (criterionPID,fk_goalHID,kb_goal_id,criterionID,criterionType,data,criterion_evaluation_result)"
				+ "VALUES (" 
				+ _criterionPID + ","
				+ DBC.fixString(fk_goalHID) + ","
				+ kb_goal_id + ","
				+ DBC.fixString(criterionID) + ","
				+ DBC.fixString(criterionType) + ","
				+ DBC.fixString(data) + "," 
				+ DBC.fixString(criterion_evaluation_result) + ") \n";

		_sqlBatch.append(q);
	}

	@Override
	public void visit(Drug_Recommendation input, Map<String, Object> map) {
		// Only the add/delete and dose subtypes write rows; any other Drug_Recommendation is
		// skipped.
		if (input instanceof Add_Delete_Drug_Recommendation)
			visit((Add_Delete_Drug_Recommendation) input, map);
		else if (input instanceof Increase_Decrease_Dose_Recommendation)
			visit((Increase_Decrease_Dose_Recommendation) input, map);
	}

	@Override
	public void visit(Evaluated_Drug_Relation input, Map<String, Object> map) {
		if (_print) {
			System.out.println("        Evaluated_Drug_Relation");
			System.out.println("        relation: " + input.getRelation_type()
					+ " Condition_or_drug: " + input.getCondition_or_drug());
		}

		// The parent recommendation's key comes from this path without its last step. For example,
		// depth "/X/1/0" gives evalRelationHID "/X/1/0/" and fk_drugRecHID "/X/1/".
		String depth = (String) map.get("depth");
		String evalRelationHID = depth + "/";
		String fk_drugRecHID = depth.substring(0, depth.lastIndexOf('/')) + "/";

		String relationType = input.getRelation_type();
		String conditionOrDrug = input.getCondition_or_drug();
		String substance = input.getSubstance();

		String q = "INSERT INTO " + _db+"."+_schema
				+ ".AthenaAdvDrugEvalRelation (evalRelationHID,fk_drugRecHID,relationType,conditionOrDrug,substance) \n"
				+ "VALUES (" 
				+ DBC.fixString(evalRelationHID) + "," 
				+ DBC.fixString(fk_drugRecHID) + "," 
				+ DBC.fixString(relationType) + ","
				+ DBC.fixString(conditionOrDrug) + "," 
				+ DBC.fixString(substance) + ") \n";

		_sqlBatch.append(q);

		// The references of this relation are written with this key and a null action key; the
		// entry is cleared afterwards so that later references do not link to this relation.
		map.put("evalRelationHID", evalRelationHID);
		processReferences(input.getReference(), map);
		map.put("evalRelationHID", null);
	}

	@Override
	public void visit(Exclusion input, Map<String, Object> map) {
		// A null result is allowed here and written as null; otherwise only its first character is
		// kept.
		String criterion_evaluation_result = input
				.getCriterion_evaluation_result();
		if (criterion_evaluation_result != null)
			criterion_evaluation_result = criterion_evaluation_result
					.substring(0, 1);
		String criterion_id = input.getCriterion_id();
		String criterion_type = input.getCriterion_type();
		String data = input.getData();
		String kb_goal_id = input.getKb_goal_id();

		String q = "INSERT INTO " + _db+"."+_schema
				+ ".AthenaAdvExclusion (fk_advisoryID,kb_goal_id,criterionID,criterionType,data,criterion_evaluation_result) \n"
				+ "VALUES (" 
				+ _advisoryId + ","
				+ DBC.fixString(kb_goal_id) + "," 
				+ DBC.fixString(criterion_id) + ","
				+ DBC.fixString(criterion_type) + "," 
				+ DBC.fixString(data) + ","
				+ DBC.fixString(criterion_evaluation_result) + ") \n";

		_sqlBatch.append(q);
	}

	@Override
	public void visit(Guideline_Goal input, Map<String, Object> map) {
		if (_print)
			System.out.println("Guideline_Goal");

		LogUtility.debug(" visit Guideline_Goal start ");
		// Goal keys come from the static counter, not from the path, so they stay distinct across
		// advisories within one process.
		_goalSequence++;
		
		String goalSequence = new Integer(_goalSequence).toString();
		
		String goalHID = "/" + goalSequence + "/";
		// The number inside the key, such as 200000001 from "/200000001/", is passed to criteria
		// as kb_goal_id.
		int goalID = getId(goalHID);		
		
		String goal = input.getGoal();
		String kb_goal_id = input.getKb_goal_id();		
		String achieved = input.getAchieved();
		
		String reasonForGoal = input.getReason_for_goal();
		String patientData = input.getData();
		
		boolean primaryFlag = input.getPrimary();
		// The boolean primary flag is stored as "T" or "F".
		String primaryFlagStr = "F";
		if (primaryFlag == true)
		{
			primaryFlagStr = "T";
		}		
		int fineGrainPriority = input.getFine_grain_priority();

		// The key goes in as a SQL cast to the database's hierarchyID type rather than as a quoted
		// string; the display query later reads such keys back with ToString().
		String castHID = "cast('/" + goalSequence + "/' as hierarchyID)";
			
		String q = "INSERT INTO " + _db+"."+_schema
				+ ".AthenaAdvGoal (goalHID,fk_advisoryID,goal,kb_goal_id,achieved,reasonForGoal,patientData,primaryFlag,fineGrainPriority) \n"
				+ "VALUES (" 
				+ castHID+ "," 
				+ DBC.fixString(_advisoryId)  + ","
				+ DBC.fixString(goal) + ","
				+ DBC.fixString(kb_goal_id) + ","
				+ DBC.fixString(achieved) + ","
				+ DBC.fixString(reasonForGoal) + ","
				+ DBC.fixString(patientData) + ","
				+ DBC.fixString(primaryFlagStr) + ","
				+ fineGrainPriority + ") \n";

		LogUtility.debug(" visit Guideline_Goal -- bef insert: _advisoryId: "+_advisoryId+" goalHID: "+
		     goalHID+" insert: "+q);
		
		_sqlBatch.append(q);

		// Criteria and collateral actions read these entries as their goal links; both are cleared
		// after the children are visited.
		map.put("goalHID", goalHID);
		map.put("goalID", goalID);

		processCollection(input.getCriterion_Evaluation(), map);
		processCollection(input.getCollaterol_action(), map);

		map.put("goalHID", null);
		map.put("goalID", null);
	}

	@Override
	public void visit(Increase_Decrease_Dose_Recommendation input,
			Map<String, Object> map) {
		if (_print) {
			System.out.println("Increase_Decrease_Dose_Recommendation");
			System.out
					.println("    Drug action type: " + input.getDrug_action_type()+" Preference: "
							+ input.getPreference());
			
			LogUtility.debug("Increase_Decrease_Dose_Recommendation");
			LogUtility.debug("    Drug action type: " + input.getDrug_action_type()+" Preference: "
							+ input.getPreference());
		}

		// Writes the same kind of recommendation row as the add/delete case, but with no drug
		// class, no preference filter, and a drug string joined from the specific drugs; for
		// example, ["a","b"] gives "a,b".
		String depth = (String) map.get("depth");
		String drugRecHID = depth + "/";
		String drugClass = null;
		String drugActionType = input.getDrug_action_type();
		Collection<String> specificDrug = input.getSpecific_drug();
		int fineGrainPriority = input.getFine_grain_priority();
		
		String drugString = "";
		
		if (specificDrug.size() > 0)
		{
			Object[] lstDrugs = specificDrug.toArray();
			int nDrugs = lstDrugs.length;
			
			for (int j=0; j < nDrugs; j++)
			{
				if (j > 0)
				{
					drugString = drugString + ",";
				}
				drugString = drugString + (String)lstDrugs[j];
			}
		}
		
		int sortWeight = calculateSortWeight(input.getEvaluated_drug_relation());
		// The fixed WEIGHT_ADD_DECREASE_DOSE_BIAS is added to the relation weights, which shifts
		// dose changes against add/delete rows when the display query orders by sortWeight.
		sortWeight = sortWeight + DefaultDrug_Recommendation.WEIGHT_ADD_DECREASE_DOSE_BIAS;
		
		String preference = input.getPreference();

		String q = "INSERT INTO " + _db+"."+_schema
				+ ".AthenaAdvDrugRecommendation (drugRecHID,fk_advisoryID,drugActionType,drugClass,drugString,preference,sortWeight,fineGrainPriority) \n"
				+ "VALUES (" 
				+ DBC.fixString(drugRecHID) + "," 
				+ DBC.fixString(_advisoryId) + ","
				+ DBC.fixString(drugActionType) + ","
				+ DBC.fixString(drugClass) + ","
				+ DBC.fixString(drugString) + "," 
				+ DBC.fixString(preference) + ","
				+ sortWeight + ","
				+ fineGrainPriority +") \n";

		_sqlBatch.append(q);

		// Unlike the add/delete case, this method puts no drugRecHID entry into the map before
		// visiting the collateral actions.
		processCollection(input.getEvaluated_drug_relation(), map);
		processCollection(input.getCollateral_action(), map);

		Collection<String> drugs = input.getSpecific_drug();

		if (drugs == null)
			return;

		// One AthenaAdvDrugs row per specific drug, keyed by this recommendation's drugRecHID.
		for (String drug : drugs) {
			q = "INSERT INTO " + _db+"."+_schema
					+ ".AthenaAdvDrugs (fk_drugRecHID,drugName) \n"
					+ "VALUES (" + DBC.fixString(drugRecHID) + ","
					+ DBC.fixString(drug) + ") \n";
			_sqlBatch.append(q);
		}
	}

	@Override
	public void visit(Message input, Map<String, Object> map) {
		if (_print) {
			System.out.println(" Message type: " + input.getMessage_type()+" Fine_grain_priority: "
					+ input.getFine_grain_priority());	  
			System.out.println(" Message: " + input.getMessage());
		}
		// The action's key is its path plus a slash, such as "/X/0/" for the first recommended
		// action.
		String depth = (String) map.get("depth");
		String actionHID = depth + "/";

		String fk_advisoryID = _advisoryId;
		String message = input.getMessage();
		String messageType = input.getMessage_type();		
		String fk_goalHID = (String) map.get("goalHID");
		
		// A primary recommendation message is never linked to a drug recommendation; other
		// messages take whatever drugRecHID the map holds.
		String fk_drugRecHID = null;
		if (!messageType.equals("Primary_Recommendation"))
		{
			fk_drugRecHID = (String) map.get("drugRecHID");
		}
		String addDelDrugString = (String)map.get("addDelDrugString");

		String actionClass = input.getAction_class();
		String description = input.getDescription();
		String label = input.getLabel();
		String overallQualityOfEvidence = input.getOverall_quality_evidence();
		String netBenefit = input.getNet_benefit();
		String qualityOfEvidence = input.getQuality_of_evidence();
		String gradeRecommendation = input.getGrade_recommendation();
		int fineGrainPriority = input.getFine_grain_priority();
		
		// Placeholders are replaced first and the drug prefix is added next. Truncation comes
		// last, so the prefix counts toward the length limit.
		message = replaceWebServerReferences(message);

		if ((addDelDrugString != null) && !messageType.equals("Primary_Recommendation"))
		{
			message = "[" + addDelDrugString + "]::  " + message;
		}
		
		// For example, an 800-character message is cut to its first 763 characters.
		if (message != null && message.length() > MAX_MESSAGE_LENGTH) {
			message = message.substring(0, MAX_MESSAGE_LENGTH - 5);
		}

		String ruleInCriteria = input.getRule_in_criteria();

		String orderCode = null;
		String orderCodingSystem = null;
		String orderTestOrProcedure = null;
		String referralWhoTo = null;
		String whenString = null;
		int whenLowerNumber = -1;
		String whenLowerUnit = null;
		int whenUpperNumber = -1;
		String whenUpperUnit = null;

		// Null label and message are stored as empty strings. The order, referral and timing
		// columns stay null, and the timing bounds stay -1 for messages.
		if (label == null)
			label = "";
		if (message == null)
			message = "";

		String q = getActionInsert(actionHID, fk_advisoryID, fk_goalHID,
				fk_drugRecHID, actionClass, description, label,
				overallQualityOfEvidence, netBenefit, qualityOfEvidence,
				gradeRecommendation, fineGrainPriority, message, messageType,
				ruleInCriteria, orderCode, orderCodingSystem,
				orderTestOrProcedure, referralWhoTo, whenString,
				whenLowerNumber, whenLowerUnit, whenUpperNumber, whenUpperUnit);

		_sqlBatch.append(q);

		// Each subsidiary message becomes its own action row below this one in the hierarchy, such
		// as "/X/0/0/" and "/X/0/1/". It keeps the parent's class and message type, and its text
		// is stored as given, without the prefix, placeholder replacement or truncation.
		Collection<String> c = input.getSubsidiary_message();
		int index = 0;

		if (c != null) {
			for (String s : c) {
				q = getActionInsert(actionHID + index + "/", fk_advisoryID,
						fk_goalHID, fk_drugRecHID, actionClass, description,
						label, overallQualityOfEvidence, netBenefit,
						qualityOfEvidence, gradeRecommendation,
						fineGrainPriority, s, messageType, ruleInCriteria,
						orderCode, orderCodingSystem, orderTestOrProcedure,
						referralWhoTo, whenString, whenLowerNumber,
						whenLowerUnit, whenUpperNumber, whenUpperUnit);

				_sqlBatch.append(q);

				index++;
			}
		}
	}
	
	// replaces every web server placeholder in the message with the configured URL
	private String replaceWebServerReferences(String inMsg)
	{
		String resMsg = null;
		if ((null == inMsg) || (inMsg.length() <= 0))
		{
			return null;
		}
		int len = inMsg.length();
		// The text before the first placeholder is kept, the placeholder becomes the URL, and the
		// rest is handled by a recursive call. For example, "A@AUTOPMWEBSERVER@/p
		// B@AUTOPMWEBSERVER@/q" becomes "A" + URL + "/p B" + URL + "/q". Null or empty input
		// returns null.
		int wproxyPos = inMsg.indexOf(WEBSERVER_PROXY);
		if (wproxyPos == -1)
		{
			return inMsg;
		}
		if (wproxyPos < len)
		{
				String firstHalf = inMsg.substring(0, wproxyPos);
				
				String secondHalf = inMsg.substring(wproxyPos+WEBSERVER_PROXY.length(), inMsg.length());
				secondHalf = replaceWebServerReferences(secondHalf);
				
				resMsg = firstHalf + this._webServerURL + secondHalf;
		}
		return resMsg;
	}

	@Override
	public void visit(Missing_Data input, Map<String, Object> map) {
		// The criterion id set by visit(Criterion_Evaluation) is turned into text by
		// concatenation, so 5 becomes "5" and is written as a string value.
		String fk_criterionPID = map.get("criterionPID") + "";
		String criterionID = input.getCriterion_id();
		String parameter = input.getParameter();
		String evaluation_result = input.getCriterion_evaluation_result();

		String q = "INSERT INTO " + _db+"."+_schema
				+ ".AthenaAdvMissingData (fk_criterionPID,criterionID,parameter,evaluation_result)"
				+ "VALUES (" + DBC.fixString(fk_criterionPID) + ","
				+ DBC.fixString(criterionID) + "," + DBC.fixString(parameter)
				+ "," + DBC.fixString(evaluation_result) + ") \n";

		_sqlBatch.append(q);
	}

	@Override
	public void visit(Order_TestProcedure input, Map<String, Object> map) {
		if (_print) {
			System.out.println("Order_TestProcedure");
			System.out.println("    label: " + input.getLabel()+" action_class: "
					+ input.getAction_class()+" Fine_grain_priority: "
					+ input.getFine_grain_priority());
		}

		// Same keys as a message. The goal and drug recommendation links come from the map, so an
		// order visited under a goal or a drug recommendation row is tied to it.
		String depth = (String) map.get("depth");
		String actionHID = depth + "/";

		String fk_advisoryID = _advisoryId;
		String fk_goalHID = (String) map.get("goalHID");
		String fk_drugRecHID = (String) map.get("drugRecHID");

		String actionClass = input.getAction_class();
		String description = input.getDescription();
		String label = input.getLabel();
		String overallQualityOfEvidence = input.getOverall_quality_evidence();
		String netBenefit = input.getNet_benefit();
		String qualityOfEvidence = input.getQuality_of_evidence();
		String gradeRecommendation = input.getGrade_recommendation();
		int fineGrainPriority = input.getFine_grain_priority();
		String message = null;
		String messageType = null;
		String ruleInCriteria = null;

		// The order-specific columns are filled here, and message and message type stay empty or
		// null. The timing fields give a free-text "when" plus lower and upper bounds with units.
		String orderCode = input.getCode();
		String orderCodingSystem = input.getCoding_system();
		String orderTestOrProcedure = input.getTest_or_procedure();
		String referralWhoTo = null;
		String whenString = input.getWhen();
		int whenLowerNumber = input.getWhen_lower_bound();
		String whenLowerUnit = input.getWhen_lower_bound_unit();
		int whenUpperNumber = input.getWhen_upper_bound();
		String whenUpperUnit = input.getWhen_upper_bound_unit();

		if (label == null)
			label = "";
		if (message == null)
			message = "";

		String q = getActionInsert(actionHID, fk_advisoryID, fk_goalHID,
				fk_drugRecHID, actionClass, description, label,
				overallQualityOfEvidence, netBenefit, qualityOfEvidence,
				gradeRecommendation, fineGrainPriority, message, messageType,
				ruleInCriteria, orderCode, orderCodingSystem,
				orderTestOrProcedure, referralWhoTo, whenString,
				whenLowerNumber, whenLowerUnit, whenUpperNumber, whenUpperUnit);

		_sqlBatch.append(q);

		Collection<String> c = input.getSubsidiary_message();
		// Subsidiary rows of an order drop the action class and are marked "SubsidiaryMessage".
		// Each keeps the parent's order and timing fields and stores its text in the message
		// column.
		actionClass = null;
		messageType = "SubsidiaryMessage";
		int index = 0;

		if (c != null) {
			for (String s : c) {
				q = getActionInsert(actionHID + index + "/", fk_advisoryID,
						fk_goalHID, fk_drugRecHID, actionClass, description,
						label, overallQualityOfEvidence, netBenefit,
						qualityOfEvidence, gradeRecommendation,
						fineGrainPriority, s, messageType, ruleInCriteria,
						orderCode, orderCodingSystem, orderTestOrProcedure,
						referralWhoTo, whenString, whenLowerNumber,
						whenLowerUnit, whenUpperNumber, whenUpperUnit);

				_sqlBatch.append(q);

				index++;
			}
		}
	}

	@Override
	public void visit(Referral input, Map<String, Object> map) {
		if (_print) {
			System.out.println("Referral");
			System.out.println("    label: " + input.getLabel()+" action_class: "
					+ input.getAction_class()+" Fine_grain_priority: "
					+ input.getFine_grain_priority());
		}

		// Built like an order row, except that the recipient fills referralWhoTo and the order
		// code columns stay null.
		String depth = (String) map.get("depth");
		String actionHID = depth + "/";

		String fk_advisoryID = _advisoryId;
		String fk_goalHID = (String) map.get("goalHID");
		String fk_drugRecHID = (String) map.get("drugRecHID");

		String actionClass = input.getAction_class();
		String description = input.getDescription();
		String label = input.getLabel();
		String overallQualityOfEvidence = input.getOverall_quality_evidence();
		String netBenefit = input.getNet_benefit();
		String qualityOfEvidence = input.getQuality_of_evidence();
		String gradeRecommendation = input.getGrade_recommendation();
		int fineGrainPriority = input.getFine_grain_priority();
		String message = null;
		String messageType = null;
		String ruleInCriteria = null;

		String orderCode = null;
		String orderCodingSystem = null;
		String orderTestOrProcedure = null;
		String referralWhoTo = input.getWho_to();
		String whenString = input.getWhen();
		int whenLowerNumber = input.getWhen_lower_bound();
		String whenLowerUnit = input.getWhen_lower_bound_unit();
		int whenUpperNumber = input.getWhen_upper_bound();
		String whenUpperUnit = input.getWhen_upper_bound_unit();

		if (label == null)
			label = "";
		if (message == null)
			message = "";

		String q = getActionInsert(actionHID, fk_advisoryID, fk_goalHID,
				fk_drugRecHID, actionClass, description, label,
				overallQualityOfEvidence, netBenefit, qualityOfEvidence,
				gradeRecommendation, fineGrainPriority, message, messageType,
				ruleInCriteria, orderCode, orderCodingSystem,
				orderTestOrProcedure, referralWhoTo, whenString,
				whenLowerNumber, whenLowerUnit, whenUpperNumber, whenUpperUnit);

		_sqlBatch.append(q);

		Collection<String> c = input.getSubsidiary_message();
		// Subsidiary rows of a referral drop the action class and are marked "SubsidiaryMessage",
		// as for orders.
		actionClass = null;
		messageType = "SubsidiaryMessage";
		int index = 0;

		if (c != null) {
			for (String s : c) {
				q = getActionInsert(actionHID + index + "/", fk_advisoryID,
						fk_goalHID, fk_drugRecHID, actionClass, description,
						label, overallQualityOfEvidence, netBenefit,
						qualityOfEvidence, gradeRecommendation,
						fineGrainPriority, s, messageType, ruleInCriteria,
						orderCode, orderCodingSystem, orderTestOrProcedure,
						referralWhoTo, whenString, whenLowerNumber,
						whenLowerUnit, whenUpperNumber, whenUpperUnit);

				_sqlBatch.append(q);

				index++;
			}
		}
	}

	/**
	 * Visits each element with the path extended by its position. For example, depth "/X" gives
	 * "/X/0", "/X/1" and so on. The original path is put back afterwards, so the caller and its
	 * later collections start from the same base. Numbering restarts at 0 for every collection.
	 */
	private void processCollection(Collection<?> c, Map<String, Object> map) {
		if (c == null)
			return;

		int level = 0;
		String depth = (String) map.get("depth");

		if (c != null) {
			for (Object o : c) {
				map.put("depth", depth + "/" + level);
				visit(o, map);
				level++;
			}
		}
		
		// Restoring here matters because each child's own processCollection calls replace the same
		// map entry.
		map.put("depth", depth);
	}

	private void processReferences(Collection<?> c, Map<String, Object> map) {
		// Does nothing for a null collection or map. Every element is cast to String.
		if ((c == null) || (map == null))
			return;

		for (Object reference : c) {
			// Each reference becomes one row holding the HID of the action or evaluated relation
			// being visited; the other one is null.
			String insert = "INSERT INTO " + _db+"."+_schema
					+ ".AthenaAdvReference (fk_actionHID,fk_evalRelationHID,reference) \n"
					+ "VALUES ("
					+ DBC.fixString((String) map.get("actionHID"))
					+ ","
					+ DBC.fixString((String) map.get("evalRelationHID"))
					+ ","
					+ DBC.fixString((String) reference) + ") \n";

			_sqlBatch.append(insert);
		}
	}

	/**
	 * Builds one AthenaAdvAction insert whose column order matches the parameter order. The three
	 * int values go in as bare numbers and every other value goes through DBC.fixString.
	 */
	private String getActionInsert(String actionHID, String fk_advisoryID,
			String fk_goalHID, String fk_drugRecHID, String actionClass,
			String description, String label, String overallQualityOfEvidence,
			String netBenefit, String qualityOfEvidence,
			String gradeRecommendation, int fineGrainPriority, String message,
			String messageType, String ruleInCriteria, String orderCode,
			String orderCodingSystem, String orderTestOrProcedure,
			String referralWhoTo, String whenString, int whenLowerNumber,
			String whenLowerUnit, int whenUpperNumber, String whenUpperUnit) {
		return "INSERT INTO "
				+ _db+"."+_schema
				+ ".AthenaAdvAction (actionHID,fk_advisoryID,fk_goalHID,fk_drugRecHID,actionClass,description,label"
				+ ",overallQualityOfEvidence,netBenefit,qualityOfEvidence,gradeRecommendation,fineGrainPriority"
				+ ",message,messageType,ruleInCriteria,orderCode,orderCodingSystem,orderTestOrProcedure,referralWhoTo,whenString"
				+ ",whenLowerNumber,whenLowerUnit,whenUpperNumber,whenUpperUnit) \n"
				+ "VALUES (" + DBC.fixString(actionHID) + ","
				+ DBC.fixString(fk_advisoryID) + "," 
				+ DBC.fixString(fk_goalHID) + "," 
				+ DBC.fixString(fk_drugRecHID) + ","
				+ DBC.fixString(actionClass) + "," 
				+ DBC.fixString(description) + ","
				+ DBC.fixString(label)

				+ "," + DBC.fixString(overallQualityOfEvidence) + ","
				+ DBC.fixString(netBenefit) + "," 
				+ DBC.fixString(qualityOfEvidence) + ","
				+ DBC.fixString(gradeRecommendation) + "," 
				+ fineGrainPriority + ","

				+ DBC.fixString(message) + "," 
				+ DBC.fixString(messageType) + ","
				+ DBC.fixString(ruleInCriteria) + "," 
				+ DBC.fixString(orderCode) + ","
				+ DBC.fixString(orderCodingSystem) + "," 
				+ DBC.fixString(orderTestOrProcedure) + ","
				+ DBC.fixString(referralWhoTo) + "," 
				+ DBC.fixString(whenString) + ","

				+ whenLowerNumber + "," 
				+ DBC.fixString(whenLowerUnit) + "," 
				+ whenUpperNumber + "," 
				+ DBC.fixString(whenUpperUnit) + ") \n";
	}

	// returns the last numeric element of a hierarchy id such as "/200000001/"
	private int getId(String hid) throws NumberFormatException {
		// For example, "/200000001/": the last slash is at index 10, so the text becomes
		// "/200000001". The slash before it is at index 0, which leaves "200000001" to parse.
		// Input with no slash throws StringIndexOutOfBoundsException, and non-numeric text throws
		// NumberFormatException.
		int result = hid.lastIndexOf('/');
		hid = hid.substring(0, result);
		result = hid.lastIndexOf('/');
		hid = hid.substring(result + 1, hid.length());
		result = Integer.parseInt(hid);
		return result;
	}

	/**
	 * getUnderscoreDelimitedList.
	 * 
	 * @param text
	 *            to be split at underscores
	 * @return List of strings between the delimiters
	 */
	public List<String> getUnderscoreDelimitedList(String text) {
		if (text == null)
			return null;

		List<String> result = new ArrayList<String>();
		int index = -1;

		// Each piece before an underscore is kept, even when empty, so "a__b" gives ["a","","b"].
		// A trailing underscore adds nothing after it, so "a_" gives ["a"].
		while (text.contains("_")) {
			index = text.indexOf("_");
			result.add(text.substring(0, index));
			text = text.substring(index + 1, text.length());
		}

		if (text.length() != 0)
			result.add(text);

		return result;
	}

	
	/**
	 * Runs the display step for one advisory. Its rows must already have been saved with
	 * saveAdvisory, because the step queries the database.
	 */
	public void postProcessing(Advisory anAdv)
	{
		if (null == anAdv)
		{
			return;
		}
		this.sortTransformDrugRecommendations(anAdv);
	}
	
	/**
	 * Queries the stored preferred and blocked recommendations of one advisory, joined to their
	 * relations, in display order. It gives each result row a falling weight, blanks repeated
	 * actions, and writes the result to AthenaAdvDrugRecDisplay. It returns without a query when
	 * the case id does not split into at least two parts.
	 */
	public void sortTransformDrugRecommendations(Advisory anAdv)
	{
		if (null == anAdv)
		{
			return;
		}
		List<String> strs = this.getUnderscoreDelimitedList(anAdv.getCase_id());
		if ((null == strs) || (strs.size() < 2))
		{
			LogUtility.error(" caseID cannot be decomposed into [sta3n, sid]");
			return;
		}
		String guidelineID = anAdv.getGuideline_id();
		String sta3n = strs.get(0);
		String strSID = strs.get(1);
		// The id written onto the Advisory by visit(Advisory); it fills the query's one parameter
		// and the display rows' advisory id.
		final String strAdvisoryID = anAdv.getAdvisory_id();

		LogUtility.debug("Start sortTransform. guid: "+guidelineID+" sta3n: "+sta3n+" sid: "
				+strSID+"advID: "+strAdvisoryID );
		
		// Each relation row gets an indication score (compelling 100, relative 10, otherwise 0)
		// and a caution score (strong contraindication -1000, relative contraindication, adverse
		// reaction or harmful interaction -10, do-not-add -2). The Indication and Caution columns
		// carry the related condition or drug only when the score applies.
		StringBuffer query = new StringBuffer();
		query.append(" select distinct \n");
		query.append("   dr.preference, \n");
		query.append("   dr.drugActionType, \n");
		query.append("   dr.drugRecHID.ToString() as strDrugRecHID, \n");
		query.append("   dr.sortWeight, \n");
		query.append("   dr.fineGrainPriority, \n");
		// The drug string is shown when present; otherwise the drug class is.
		query.append("   case when dr.drugString is null \n");
		query.append("      then dr.drugClass    \n");
		query.append("      else dr.drugString   \n");
		query.append("   end as Action,         \n");
		query.append("   dind.relationType,     \n");
		query.append("   case dind.relationType \n");
		query.append("      when 'compelling_indication' then 100 \n");
		query.append("      when 'relative_indication'   then 10 \n");
		query.append("      else 0 \n");
		query.append("   end as ScoreIndication, \n");
		query.append("   case dind.relationType \n");
		query.append("      when 'compelling_indication' then dind.conditionOrDrug \n");
		query.append("      when 'relative_indication'   then dind.conditionOrDrug \n");
		query.append("      else '' \n");
		query.append("   end as Indication, \n");
		query.append("   case dind.relationType \n");
		query.append("      when 'strong_contraindication' then -1000 \n");
		query.append("      when 'relative_contraindication' then -10 \n");
		query.append("      when 'adverse_reaction' then -10 \n");
		query.append("      when 'harmful_interaction' then -10 \n");
		query.append("      when 'do_not_add_controllable_condition' then -2 \n");
		query.append("      else 0 \n");
		query.append("   end as ScoreCaution, \n");	
		query.append("   case dind.relationType \n");
		query.append("      when 'strong_contraindication' then dind.conditionOrDrug \n");
		query.append("      when 'relative_contraindication' then dind.conditionOrDrug \n");
		query.append("      when 'adverse_reaction' then dind.conditionOrDrug \n");
		query.append("      when 'do_not_add_controllable_condition' then dind.conditionOrDrug \n");
		query.append("      else '' \n");
		query.append("   end as Caution \n");
		// Reads the recommendations of this advisory alone. Only preferred and blocked
		// recommendations are taken. The left join keeps recommendations without relations, with
		// a null relation type and scores of 0.
		query.append("from ").append(_db).append(".").append(_schema).append(".AthenaAdvKey ky  \n");
		query.append("   join ").append(_db).append(".").append(_schema).append(".AthenaAdvDrugRecommendation dr on \n");
		query.append("      dr.fk_advisoryID = ky.advisoryID \n");
		query.append("   and ky.sta3n=").append(DBC.fixString(sta3n)).append(" \n");
		query.append("   and ky.patientSID=").append(DBC.fixString(strSID)).append(" \n");
		query.append("   and ky.guidelineID=").append(DBC.fixString(guidelineID)).append(" \n");
		// The one placeholder; _dest.query gets strAdvisoryID as its last argument, which fills
		// it.
		query.append("   and ky.advisoryID = ? \n");
		query.append("   and (dr.preference = 'preferred' or \n");
		query.append("        dr.preference = 'blocked' ) \n");
		query.append("   left outer join ").append(_db).append(".").append(_schema).append(".AthenaAdvDrugEvalRelation dind on \n");
		query.append("     dind.fk_drugRecHID = dr.drugRecHID \n");
		// Higher priority and sort weight come first. Rows for the same action then list
		// indications before cautions, and milder cautions before stronger ones.
		query.append("order by dr.fineGrainPriority desc, dr.sortWeight desc, Action, ScoreIndication desc, ScoreCaution desc \n");
			
		LogUtility.debug(" Query string for DrugRecDisplay: "+query.toString());
		
		
		final ArrayList<DrugRecommendationDisplay> listDrugRecs = new ArrayList<DrugRecommendationDisplay>();
		
		// The callback turns each result row into a DrugRecommendationDisplay and collects them in
		// query order in listDrugRecs.
		_dest.query(query.toString(), new SQLObject()
		{
			String drugActionType;
			String drugRecHID;
			String action;
			String indication;
			String caution;
			String preference;
			String relationType;
			int scoreIndication = 0;
			int scoreCaution = 0;
			int fineGrainPriority = 0;
			// Starts one above the first value used: the first row gets 1000, the second 999, and
			// so on, so the stored weight keeps the query order.
			int adjustedSortWeight = 1001;
			
			public void row(ResultSet rs) throws SQLException
			{		
				preference = rs.getString("preference");
				if (null != preference)
				{
					preference = preference.trim();
				}
				drugActionType = rs.getString("drugActionType");
				if (null != drugActionType)
				{
					drugActionType = drugActionType.trim();
				}
				drugRecHID = rs.getString("strDrugRecHID");
			
				action = rs.getString("Action");
				if (null != action)
				{
					action = action.trim();
				}
				// The displayed action is the action type followed by the drug text. For example,
				// "Replace with " and "X" give "Replace with  X". A null type or drug shows as
				// "null".
				action = drugActionType + " " + action;
				relationType = rs.getString("relationType");
				if (null != relationType)
				{
					relationType = relationType.trim();
				}					
				
				// rows arrive in display order, so each one gets a lower weight
				adjustedSortWeight = adjustedSortWeight-1;					
				fineGrainPriority = rs.getInt("fineGrainPriority");
				
				
				scoreIndication = rs.getInt("scoreIndication");
				indication = rs.getString("Indication");
				if ((null != indication) )
				{
					indication = indication.trim();
				}	
				
				scoreCaution = rs.getInt("scoreCaution");
				caution = rs.getString("Caution");
				if ((null != caution) )
				{
					caution = caution.trim();
				}	
				
				DrugRecommendationDisplay aDrgRecDisplay = 
						new DrugRecommendationDisplay(strAdvisoryID, drugRecHID, preference, action, relationType,
								adjustedSortWeight, scoreIndication, indication,
								scoreCaution, caution, fineGrainPriority);

				LogUtility.debug(" DrugRecDisplay for advisoryID: "+strAdvisoryID+
						" drugRecHID: "+drugRecHID+" act: "+action+" score, ind:  "+
						scoreIndication+","+indication+" score, cau: "+scoreCaution+","+caution+
						" fineGrainPriority: "+fineGrainPriority);
				
				listDrugRecs.add(aDrgRecDisplay);
			}
		}, strAdvisoryID);
		
		// Returns null for no rows; saveSortedDrugRecommendationDisplay then logs and writes
		// nothing.
		ArrayList<DrugRecommendationDisplay> lstToDisplay = this.clearRedundantDrugActions(listDrugRecs);
		this.saveSortedDrugRecommendationDisplay(lstToDisplay);
		
		return;
	}
	
	/**
	 * Builds one insert per display row and sends them all in a single update that is separate
	 * from the main batch.
	 */
	public void saveSortedDrugRecommendationDisplay(ArrayList<DrugRecommendationDisplay> lstToDisplay)
	{
		if ((null == lstToDisplay) || (lstToDisplay.size() <= 0))
		{
			LogUtility.warn(" No recommendations to display ");
			return;
		}
		StringBuffer batchInsert = new StringBuffer();
		for (int k=0; k < lstToDisplay.size(); k++)
		{
			DrugRecommendationDisplay aDr = lstToDisplay.get(k);
			String strOneRow = constructInsertDrugRecDisplay(aDr, k);			
			batchInsert.append(strOneRow);
		}
		_dest.update(batchInsert.toString());	
		LogUtility.debug("After saving into DrugRecommendationDisplay ");
		
	}
	/**
	 * Builds one AthenaAdvDrugRecDisplay insert. The sortWeight column gets the weight assigned
	 * from row order in sortTransformDrugRecommendations, and integers go in as bare numbers.
	 */
	public String constructInsertDrugRecDisplay(DrugRecommendationDisplay aDr, int order)
	{
		
			String fk_advisoryID = aDr.getAdvisoryID();
			String action = aDr.getDrugAction();
			String relationType = aDr.getRelationType();
			String preference = aDr.getPreference();
			String drugRecHID = aDr.getDrugRecHID();
			int sortWeight = aDr.getSortWeight();
			int scoreIndication = aDr.getScoreIndication();
			String indication = aDr.getIndication();	
			int scoreCaution = aDr.getScoreCaution();
			String caution = aDr.getCaution();
			int fineGrainPriority = aDr.getFineGrainPriority();
			
			StringBuffer aStr = new StringBuffer();
			aStr.append("insert into ").append(_db).append(".").append(_schema).append(".AthenaAdvDrugRecDisplay");
			aStr.append(" ( fk_advisoryID,fk_drugRecHID,preference, action, relationType, scoreIndication, indication, scoreCaution, caution, sortWeight, fineGrainPriority) values \n");
			aStr.append("(").append(DBC.fixString(fk_advisoryID)).append(",");
			aStr.append(DBC.fixString(drugRecHID)).append(",");
			aStr.append(DBC.fixString(preference)).append(",");
			aStr.append(DBC.fixString(action)).append(",");
			aStr.append(DBC.fixString(relationType)).append(",");
			aStr.append(scoreIndication).append(",");
			aStr.append(DBC.fixString(indication)).append(",");
			aStr.append(scoreCaution).append(",");
			aStr.append(DBC.fixString(caution)).append(",");
			aStr.append(sortWeight).append(",");
			aStr.append(fineGrainPriority).append("  ) \n");
			return aStr.toString();
	}
	/**
	 * Within a run of consecutive rows that share an action text, the action, preference and
	 * drugRecHID are cleared on every row after the first. For example, A with indication 1, A
	 * with indication 2, then B gives A, a blank row with indication 2, then B. A null or empty
	 * list gives null, and a single row comes back as the same list.
	 */
	public ArrayList<DrugRecommendationDisplay> clearRedundantDrugActions(ArrayList<DrugRecommendationDisplay> listDrugRecs)
	{
		if ((null == listDrugRecs) ||
			(listDrugRecs.size() <= 0))
		{
			return null;
		}
		ArrayList<DrugRecommendationDisplay> resultList = new ArrayList<DrugRecommendationDisplay>();
	
		ArrayList<DrugRecommendationDisplay> listToProcess = listDrugRecs; // already sorted by the query
		int nDrRecs = listToProcess.size();
		if (nDrRecs <= 1)
		{
			return listToProcess;
		}
		// The reference row changes only when a new action appears. Clearing a repeated row
		// therefore never affects the comparison, which always uses the first row of the run.
		DrugRecommendationDisplay refDr = listToProcess.get(0);
		resultList.add(refDr);
		for (int j=1; j < nDrRecs; j++)
		{
			DrugRecommendationDisplay newDr = listToProcess.get(j);
			String refAction = refDr.getDrugAction();
			String newAction = newDr.getDrugAction();
			if (newAction.equals(refAction))
			{
				// reset fields
				newDr.setDrugAction(null);
				newDr.setPreference(null);
				newDr.setDrugRecHID(null);
				
				resultList.add(newDr);
			}
			else
			{
				refDr = newDr;
				resultList.add(refDr);
			}
		}
		
		// Only logs the final rows.
		for (int k=0; k < resultList.size(); k++)
		{
			DrugRecommendationDisplay aDrDisplay = resultList.get(k);
			String action = aDrDisplay.getDrugAction();
			String indication = aDrDisplay.getIndication();
			String caution =aDrDisplay.getCaution();
			LogUtility.debug(" action: "+action+" ind: "+indication+" caution: "+caution);
		}
		
		return resultList;
	}
	
	/* just for debugging  */
	public void debugPrintRecommendedMessages(Collection<Action> actions)
	{
		// Logs the type, label and text of actions whose class is "Message"; each such action is
		// cast to Message.
		Iterator<Action> it = actions.iterator();
		while (it.hasNext())
		{
			Action anAction = it.next();
			String actionClass = anAction.getAction_class();
			if (actionClass.equals("Message"))
			{
				Message aMsg = (Message)anAction;
				LogUtility.warn("dPRM-- Type: "+aMsg.getMessage_type()+" label: "+aMsg.getLabel());
				LogUtility.warn("dPRM-- Content: "+aMsg.getMessage());
			}
		}
	}

	/**
	 * Only logs an add/delete recommendation: its action, drug string and specific drugs, then its
	 * substitution drug with that drug's relations. It writes no rows.
	 */
	public void printInfoAddDelDrug(Add_Delete_Drug_Recommendation addDelRec)
	{
		String action = addDelRec.getDrug_action_type();
		String drugString = addDelRec.getDrug_to_add_string();
		String drugList = "";
		if (addDelRec.hasSpecific_drug())
		{
			ArrayList<String> specificDrugs = (ArrayList<String>)addDelRec.getSpecific_drug();
			for (int k=0; k < specificDrugs.size(); k++)
			{
				drugList = drugList + specificDrugs.get(k)+",";
			}
		}
		LogUtility.warn(" addDelRec: "+action+":"+drugString+":"+drugList);
		
		// Logs "None" and stops when there is no substitution drug.
		Add_Delete_Drug_Recommendation assocDrug = addDelRec.getAssociated_substitution_drug();
		if (null == assocDrug)
		{
			LogUtility.warn("   assoc: None");
			return;
		}
		String assocDrugAction = assocDrug.getDrug_action_type();
		String assocDrugString = assocDrug.getDrug_to_add_string();		
		if (assocDrug.hasSpecific_drug())
		{
			ArrayList<String> specificDrugs = (ArrayList<String>)assocDrug.getSpecific_drug();
			drugList = "";
			for (int k=0; k < specificDrugs.size(); k++)
			{
				drugList = drugList + specificDrugs.get(k)+",";
			}
		}
		LogUtility.warn("&&&& assoc: "+assocDrugAction+":"+assocDrugString+":"+drugList);
		
		if (assocDrug.hasEvaluated_drug_relation())
		{
			Collection<Evaluated_Drug_Relation> drugRelations = assocDrug.getEvaluated_drug_relation();
			Iterator sIter = drugRelations.iterator();
			while (sIter.hasNext())
			{
				Evaluated_Drug_Relation aDrugRelation = (Evaluated_Drug_Relation)sIter.next();
				LogUtility.warn("&&&&&&&& has relationType: "+aDrugRelation.getRelation_type()+
						" condition: "+aDrugRelation.getCondition_or_drug());
			}
		}
		else
		{
			LogUtility.warn("&&&&&&&& No indications/contraindications found ");
		}
		
		
	}
}
