/*
 * Sets up the source and destination database connections from the properties registered under
 * "AutoPMMultiProcessController". It then rebuilds the table that splits patients among worker
 * processes. The controller creates that properties instance before it constructs this class. Then
 * init must run before setPatientGroups, because init is what assigns _dest.
 */
package com.belvivia.multiProcess;

import com.belvivia.utility.LogUtility;
import com.belvivia.utility.PropertiesUtility;
import com.belvivia.utility.Timer;
import com.belvivia.utility.sql2.DBC;
import com.belvivia.utility.sql2.DataSource;

public class AutoPMMultiProcessDBC {
	public PropertiesUtility m_propertiesUtility = null;
	public DBC _dest = null;
	public DBC _src  = null;

	public AutoPMMultiProcessDBC() {
		try{
			m_propertiesUtility = PropertiesUtility.get( "AutoPMMultiProcessController" );
		} catch ( Exception ex ) {
			System.out.println( "AutoPMMultiProcessDBC constructor: unable to obtain Database set up information. ");
		}
	}
	
	
	/**
	 * The shown code only returns true or ends the process. A bad source or destination port calls
	 * System.exit(1) rather than returning false.
	 */
	public boolean init() {
		String      strPort           = m_propertiesUtility.getProperty( "SOURCE_DB_PORT" );
		int	    aPort             = 0;
		try {
			aPort = Integer.parseInt( strPort );
		} catch(Exception ex) {
			System.out.println( " Invalid SOURCE_DB_PORT: " + strPort );
			System.exit(1);
		}
		
		DataSource mySourceDS = DataSource.init( m_propertiesUtility.getProperty( "SOURCE_DB_SERVER" ),
				aPort,
				m_propertiesUtility.getProperty( "SOURCE_DB" ),
				null,
				null );
		_src = new DBC( mySourceDS );
		
		
		strPort           = m_propertiesUtility.getProperty( "DEST_DB_PORT" );
		try {
			aPort = Integer.parseInt( strPort );
		} catch(Exception ex) {
			System.out.println( " Invalid DEST_DB_PORT: " + strPort );
			System.exit(1);
		}
		
		DataSource myDestDS = DataSource.init( m_propertiesUtility.getProperty( "DEST_DB_SERVER" ),
				aPort,
				m_propertiesUtility.getProperty( "DEST_DB" ),
				null,
				null );
		_dest = new DBC( myDestDS );
		
		return true;
	}
	
	
	/*
	 * Rebuilds AthenaMultiProcGroups, assigning each patient in 
	 * AthenaDemographics to one of the 'n' processes (numbered 1..n) by
	 * taking a value derived from patient SID and birth date modulo n.
	 */
	public void setPatientGroups() {
		if ( !m_propertiesUtility.runThisFunction() ) return;
		int numProc = AutoPMMultiProcessController.m_numberProcesses;

		Timer t = Timer.start();

		String destDB = m_propertiesUtility.getProperty( "DEST_DB" );
		
		// All existing rows are deleted first, so each run fully replaces the previous assignment.
		_dest.update( "DELETE FROM " + destDB + ".dbo.AthenaMultiProcGroups" );
		
		String query =	"INSERT INTO " + destDB + ".dbo.AthenaMultiProcGroups " + "\n" +
        		" (sta3n, patientSID, patientName, processNumber) " + "\n" +
        		"SELECT distinct " + "\n" +
        		"     p.Sta3n " + "\n" +
        		"     ,p.PatientSID " + "\n" +
        		"     ,p.name " + "\n" +
        		"     ,(p.PatientSID + Datediff(dy,'1970-01-01',p.DOB))%" + numProc +"+1 " + "\n" +
        		"FROM " + "\n" +
        		"     " + destDB + ".dbo.AthenaDemographics p " + "\n";

		_dest.update( query );
		
		LogUtility.info( " setUpPatientGroups completed " );
		t.print();
	}
}
