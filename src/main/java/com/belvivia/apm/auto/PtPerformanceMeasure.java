/*
 * Holds one patient's identifiers, demographics and performance-measure keys and statuses, plus a
 * guidelines to-do map string that decides which guidelines are run for that patient. The values
 * constructor takes the map as given. The ResultSet constructor reads one row and then derives the
 * map by passing the filled object to GuidelinesToDoMapper. noneToDo reports whether the map
 * equals the mapper's none-to-do constant. WorkflowManager reads this map one guideline index at a
 * time through GuidelinesToDoMapper.checkToDoAtIndex.
 */
package com.belvivia.apm.auto;

import com.belvivia.utility.LogUtility;

import java.sql.ResultSet;
import java.sql.Timestamp;

public class PtPerformanceMeasure {
	public int sta3n;
	public int patientSID;
	public String patientSSN;
	public String patientIEN;
	public String patientName;
	public Timestamp dateOfBirth;
	public String race;
	public String sex;
    public int  BP_PerformanceMeasureKey;
    public int DMStatus;
    public int HTNStatus;
    public int A1cLessThan9_PerformanceMeasureKey;
    public int  DM_Nephropathy_Key;
    public int LDLLessThan100_PerformanceMeasureKey;
    public int  HF_PerformanceMeasureKey;
    public int IHDStatus;
    /**
     * Its content is produced and read only through GuidelinesToDoMapper; fields in this class
     * never look inside it.
     */
    public String guidelinesToDoMap;
	/**
	 * Only the values constructor sets this, so objects built from a ResultSet keep it null and
	 * get the factory's default session time in WorkflowManager.
	 */
	public Timestamp effSessionDate;
	
	/**
	 * The map is stored as passed, not derived, and every status and measure key stays at its
	 * default of 0.
	 */
	public PtPerformanceMeasure(int i_sta3n,  int i_patientSID, String i_patientSSN, 
								String i_patientIEN, String i_patientName, Timestamp i_dateOfBirth,
								String i_race, String i_gender, String i_guidelinesToDoMap,
								Timestamp i_effSessionDate) {
		sta3n = i_sta3n;
		patientSID = i_patientSID;
		patientSSN = i_patientSSN;
		patientIEN = i_patientIEN;
		patientName = i_patientName;
		dateOfBirth = i_dateOfBirth;
		race = i_race;
		sex = i_gender;
		guidelinesToDoMap = i_guidelinesToDoMap;
		effSessionDate = i_effSessionDate;
	}

// Constructor that takes as input rs
	public PtPerformanceMeasure( ResultSet rs) {
		 // If any column read throws, the error is logged and the patient gets no guideline to do,
		 // since a to-do map derived from a partly read row would be wrong.
		 try {		  
	    	     this.sta3n = rs.getInt("sta3n");
	    	     this.patientSID = rs.getInt("patientSID");
	    	     this.patientSSN = rs.getString("patientSSN");
	    	     this.patientIEN = rs.getString("patientIEN");
	    	     this.patientName = rs.getString("patientName");
	    	     this.dateOfBirth = rs.getTimestamp("dateOfBirth");
	    	     this.race = rs.getString("race");
	    	     this.sex = rs.getString("gender");
	    	     this.BP_PerformanceMeasureKey = rs.getInt("BP_PerformanceMeasureKey");
	    	     this.DMStatus = rs.getInt("DMStatus");
	    	     this.HTNStatus = rs.getInt("HTNStatus");
	    	     this.A1cLessThan9_PerformanceMeasureKey = rs.getInt("A1cLessThan9_PerformanceMeasureKey");
	    	     this.DM_Nephropathy_Key = rs.getInt("DM_Nephropathy_Key");
	    	     this.BP_PerformanceMeasureKey = rs.getInt("BP_PerformanceMeasureKey");
	    	     this.LDLLessThan100_PerformanceMeasureKey = rs.getInt("LDLLessThan100_PerformanceMeasureKey");
	    	     this.IHDStatus = rs.getInt("IHDStatus");
	    	     this.HF_PerformanceMeasureKey = rs.getInt("HF_PerformanceMeasureKey");		 	 	    	
		      }		  	   // Try block ends here
		      catch (Exception e) {
		            LogUtility.error(e);
		            guidelinesToDoMap = GuidelinesToDoMapper.NONE_TO_DO_MAP;
		            return;
		      }
		   // The mapper receives this object only after every column has been read, so it sees
		   // complete statuses and keys.
		   guidelinesToDoMap = (new GuidelinesToDoMapper(this)).setGuidelinesToDo();
		}			
		
	public boolean noneToDo() {
		boolean result = false;
		// A null map, which the values constructor accepts, makes this call throw
		// NullPointerException.
		if ( guidelinesToDoMap.equals(GuidelinesToDoMapper.NONE_TO_DO_MAP)) {
			result = true;
		}
		return result;
	}

	}
