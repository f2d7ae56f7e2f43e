package com.belvivia.multiProcess;

import com.belvivia.utility.LogUtility;
import com.belvivia.utility.PropertiesUtility;

import java.io.IOException;

/**
 * multiProcess objects do the following:
 * -1- perform preparatory tasks, such as assigning patients to process groups
 * -2- runs multiple AutoPM processes
 * -3- waits a fixed time before exiting
 *
 * Initialization parameters, such as the number of processes, are stored in a
 * property file.
 */
public class AutoPMMultiProcessController {
	public static PropertiesUtility m_propertiesUtility;
	/**
	 * Static so AutoPMMultiProcessDBC can read the process count directly. The default of 3 holds
	 * only until the constructor parses NUMBER_PROCESSES.
	 */
	public static int	m_numberProcesses = 3;
	private AutoPMMultiProcessDBC	m_dbc = null;
	
	public static void main( String[] args ) {
		if ( args == null || args.length < 1 ) {          // Check if any parameters exist
			System.out.println("Error: no init file argument program exit ");
			System.exit(1);
		}
		System.out.println(  " property File: " + args[0] );
        new AutoPMMultiProcessController( args );
    }
	
    public AutoPMMultiProcessController ( String[] args ) {
		try {
    		System.out.println( " Start AutoPMMultiProcessController.... " );
    		// This must come before AutoPMMultiProcessDBC is built, because that class looks up
    		// the properties by this same name.
    		m_propertiesUtility = PropertiesUtility.create( "AutoPMMultiProcessController" ).initialize( args[0] );
    		String strNumProcs = m_propertiesUtility.getProperty( "NUMBER_PROCESSES" ); 
    		// A missing or non-numeric NUMBER_PROCESSES throws here, and the catch below logs it
    		// and exits with status 1.
    		m_numberProcesses  = Integer.parseInt( strNumProcs );
			LogUtility.info( " AutoPMMultiProcessController initialized, number Processes: " + m_numberProcesses );
			m_dbc = new AutoPMMultiProcessDBC();
			boolean initRes = m_dbc.init();
			if ( !initRes ) {
				System.out.println( " Unable to initialize AutoPMMultiProcessDBC ...." );
				System.exit( 1 );
			}
			doWork();
		} catch ( Exception exc ) {
			LogUtility.error( exc );
			System.exit( 1 );
		}
    } // end-of-constructor
    
    
    public void doWork() {
    	// Order matters. Patients are grouped before the processes start, and the final wait runs
    	// after spawning.
    	performExtract();
    	setPatientGroups();
    	spawnMultipleProcesses();
    	checkBeforeExiting();
    } // doWork()
    
    
    public void performExtract() {
    	LogUtility.warn( "Start performExtract" );
    	if ( !m_propertiesUtility.runThisFunction() ) return;
    	LogUtility.warn( "PerformExtract: after runThisFunction check ..... " );
    	return;
    }
    
    
    public void setPatientGroups() {
    	if ( !m_propertiesUtility.runThisFunction()) return ;

    	m_dbc.setPatientGroups();
    }
    
    
    public void spawnMultipleProcesses() {
     	try {
    		String baseCommand    = "cmd /C RunTestUnitProcess01.bat ";
    		
    		String command        = null;
           	int    k              = 0;
    		
           	for ( k = 1; k <= m_numberProcesses; k++ ) {
           		// Each process gets its number k, from 1 to n, which matches the processNumber
           		// values 1..n written by setPatientGroups.
           		command = baseCommand + " " + new Integer( k ).toString();
           		// start returns without waiting, so all n processes run at once. Their output is
           		// discarded, so no full pipe blocks them. The command goes through cmd, so it needs
           		// Windows.
           		new ProcessBuilder( command.trim().split( "\\s+" ) ).redirectOutput( ProcessBuilder.Redirect.DISCARD )
           				.redirectError( ProcessBuilder.Redirect.DISCARD ).start();
           		System.out.println( " Process: " + k + " spawned with command: " + command );
           	}
           	LogUtility.warn( " All processes spawned " );
           	return;
    	} catch ( IOException e ) {
    		e.printStackTrace();
    	}
    	return;
    }
    
    
    public void checkBeforeExiting() {
       	int    k              =   0;
        // Waits 10 cycles of 2 seconds, about 20 seconds in all. It does not wait for the spawned
        // processes to finish.
        for ( k = 0; k < 10; k++ ) {
            try {
        		Thread.sleep(2000);
        		System.out.println( " TestMultiProcessInit02. Cycle: " + k + " completed" );
            } catch (Exception ex) {
            	System.out.println( " TestMultiProcessInit02 waiting exception " );
            }
        }
    }
} // class ends
