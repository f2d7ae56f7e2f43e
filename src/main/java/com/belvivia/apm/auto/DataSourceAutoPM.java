/*
 * Acts as an EON execution-engine data source that loads one patient's record into the engine.
 * loadData checks the ids, splits the patient id into sta3n and patientSID, switches the data
 * importer to that case and then runs each obtain method for one clinical category. The caller
 * sets the importer, the case id and the PCA session through setters; _dataImporter and _caseID
 * are declared in DataSourceDBC. updateKB forwards to the importer and logs failures instead of
 * throwing them.
 */
package com.belvivia.apm.auto;

import com.belvivia.utility.LogUtility;

import edu.stanford.smi.eon.execEngine.IDataImporter;
import edu.stanford.smi.eon.execEngine.IDataSource;
import edu.stanford.smi.eon.kbhandler.KBHandler;
import edu.stanford.smi.eon.pca.PCASession_Imp;

import java.util.ArrayList;
import java.util.List;

public class DataSourceAutoPM extends DataSourceDBC implements IDataSource {

	/**
	 * Set only through setPCA and stays null until then.
	 */
	private PCASession_Imp m_PCA = null;
	
	public DataSourceAutoPM() {
		super();
	}
	
	@Override
	public void setDataImporter(IDataImporter aDataImporter) {
		this._dataImporter = aDataImporter;
	}

	public void setPCA(PCASession_Imp aPCA) {
		this.m_PCA = aPCA;
	}
	
	@Override
	public PCASession_Imp getPCA() {
		return this.m_PCA;
	}


	@Override
	public IDataImporter getDataImporter() {
		return this._dataImporter;
	}

	@Override
	public String getCaseID() {
		return this._caseID;
	}
	
	@Override
	public void setCaseID(String anID) {
		this._caseID = anID;
	}

	/**
	 * Exceptions from the importer are logged and swallowed, so callers never see them here; a
	 * null importer is logged and nothing else happens.
	 */
	@Override
	public void updateKB(KBHandler aKBHandler) {
		if (_dataImporter == null) {
			LogUtility.error("updateKB called with null _dataImporter ");
			return;
		}
		try{
			_dataImporter.updateKB( aKBHandler );
		} catch (Exception ex) {
			LogUtility.error("_dataImporter updateKB error  ");
			ex.printStackTrace();
		}
	}

	/**
	 * patientID and sessionTime must be non-null, and patientID must split into at least two
	 * underscore parts, or the method logs and throws. hospitalizationID may be null and is passed
	 * through unchanged. setDataImporter must be called first because the importer is used below
	 * without a null check.
	 */
	@Override
	public void loadData(String patientID, String hospitalizationID, String sessionTime) throws Exception {
		if (patientID == null) {
			String exception = "loadData -- Null patientID: " + patientID;
			LogUtility.error(exception);
			throw new Exception(exception);
		}

		if (sessionTime == null) {
			String exception = "loadData -- Null sessionTime: " + sessionTime;
			LogUtility.error(exception);
			throw new Exception(exception);
		}

		List<String> components = getUnderscoreDelimitedList(patientID);

		if ((components == null) || (components.size() < 2)) {
			String exception = "loadData -- patientID: " + patientID + " cannot be parsed into sta3n, patientSID components";

			LogUtility.error(exception);
			throw new Exception(exception);
		}

		LogUtility.debug(" loadData start --- patientID:" + patientID + " sessionTime: " + sessionTime + " hospitalizationID: "
				+ hospitalizationID);

		// This runs before the obtain calls so the importer is already on this patient and session
		// time when they run.
		this._dataImporter.changeCase(patientID, sessionTime);

		LogUtility.debug(" loadData --- changeCase called ");

		// Parts after the second are ignored: "0888_9999_1" gives sta3n "0888" and patientSID
		// "9999".
		String sta3n = components.get(0);
		String patientSID = components.get(1);

		obtainMedications(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainDiagnosis(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainProcedures(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainLabResults(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainVitals(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainHealthFactors(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainAgeRaceSex(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainAllergies(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainCKDData(sta3n, patientSID, sessionTime, hospitalizationID);

		LogUtility.warn(" loadData into EON completed --- patientID:" + patientID + " sessionTime: " + sessionTime);
	}
	
	/***
	 * getUnderscoreDelimitedList - splits a patient id of form 0888_9999 into {0888,9999}
	 * Note 0888_9999 is really sta3n 0888, pt_sid 9999
	 * 
	 * 
	 * @param input - string of format 0888_9999
	 * @return list of strings formed by breaking up the input at each underscore
	 */
	public static List<String> getUnderscoreDelimitedList(String input) {
		// Null input returns null, and loadData treats that as an id it cannot parse.
		if (input == null) {
			return null;
		}
		
		List<String> result = new ArrayList<String>();
		
		int index = -1;
		String nextLeg = input;
		// Each pass cuts off the text before the first underscore, and empty pieces are kept: "_9"
		// gives ["", "9"].
		while (nextLeg.contains("_")) {
			index = nextLeg.indexOf("_");
			result.add(nextLeg.substring(0, index));		
			nextLeg = nextLeg.substring(index + 1, nextLeg.length());
		}
				
		// A trailing underscore leaves an empty remainder, which is dropped: "0888_" gives
		// ["0888"], so loadData rejects that id.
		if (nextLeg.length() != 0) {
			result.add(nextLeg);
		}
		
		return result;
	}
}
