/*
 * Copies the auto run's patient data from the source database into the destination, and reads and
 * prunes the advisories stored there. Each insert method calls copyPatientRows, which empties a
 * destination table and refills it with the source rows whose sta3n and patientSID match a row in
 * the source's AthenaPtPerformanceMeasure. identifyPatients copies that table and
 * AthenaDemographics, so getPatients can later join the two in the destination.
 * getMaxAdvisorySequenceID, deleteSelectedAdvisories and updateGoalForHTN work only in the
 * destination. SQL errors are logged by DBC, not thrown, so a failed statement does not stop the
 * steps after it.
 */
package com.belvivia.apm.auto;

import com.belvivia.utility.LogUtility;
import com.belvivia.utility.sql2.DBCUtil;
import com.belvivia.utility.sql2.SQLObject;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

/**
 * The auto run's database work: the extract from the source database into the destination, the
 * patients to compute, and the clean-up and HTN goal text of stored advisories.
 */
public class AutoPMDBC extends DBCUtil
{
	/**
	 * Deletes one advisory (the ? is its advisoryID) with its child rows, children first.
	 */
	private static final String[] DELETE_ADVISORY = {
		"DELETE FROM AthenaAdvReference WHERE fk_actionHID IN (SELECT actionHID FROM AthenaAdvAction WHERE fk_advisoryID = ?)",
		"DELETE FROM AthenaAdvReference WHERE fk_evalRelationHID IN (SELECT r.evalRelationHID FROM AthenaAdvDrugEvalRelation r JOIN AthenaAdvDrugRecommendation d ON r.fk_drugRecHID = d.drugRecHID WHERE d.fk_advisoryID = ?)",
		"DELETE FROM AthenaAdvDrugEvalRelation WHERE fk_drugRecHID IN (SELECT drugRecHID FROM AthenaAdvDrugRecommendation WHERE fk_advisoryID = ?)",
		"DELETE FROM AthenaAdvDrugs WHERE fk_drugRecHID IN (SELECT drugRecHID FROM AthenaAdvDrugRecommendation WHERE fk_advisoryID = ?)",
		"DELETE FROM AthenaAdvMissingData WHERE fk_criterionPID IN (SELECT c.criterionPID FROM AthenaAdvCriterionEvaluation c JOIN AthenaAdvGoal g ON c.fk_goalHID = g.goalHID WHERE g.fk_advisoryID = ?)",
		"DELETE FROM AthenaAdvCriterionEvaluation WHERE fk_goalHID IN (SELECT goalHID FROM AthenaAdvGoal WHERE fk_advisoryID = ?)",
		"DELETE FROM AthenaAdvAction WHERE fk_advisoryID = ?",
		"DELETE FROM AthenaAdvDrugRecDisplay WHERE fk_advisoryID = ?",
		"DELETE FROM AthenaAdvDrugRecommendation WHERE fk_advisoryID = ?",
		"DELETE FROM AthenaAdvConclusion WHERE fk_advisoryID = ?",
		"DELETE FROM AthenaAdvExclusion WHERE fk_advisoryID = ?",
		"DELETE FROM AthenaAdvGoal WHERE fk_advisoryID = ?",
		"DELETE FROM AthenaAdvKey WHERE advisoryID = ?" };

	/**
	 * The patients to compute are those with a row in the source's AthenaPtPerformanceMeasure.
	 */
	public void identifyPatients()
	{
		// Every row of this table matches itself in copyPatientRows' EXISTS filter, so the whole
		// table is copied, except rows whose sta3n or patientSID is null.
		copyPatientRows("AthenaPtPerformanceMeasure");
		copyPatientRows("AthenaDemographics");
	}

	public void insertConditions()
	{
		copyPatientRows("AthenaConditions");
		copyPatientRows("AthenaCKD");
	}

	public void insertAllergies()
	{
		copyPatientRows("AthenaAllergies");
	}

	public void insertStudies()
	{
		copyPatientRows("AthenaStudies");
	}

	public void insertVitals()
	{
		copyPatientRows("AthenaVitals");
	}

	/**
	 * AthenaMPR goes with the active prescriptions and is filtered by the same patient set.
	 */
	public void insertPrescriptions()
	{
		copyPatientRows("AthenaPrescriptionActive");
		copyPatientRows("AthenaMPR");
	}

	public void insertHealthFactors()
	{
		copyPatientRows("AthenaHealthFactors");
	}

	public void insertExams()
	{
		copyPatientRows("AthenaExams");
	}

	public void insertProcedures()
	{
		copyPatientRows("AthenaProcedures");
	}

	/**
	 * Replaces the destination table's rows with the source table's rows of the identified
	 * patients, column by column under the same names.
	 */
	private void copyPatientRows(final String table)
	{
		// The table is emptied first, so a rerun replaces the previous extract instead of adding
		// to it. The delete still happens when the source query below then fails, which leaves the
		// table empty.
		_dest.update("DELETE FROM " + table);
		// EXISTS keeps each source row once, even when its patient has several performance measure
		// rows, because it does not join them in.
		String query = "SELECT t.* FROM " + table + " t WHERE EXISTS (SELECT 1 FROM AthenaPtPerformanceMeasure pm "
				+ "WHERE pm.sta3n = t.sta3n AND pm.patientSID = t.patientSID)";
		_src.query(query, new SQLObject()
			{
				String insert = null;
				int rows = 0;

				public void pre(ResultSet rs) throws SQLException
				{
					// pre runs once before the first row, so the INSERT text is built from the
					// result's own columns, and the destination table must have columns with the
					// same names. For columns a, b and c it gives INSERT INTO T (a,b,c) VALUES
					// (?,?,?).
					ResultSetMetaData md = rs.getMetaData();
					StringBuilder columns = new StringBuilder();
					StringBuilder marks = new StringBuilder();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						columns.append(i > 1 ? "," : "").append(md.getColumnName(i));
						marks.append(i > 1 ? "," : "").append("?");
					}
					insert = "INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")";
				}

				public void row(ResultSet rs) throws SQLException
				{
					// JDBC columns are 1-based, so value i comes from column i+1, which keeps the
					// values in the order of the ? marks.
					Object[] values = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < values.length; i++)
						values[i] = rs.getObject(i + 1);
					// Each row is a separate update on its own connection, so a row whose insert
					// fails is logged and the remaining rows are still inserted.
					_dest.update(insert, values);
					rows++;
				}

