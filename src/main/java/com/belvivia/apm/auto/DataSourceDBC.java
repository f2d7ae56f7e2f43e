/*
 * Reads one patient's records from SQL tables and hands each row to an IDataImporter cache. The
 * record types are prescriptions, mapped diagnoses, NYHA health factors, procedures, labs, a CKD
 * flag, allergies, vitals and demographics, all selected by station and patient id. Each obtain
 * method builds its query text with sqlEscape around every literal. It passes the text to the
 * inherited _dest.query together with an anonymous SQLObject. That object's row method converts
 * one result row and calls the matching cache method, and its pre and post methods, where present,
 * log the seconds elapsed since the method began. Most queries keep only rows dated before
 * midnight after the session day.
 */
package com.belvivia.apm.auto;

import com.belvivia.utility.LogUtility;
import com.belvivia.utility.sql2.DBCUtil;
import com.belvivia.utility.sql2.SQLObject;

import edu.stanford.smi.eon.execEngine.IDataImporter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class DataSourceDBC extends DBCUtil
{
	/**
	 * Every row callback calls this importer, and no method here assigns it, so it must be set
	 * before any obtain method runs or the first row throws a NullPointerException.
	 */
	protected IDataImporter _dataImporter 								= null;
	protected String _caseID										= null;
	private String strNumberDaysAfterDischargeDate					= _properties.getProperty("NUMBEROFDAYS_AFTER_DISCHARGE");
	protected boolean _isForHospitalization 						= false;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
	
	/**
	 * One formatter is shared by all instances; it prints at least one integer digit and exactly
	 * two decimals, so 1.234 seconds is logged as 1.23.
	 */
	private static NumberFormat _numberFormat						= new DecimalFormat ("#0.00");

    // doubles single quotes so a value cannot end the SQL string literal it is placed in
    private static String sqlEscape(String value)
    {
    	// For example ab'c becomes ab''c, which SQL reads back as ab'c; a null argument stays
    	// null, and string concatenation then writes it into the query as the four letters null.
    	return value == null ? null : value.replace("'", "''");
    }

    protected void obtainMedications(String sta3n,String patientSID, String sessionTime, String hospitalizationID)
	{
    	// The left outer join keeps prescriptions that have no MPR row, leaving MPRValue NULL;
    	// grouping on the four prescription columns collapses several MPR rows into one row
    	// holding the highest value. Unlike most queries here, there is no session-day cutoff.
    	String query = "SELECT aprs.ingredient, \n" +
    			"       aprs.rxStatus, \n" +
    			"       aprs.issueDate, \n" +
    			"       aprs.dailyDose, \n" +
    			"       max(mp.MPR_Today) as MPRValue \n" +
    			"FROM AthenaPrescriptionActive aprs left outer join \n" +
    			"  AthenaMPR mp on \n" +
    			"   mp.sta3n = aprs.sta3n and \n" +
    			"   mp.patientSID = aprs.patientSID and \n" +
    			"   mp.nationalDrugIEN = aprs.nationalDrugIEN \n"+
    			"WHERE aprs.sta3n = '" + sqlEscape(sta3n) + "' \n"+
    			"  and aprs.patientSID = '" + sqlEscape(patientSID) + "' \n"+
    			"GROUP BY aprs.ingredient, aprs.rxStatus,aprs.issueDate, aprs.dailyDose \n"+
    			"order by aprs.ingredient, aprs.rxStatus,aprs.issueDate, aprs.dailyDose \n" ;
 		LogUtility.warn(" obtainMeds query: "+query);
    	// Taken before the query is sent and declared final so the anonymous callbacks can read
    	// it; pre and post both measure from this moment.
    	final long start						= System.currentTimeMillis();
		_dest.query(query, new SQLObject() 
			{
        		// These fields belong to one callback object that is reused for every row, and
        		// each row overwrites them before use.
        		String med				        		= null;
				String rxStatus							= null;
				Timestamp issueDate						= null;
				float dailyDose							= 0;
				float mprValue							= 0;

		        public void pre(ResultSet rs) throws SQLException
		        {
		        	long now 							= System.currentTimeMillis();
		    		// The difference is in milliseconds, so dividing by 1000.0F gives seconds,
		    		// e.g. 2500 ms becomes 2.5 and is logged as 2.50; every pre and post below
		    		// repeats this.
		    		float duration						= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainMeds..start - QueryDone: " + _numberFormat.format(duration));
		        }
		        
        		public void row(ResultSet rs) throws SQLException
        		{
        			// A NULL ingredient or rxStatus makes trim throw, and nothing in row catches
        			// it, so the exception leaves the callback.
        			med				= rs.getString("ingredient").trim();
					rxStatus		= rs.getString("rxStatus").trim();
					issueDate		= rs.getTimestamp("issueDate");
					dailyDose		= rs.getFloat("dailyDose");
					// JDBC getFloat returns 0 for SQL NULL, so a prescription without an MPR row
					// is cached with mprValue 0.
					mprValue		= rs.getFloat("MPRValue");
					// Timestamp.toString gives the JDBC escape form yyyy-mm-dd hh:mm:ss.fffffffff;
					// rxStatus is read, but the call passes the fixed status "active" and true
					// instead.
					_dataImporter.cachePrescription(med, dailyDose, issueDate.toString(), null, true, "active", mprValue, null);
        		}
        		
        		public void post()
        		{
        			long now						= System.currentTimeMillis();
		    		float duration					= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainMeds..start - savedIntoEON: " + _numberFormat.format(duration));
        		}
			});	
	}
    
    protected void obtainDiagnosis(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
    {
    	// The inner join passes only conditions with a mapping row, and a code mapped to two KB
    	// names yields two rows. For the cutoff, convert to varchar(10) keeps the first ten
    	// characters of the session time, its yyyy-mm-dd date, and dateadd adds one day, so every
    	// row up to the end of the session day passes.
    	String query = "SELECT iref.KBName, diag.last_date \n"+
    			"FROM AthenaConditions diag \n" +
     			"  join AutoPMMap_ICD9 iref on \n" +
    			"    iref.icd = diag.icd9_1 \n" +
    			"WHERE diag.sta3n = '" + sqlEscape(sta3n) + "' \n"+
    			"  and diag.patientSID = '" + sqlEscape(patientSID) + "' \n"+
    			"  and diag.last_date < dateadd(dd,1,convert(varchar(10),'" + sqlEscape(sessionTime) +"',111)) \n"+
    			"ORDER BY diag.last_date, iref.KBName";
		    	
    	final long start						= System.currentTimeMillis();
		_dest.query(query, new SQLObject() 
			{
				String kbName							= null;
				String lastDate							= null;
			
				public void pre(ResultSet rs) throws SQLException
		        {
		        	long now 							= System.currentTimeMillis();
		    		float duration						= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainDiagnosis..start - QueryDone: " + _numberFormat.format(duration));
		        }
		        
        		public void row(ResultSet rs) throws SQLException
        		{
        			kbName				= rs.getString("KBName").trim();
        			// The date is taken as the driver's string form and passed on as text.
        			lastDate			= rs.getString("last_date").trim();

        			_dataImporter.cacheNoteEntry(kbName, lastDate);
        		}
        		
        		public void post()
        		{
					long now						= System.currentTimeMillis();
		    		float duration					= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainDiagnosis..start - savedIntoEON: " + _numberFormat.format(duration));
        		}
			});	
    }
    
    protected void obtainHealthFactors(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
	{
    	//to get NYHA class from Health Factors
    	String KBName_HFNYHA					= "HF signs and symptoms";
    	// Every health factor up to the cutoff is fetched; the NYHA filter runs in row, not in
    	// SQL.
    	String query							= "SELECT hf.HFType, hf.HFDateTime \n"+
    			"FROM AthenaHealthFactors hf \n"+
    			"WHERE hf.sta3n = '" + sqlEscape(sta3n) + "' \n"+
    			"  and hf.patientSID = '" + sqlEscape(patientSID) + "' \n"+
    			"  and hf.HFDateTime < dateadd(dd,1,convert(varchar(10),'" + sqlEscape(sessionTime) + "',111)) \n"+
    			"ORDER BY hf.HFDateTime";
    	
		final long start						= System.currentTimeMillis();
		_dest.query(query, new SQLObject() 
			{
				String hfType				    		= null;
				String hfDateTime						= null;
				
				public void pre(ResultSet rs) throws SQLException
		        {
		        	long now 							= System.currentTimeMillis();
		    		float duration						= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainHealthFactors..start - QueryDone: " + _numberFormat.format(duration));
		        }
		        
        		public void row(ResultSet rs) throws SQLException
        		{
        			// The indexOf test is case-sensitive, so a type spelled with lower-case nyha
        			// is skipped; skipped rows return before HFDateTime is read, so a NULL date on
        			// them does no harm.
        			hfType				= rs.getString("HFType").trim();
        			//look for only NYHA types for now
        			if(hfType.indexOf("NYHA") == -1)
        				return;
					hfDateTime		= rs.getString("HFDateTime").trim();
					// Every NYHA row is cached under the same KB name, with the factor type as its
					// value, through the three-argument overload.
					_dataImporter.cacheNoteEntry(KBName_HFNYHA, hfType, hfDateTime);
					LogUtility.debug(" DataSource.cacheNoteEntry(HealthFactors): kbName: " + KBName_HFNYHA + " hfType:" + hfType + " date: " + hfDateTime);
        		}
        		
        		public void post()
        		{
        			long now						= System.currentTimeMillis();
		    		float duration					= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainHealthFactors..start - savedIntoEON: " + _numberFormat.format(duration));
        		}
			});			
	}
    
    protected void obtainProcedures(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
	{

    	// distinct removes repeated name and time pairs; this callback has no pre or post, so no
    	// timings are logged for procedures.
    	String query = "SELECT distinct apr.KBName, apr.VProcedureDateTime \n"+
    			"FROM dbo.AthenaProcedures apr \n"+
    			"WHERE apr.sta3n = '" + sqlEscape(sta3n) + "' \n"+
    			"  and apr.patientSID = '" + sqlEscape(patientSID) + "' \n"+
    			"  and apr.VProcedureDateTime < dateadd(dd,1,convert(varchar(10),'" + sqlEscape(sessionTime) + "',111)) \n"+
    			"ORDER BY apr.VProcedureDateTime, apr.KBName";
		_dest.query(query, new SQLObject() 
			{
				String kbName							= null;
				String visitDatetime					= null;
				public void row(ResultSet rs) throws SQLException
        		{
					kbName						= rs.getString("KBName").trim();
					visitDatetime				= rs.getString("VProcedureDateTime").trim();
					LogUtility.warn("obtainProcedures..kbName: " + kbName + " datetime: " + visitDatetime);
					_dataImporter.cacheNoteEntry(kbName, visitDatetime);
        		}
			});			
	}
    
    protected void obtainLabResults(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
	{
		
    	String query = "SELECT apr.lab, apr.value, apr.Timestamp \n"+
    			"FROM AthenaStudies apr \n"+
    			"WHERE apr.sta3n = '" + sqlEscape(sta3n) + "' \n"+
    			"  and apr.patientSID = '" + sqlEscape(patientSID) + "' \n"+
    			"  and apr.Timestamp < dateadd(dd,1,convert(varchar(10),'" + sqlEscape(sessionTime) + "',111)) \n"+
    			"ORDER BY apr.Timestamp, apr.lab";
    	
		final long start						= System.currentTimeMillis();
		_dest.query(query, new SQLObject() 
			{
				String kbName							= null;
				String specimenDatetime					= null;
				String resultValue						= null;
				float fLabValue							= 0;

				public void pre(ResultSet rs) throws SQLException
		        {
		        	long now 							= System.currentTimeMillis();
		    		float duration						= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainLabs..start - QueryDone: " + _numberFormat.format(duration));
		        }
		        
        		public void row(ResultSet rs) throws SQLException
        		{
        			// These two trims sit outside the try, so a NULL lab name or timestamp throws
        			// out of row instead of being logged.
        			kbName						= rs.getString("lab").trim();
					specimenDatetime			= rs.getString("Timestamp").trim();
					resultValue					= rs.getString("value");
					
					try
					{
						// Length is checked before trimming, so a value of two blanks passes here,
						// trims to empty, and parseFloat throws a NumberFormatException that is
						// logged as a warning.
						if (resultValue == null || resultValue.length() <= 0)
							return;
						// The comparison is case-insensitive but untrimmed, so " x" falls through
						// to parseFloat and is logged as not a float.
						if (resultValue.equalsIgnoreCase("canc") || resultValue.equalsIgnoreCase("x"))
							return;
						resultValue = resultValue.trim();
						fLabValue				= Float.parseFloat(resultValue);
						_dataImporter.cacheNumericEntry(kbName, fLabValue, specimenDatetime);
						LogUtility.debug("DateSource.cacheNumericEntry(labs) kbName: " + kbName + " value: " + fLabValue + " dateTime: " + specimenDatetime);
					}
					catch (NumberFormatException e)
					{
						LogUtility.warn("DataSource lab " + kbName + " has value: " + resultValue + " is not a float");
					}
					catch (Exception ee)
					{
						// Any other failure, including one from cacheNumericEntry, is logged and
						// swallowed, so later rows are still processed.
						LogUtility.error("DataSource lab " + kbName + " value: " + resultValue + " time: " + specimenDatetime + " error in saving");
					}
        		}
        		
        		public void post()
        		{
        			long now						= System.currentTimeMillis();
		    		float duration					= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainLabs..start - savedIntoEON: " + _numberFormat.format(duration));
        		}
			});		
	}
    
    protected void obtainCKDData(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
   	{
       	// The session time is echoed back as a column so each cached flag is dated at the session;
       	// there is no date filter, so every flag row for the patient is read.
       	String query = "SELECT CKDFlag, '" + sqlEscape(sessionTime) + "' as sesTime \n"+
       			"FROM AthenaCKD apr \n"+
       			"WHERE apr.sta3n = '" + sqlEscape(sta3n) + "' \n"+
       			"  and apr.patientSID = '" + sqlEscape(patientSID) + "' \n";
       			
		final long start						= System.currentTimeMillis();
		_dest.query(query, new SQLObject() 
			{
				String strCKDStage						= null;
				String sesTime							= null;
				float fCKDStage							= 0;

				public void pre(ResultSet rs) throws SQLException
		        {
		        	long now 							= System.currentTimeMillis();
		    		float duration						= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainCKDData..start - QueryDone: " + _numberFormat.format(duration));
		        }
		        
        		public void row(ResultSet rs) throws SQLException
        		{
					strCKDStage					= rs.getString("CKDFlag");
					sesTime						= rs.getString("sesTime").trim();
					
					try
					{
						// A NULL or blank flag is skipped.
						if (strCKDStage != null && strCKDStage.trim().length() > 0)
						{
							// parseFloat ignores the surrounding blanks. A non-numeric flag makes it
							// throw; the catch logs it and that row is not cached.
							fCKDStage = Float.parseFloat(strCKDStage);
							// For example a flag of " 3 " is cached as 3.0 under CKDflag at the
							// session time.
							_dataImporter.cacheNumericEntry("CKDflag", fCKDStage, sesTime);
							LogUtility.debug("DateSource.cacheNumericEntry for CKDflag..value: " + fCKDStage + " dateTime: " + sesTime);
						}
					}
					catch (Exception ee)
					{
						// fCKDStage is a field of the callback, so after a failed parse it still
						// holds the previous row's value, or 0 on the first row.
						LogUtility.error(" ObtainCKDData error in fCKDStage: " + fCKDStage);
					}
        		}
        		
        		public void post()
        		{
        			long now						= System.currentTimeMillis();
		    		float duration					= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainCKDData..end - savedIntoEON: " + _numberFormat.format(duration));
        		}
			});		
   	}
    
    protected void obtainAllergies(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
	{
    	// Same end-of-session-day cutoff as the diagnosis query, with rows ordered by origination
    	// time.
    	String query = "SELECT apr.substance, apr.reaction, apr.originationDatetime \n"+
    			"FROM dbo.AthenaAllergies apr \n"+
    			"WHERE apr.sta3n = '" + sqlEscape(sta3n) + "' \n"+
    			"  and apr.patientSID = '" + sqlEscape(patientSID) + "' \n"+
    			"  and apr.originationDatetime < dateadd(dd,1,convert(varchar(10),'" + sqlEscape(sessionTime) + "',111)) \n"+
    			"ORDER BY apr.originationDatetime ";
    	
		final long start						= System.currentTimeMillis();
		_dest.query(query, new SQLObject() 
			{
				String substance						= null;
				String reaction							= null;
				String origDatetime						= null;

				public void pre(ResultSet rs) throws SQLException
		        {
		        	long now 							= System.currentTimeMillis();
		    		float duration						= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainAllergies..start - QueryDone: " + _numberFormat.format(duration));
		        }
		        
        		public void row(ResultSet rs) throws SQLException
        		{
        			substance					= rs.getString("substance").trim();
					reaction					= rs.getString("reaction").trim();
					// Unlike substance and reaction, this value is not trimmed, so a NULL
					// origination time reaches the importer unchanged, while a NULL substance or
					// reaction throws at trim.
					origDatetime				= rs.getString("originationDatetime");
					_dataImporter.cacheAdverseEvent(substance, reaction,  origDatetime);
        		}
        		
        		public void post()
        		{
        			long now						= System.currentTimeMillis();
		    		float duration					= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainAllergies..start - savedIntoEON: " + _numberFormat.format(duration));
        		}
			});		
	}
    
    protected void obtainVitals(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
	{
     	String query = "SELECT vt.measurement, vt.value, vt.Timestamp \n"+
    			"FROM AthenaVitals vt \n"+
    			"WHERE vt.sta3n = '" + sqlEscape(sta3n) + "' \n"+
    			"  and vt.patientSID = '" + sqlEscape(patientSID) + "' \n"+
    			"  and vt.Timestamp < dateadd(dd,1,convert(varchar(10),'" + sqlEscape(sessionTime) + "',111)) \n"+
    			"ORDER BY vt.Timestamp, vt.measurement";
    	
		final long start						= System.currentTimeMillis();
		_dest.query(query, new SQLObject() 
			{
				String kbName							= null;
				String measurementDatetime				= null;
				String resultValue						= null;
				float fValue							= 0;

				public void pre(ResultSet rs) throws SQLException
		        {
		        	long now 							= System.currentTimeMillis();
		    		float duration						= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainVitals..start - QueryDone: " + _numberFormat.format(duration));
		        }
		        
        		public void row(ResultSet rs) throws SQLException
        		{
        			kbName						= rs.getString("measurement").trim();
					measurementDatetime			= rs.getString("Timestamp").trim();
					resultValue					= rs.getString("value");
					try
					{
						// As with labs, a value of blanks passes this check, trims to empty, and
						// fails in parseFloat, which is logged as an error.
						if (resultValue != null && resultValue.length() > 0)
						{
							resultValue = resultValue.trim();
							fValue				= Float.parseFloat(resultValue);
							_dataImporter.cacheNumericEntry(kbName, fValue, measurementDatetime);
						}							
					}
					catch (NumberFormatException e)
					{
						// Only parse failures are caught here; any other exception from
						// cacheNumericEntry leaves row.
						LogUtility.error("obtainVitals " + kbName + " has value: " + resultValue + " is not a float");
					}

        		}
        		
        		public void post()
        		{
        			long now						= System.currentTimeMillis();
		    		float duration					= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainVitals..start - savedIntoEON: " + _numberFormat.format(duration));
        		}
			});		

	}//end of obtainVitals
    
    protected void obtainEjectionFractions(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
  	{

    }
    
    protected void obtainAgeRaceSex(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
 	{
    	
    	// Age is whole years: datediff counts days and dividing by 365.25 before floor gives,
    	// e.g., 3652 days as 9.998, so 9, and 3653 days as 10. The left join supplies the mapped
    	// race name when one exists and the raw race otherwise.
    	String query = "SELECT pt.sex, '" + sqlEscape(sessionTime) + "' as dateReference,  \n"+
    			"floor( datediff( day, pt.DOB, '" + sqlEscape(sessionTime) + "')/365.25 ) as age, \n" +
    			"case when rc.KBName is null then pt.race \n" +
    			"   else rc.KBName \n" +
    			"end as race \n" +
    			"FROM AthenaDemographics pt \n"+
    			" left outer join AutoPMMap_Race rc on \n" +
    			"  rc.Race = pt.race \n" +
    			"WHERE sta3n = '" + sqlEscape(sta3n) + "' \n"+
    			"  and patientSID = '" + sqlEscape(patientSID) + "' \n";
		
		final long start						= System.currentTimeMillis();
		_dest.query(query, new SQLObject() 
			{
				String race							= null;
				String sex							= null;
				String age							= null;
				String dateReference				= null;
				float fValue								= 0;

				public void pre(ResultSet rs) throws SQLException
		        {
		        	long now 							= System.currentTimeMillis();
		    		float duration						= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainAgeRaceSex..start - QueryDone: " + _numberFormat.format(duration));
		        }
		        
        		public void row(ResultSet rs) throws SQLException
        		{
					// If the patient's race is NULL and has no mapping, the case yields NULL and
					// trim throws before anything is cached.
					race						= rs.getString("race").trim();
					sex							= rs.getString("sex");
					dateReference				= rs.getString("dateReference");	
					age							= rs.getString("age");
					// Race is cached before sex is examined, so a NULL sex that throws at equals
					// still leaves race cached.
					_dataImporter.cacheDemographics("Race", race);
					String kbSex				= sex;
					// Only M and F are translated, case-sensitively; any other code is cached as
					// it stands.
					if(sex.equals("M"))
						kbSex				= "Male";
					else if(sex.equals("F"))
						kbSex				= "Female";
					_dataImporter.cacheDemographics("Sex", kbSex);
					LogUtility.debug("DataSource.cacheDemographics Sex: " + sex + " kbSex: " + kbSex);

					try
					{
						// A NULL date of birth makes the age column NULL, and then no Age entry is
						// cached.
						if (age != null && age.length() > 0)
						{
							age = age.trim();
							fValue			= Float.parseFloat(age);
							// The age is dated with the echoed session time, the same reference
							// the SQL used to compute it.
							_dataImporter.cacheNumericEntry("Age", fValue, dateReference);							
							LogUtility.debug("DataSource.cacheNumericEntry age: " + fValue + " dateRef: " + dateReference);
						}
					}
					catch (NumberFormatException e)
					{
						LogUtility.error("obtainAgeRaceSex : " + age + " is not a number");
					}
        		}
        		
        		public void post()
        		{
        			long now						= System.currentTimeMillis();
		    		float duration					= (now - start) / 1000.0F;
		    		LogUtility.warn("ObtainAgeRaceSex..start - savedIntoEON: " + _numberFormat.format(duration));
        		}
			});			

	}//end of obtainAgeRaceSex
    
    protected void obtainCurrentHospData(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
	{
		
    }
    
    public String[] obtainHospitalizationDates(String sta3n, String patientSID, String hospitalizationID)
	{
    	return new String[2];
    	
	}
    
    private String getStopTimeForDrugs(String sessionTime, String hospitalizationID) throws Exception
    {
    	return null;
    }

}
