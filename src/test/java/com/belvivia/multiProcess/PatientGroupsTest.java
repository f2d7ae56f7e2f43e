/*
 * Tests that the multi-process setup gives each source patient one of the configured worker
 * process numbers, and that the controller exits with status 1 when its properties file is
 * missing. The first test fills the destination database from a SQL script and sets the
 * controller's static properties the way its start would. It then compares the group table with
 * numbers recomputed from patientSID and birth date.
 */
package com.belvivia.multiProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvivia.TestDatabase;
import com.belvivia.utility.PropertiesUtility;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PatientGroupsTest {

	@Test
	public void everyPatientIsGroupedBySidPlusBirthDayModuloTheProcessCount() throws Exception {
		TestDatabase db = new TestDatabase();
		db.load(db.dest, "example/source.sql");
		// as the controller starts
		AutoPMMultiProcessController.m_propertiesUtility = PropertiesUtility.create("AutoPMMultiProcessController")
				.initialize(db.properties("NUMBER_PROCESSES=3"));
		// Both static fields are set before the DBC is created and initialized, as the
		// controller's start would leave them.
		AutoPMMultiProcessController.m_numberProcesses = Integer.parseInt(
				AutoPMMultiProcessController.m_propertiesUtility.getProperty("NUMBER_PROCESSES"));
		AutoPMMultiProcessDBC dbc = new AutoPMMultiProcessDBC();
		assertTrue(dbc.init());
		dbc.setPatientGroups();
		// Running the grouping twice must still leave one row per patient, five in all, so a
		// repeated run must not add duplicate rows.
		dbc.setPatientGroups();

		List<String> expected = new ArrayList<String>();
		for (String patient : db.rows(db.dest, "SELECT patientSID, name, DOB FROM AthenaDemographics ORDER BY patientSID")) {
			String[] p = patient.split("\\|");
			long days = LocalDate.parse(p[2].substring(0, 10)).toEpochDay();
			// The process number is (patientSID + days from the epoch to the birth date) mod 3,
			// plus 1, so it lies in 1 to 3; e.g. SID 10 with a birth date 4 days after the epoch
			// gives 14 mod 3 = 2, process 3.
			expected.add(p[0] + "|" + p[1] + "|" + ((Integer.parseInt(p[0]) + days) % 3 + 1));
		}
		assertEquals(5, expected.size());
		assertEquals(expected, db.rows(db.dest, "SELECT patientSID, patientName, processNumber FROM AthenaMultiProcGroups ORDER BY patientSID"));
	}

	@Test
	public void aControllerThatCannotStartLogsWhyAndExitsWithStatus1() throws Exception {
		String result = TestDatabase.run(AutoPMMultiProcessController.class, "config/NoSuchFile.properties");
		// The returned text starts with the exit status on its own line, and the logged message
		// must name the missing file.
		assertTrue(result, result.startsWith("1\n") && result.contains("NoSuchFile.properties"));
	}
}