				public void post()
				{
					// Logs 0 for an empty result. When the query itself fails, DBC never calls
					// post, so no count is logged.
					LogUtility.warn("Extract " + table + ": " + rows + " rows");
				}
			});
	}

	/**
	 * The destination's patients with a guideline to do, keyed sta3n_patientSID.
	 */
	public TreeMap<String, PtPerformanceMeasure> getPatients()
	{
		// The keys sort as strings, so "640_10" comes before "640_9".
		final TreeMap<String, PtPerformanceMeasure> result = new TreeMap<String, PtPerformanceMeasure>();
		String query = "SELECT d.sta3n, d.patientSID, d.SSN as patientSSN, d.IEN as patientIEN, d.name as patientName, "
				+ "d.DOB as dateOfBirth, d.race, d.sex as gender, pm.BP_PerformanceMeasureKey, pm.DMStatus, pm.HTNStatus, "
				+ "pm.A1cLessThan9_PerformanceMeasureKey, pm.DM_Nephropathy_Key, pm.LDLLessThan100_PerformanceMeasureKey, "
				+ "pm.HF_PerformanceMeasureKey, pm.IHDStatus "
				+ "FROM AthenaPtPerformanceMeasure pm JOIN AthenaDemographics d ON d.sta3n = pm.sta3n AND d.patientSID = pm.patientSID";
		// Only patients with a row in both tables are returned, because the query is an inner
		// join.
		_dest.query(query, new SQLObject()
			{
				public void row(ResultSet rs) throws SQLException
				{
					PtPerformanceMeasure pt = new PtPerformanceMeasure(rs);
					// If several joined rows share a key, put keeps the last one.
					if (!pt.noneToDo())
						result.put(pt.sta3n + "_" + pt.patientSID, pt);
				}
			});
		return result;
	}

	/**
	 * The largest stored advisoryID, 0 when there is none.
	 */
	public int getMaxAdvisorySequenceID()
	{
		// A one-element array lets the anonymous handler write the result, which stays 0 if the
		// query fails. max over an empty table is SQL NULL, and getInt reads that as 0.
		final int[] result = { 0 };
		_dest.query("SELECT max(advisoryID) AS maxID FROM AthenaAdvKey", new SQLObject()
			{
				public void row(ResultSet rs) throws SQLException
				{
					result[0] = rs.getInt("maxID");
				}
			});
		return result[0];
	}

	/**
	 * Deletes these patients' advisories (ids sta3n_patientSID) for these guideline IDs, whose
	 * stored names the map gives, with all their child rows.
	 */
	public void deleteSelectedAdvisories(HashSet<String> patients, HashSet<String> guidelineIDs, HashMap<String, String> idToGuidelineName)
	{
		// The IDs are collected first and the deletes run afterwards, so no delete runs while a
		// query is still open.
		final List<Integer> advisoryIDs = new ArrayList<Integer>();
		for (String patient : patients) {
			List<String> components = DataSourceAutoPM.getUnderscoreDelimitedList(patient);
			// The first two parts are used as sta3n and patientSID, so an ID that splits into
			// fewer parts cannot be queried and is skipped.
			if (components.size() < 2)
				continue;
			for (String guidelineID : guidelineIDs) {
				// The map turns a short ID such as HTN into the name stored in
				// AthenaAdvKey.guidelineID. IDs the map does not hold are skipped.
				String guidelineName = idToGuidelineName.get(guidelineID);
				if (guidelineName == null)
					continue;
				_dest.query("SELECT advisoryID FROM AthenaAdvKey WHERE sta3n = ? AND patientSID = ? AND guidelineID = ?",
						new SQLObject()
						{
							public void row(ResultSet rs) throws SQLException
							{
								advisoryIDs.add(rs.getInt("advisoryID"));
							}
						}, components.get(0), components.get(1), guidelineName);
			}
		}
		// Every statement of DELETE_ADVISORY runs in array order for each advisory, children
		// before AthenaAdvKey. Each statement is its own update, so a failure is logged and the
		// next statement still runs.
		for (Integer advisoryID : advisoryIDs)
			for (String delete : DELETE_ADVISORY)
				_dest.update(delete, advisoryID);
		LogUtility.warn("Deleted advisories: " + advisoryIDs);
	}

	public void updateGoalForHTN(String bloodPressureText, int advisoryID)
	{
		// Sets patientData on every goal row of the advisory. The auto run test expects text like
		// "Blood Pressure = 135/94 on 03/24/2012".
		_dest.update("UPDATE AthenaAdvGoal SET patientData = ? WHERE fk_advisoryID = ?", bloodPressureText, advisoryID);
	}
}
