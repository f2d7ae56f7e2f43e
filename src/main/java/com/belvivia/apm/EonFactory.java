package com.belvivia.apm;

import com.belvivia.apm.auto.DataSourceAutoPM;
import com.belvivia.utility.LogUtility;
import com.belvivia.utility.PropertiesUtility;

import edu.stanford.smi.eon.execEngine.IEON;
import edu.stanford.smi.eon.execEngine.StandInEON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds one guideline engine for each guideline ID (HTN, DM, CKD, Lipid, HF) whose
 * "<ID>_GUIDELINE_ID" property names the guideline it runs; each engine loads patients through
 * its own DataSourceAutoPM.
 */
public class EonFactory {
	public SimpleDateFormat DateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	/** SESSION_TIME from the properties, else now. */
	public String _strSessionTime;

	private PropertiesUtility _properties;
	private HashMap<String, IEON> _eonMap = new HashMap<String, IEON>();
	private HashMap<String, String> _guidelineIDMap = new HashMap<String, String>();

	public static EonFactory init(String propertiesName) {
		EonFactory result = new EonFactory();
		result._properties = PropertiesUtility.get(propertiesName);
		result._strSessionTime = result._properties.getProperty("SESSION_TIME");
		if (result._strSessionTime == null)
			result._strSessionTime = result.DateFormatter.format(new Date());
		return result;
	}

	/**
	 * False when no engine could be built.
	 */
	public boolean createEonMap() {
		String[] ids = { WorkflowManager.HTN_ID, WorkflowManager.DM_ID, WorkflowManager.CKD_ID,
				WorkflowManager.Lipid_ID, WorkflowManager.HF_ID };
		for (String id : ids) {
			String guidelineName = _properties.getProperty(id + "_GUIDELINE_ID");
			if (guidelineName == null)
				continue;
			_guidelineIDMap.put(id, guidelineName);
			_eonMap.put(id, new StandInEON(new DataSourceAutoPM()));
			LogUtility.info("Eon engine for " + id + ": " + guidelineName);
		}
		return !_eonMap.isEmpty();
	}

	public IEON getEonEngine(String id) {
		return _eonMap.get(id);
	}

	public String getGuidelineID(String id) {
		return _guidelineIDMap.get(id);
	}

	public HashMap<String, String> getGuidelineIDMap() {
		return _guidelineIDMap;
	}
}
