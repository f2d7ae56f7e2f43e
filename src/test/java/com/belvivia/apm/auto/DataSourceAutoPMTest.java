/*
 * Runs example patients through DataSourceAutoPM.loadData and records each call it makes to the
 * importer, to check which data it passes, under which names, with which values and at which
 * times. The example data is loaded into the destination database once for the whole class. Each
 * load installs a fresh RecordingImporter, so calls from different patients do not mix.
 */
package com.belvivia.apm.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belvivia.TestDatabase;

import edu.stanford.smi.eon.execEngine.IDataImporter;
import edu.stanford.smi.eon.kbhandler.KBHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataSourceAutoPMTest {
	private static TestDatabase db;
	private static DataSourceAutoPM dataSource;

	/** Writes down every call the data source makes. */
	private static class RecordingImporter implements IDataImporter {
		final List<String> calls = new ArrayList<String>();

		public void changeCase(String caseID, String sessionTime) { calls.add("case " + caseID + " " + sessionTime); }
		/**
		 * Only the drug, daily dose, start time, status and MPR are recorded, so the expected
		 * strings leave out the stop time, the current flag and the hospitalization.
		 */
		public void cachePrescription(String drug, float dailyDose, String startTime, String stopTime, boolean current,
				String status, float mpr, String hospitalizationID) { calls.add("rx " + drug + " " + dailyDose + " " + startTime + " " + status + " " + mpr); }
		public void cacheNoteEntry(String name, String validTime) { calls.add("note " + name + " " + validTime); }
		public void cacheNoteEntry(String name, String value, String validTime) { calls.add("note " + name + "=" + value + " " + validTime); }
		/**
		 * Float values print with a decimal part, hence "Age=62.0" and "HbA1c=10.0".
		 */
		public void cacheNumericEntry(String name, float value, String validTime) { calls.add(name + "=" + value + " " + validTime); }
		public void cacheAdverseEvent(String substance, String reaction, String validTime) { calls.add("adverse " + substance + " " + reaction + " " + validTime); }
		public void cacheDemographics(String name, String value) { calls.add(name + "=" + value); }
		public void updateKB(KBHandler kb) { }
	}

	@BeforeClass
	public static void extractedExampleData() throws Exception {
		db = new TestDatabase();
		db.properties();
		// Loading the source script into the destination gives it the patient rows without running
		// the extract.
		db.load(db.dest, "example/source.sql");
		dataSource = new DataSourceAutoPM();
	}

	private static List<String> load(String patientID, String sessionTime) throws Exception {
		RecordingImporter importer = new RecordingImporter();
		dataSource.setDataImporter(importer);
		// The second argument is always null here; the tests vary only the patient ID and the
		// session time.
		dataSource.loadData(patientID, null, sessionTime);
		return importer.calls;
	}

	@Test
	public void loadDataFeedsEveryKindOfDataUpToTheSessionDay() throws Exception {
		// The expected order is: the case, then prescriptions, notes, numeric entries, and
		// demographics last, with Age dated on the session day. Each blood pressure reading is fed
		// as diastolic, then systolic.
		assertEquals(Arrays.asList("case 640_10 2012-06-30",
				"rx HYDROCHLOROTHIAZIDE 25.0 2011-10-01 00:00:00.0 active 0.92",
				"note Hypertension 2012-03-24 00:00:00",
				"Serum_Potassium=3.2 2012-03-20 08:00:00",
				"Treatment_Diastolic_BP=95.0 2011-12-01 09:30:00", "Treatment_Systolic_BP=150.0 2011-12-01 09:30:00",
				"Treatment_Diastolic_BP=94.0 2012-03-24 10:15:00", "Treatment_Systolic_BP=135.0 2012-03-24 10:15:00",
				"Race=White", "Sex=Male", "Age=62.0 2012-06-30"), load("640_10", "2012-06-30"));

		List<String> calls = load("640_11", "2012-06-30");
		// containsAll checks membership only, so the order of patient 11's calls is not tested.
		assertTrue(calls.toString(), calls.containsAll(Arrays.asList("rx METFORMIN 1000.0 2011-06-15 00:00:00.0 active 0.75",
				"HbA1c=10.0 2012-03-24 08:00:00", "adverse PENICILLIN RASH 2005-02-11 10:00:00",
				"Race=African_American", "Sex=Female", "Age=49.0 2012-06-30", "CKDflag=3.0 2012-06-30")));
		// Besides the listed calls, the test requires that no Serum_Creatinine entry is passed for
		// patient 11.
		assertFalse(calls.toString(), calls.toString().contains("Serum_Creatinine"));

		calls = load("640_12", "2012-06-30");
		assertTrue(calls.toString(), calls.containsAll(Arrays.asList("rx LISINOPRIL 20.0 2011-09-09 00:00:00.0 active 0.0",
				"note HF signs and symptoms=NYHA CLASS II 2012-05-05 14:10:00", "note Echocardiogram 2012-04-20 09:00:00")));
		// Likewise, no SMOKER entry may be passed for patient 12.
		assertFalse(calls.toString(), calls.toString().contains("SMOKER"));
	}

	@Test
	public void loadDataSkipsANullAgeAndANullCKDFlag() throws Exception {
		// Patient 15 has a null DOB and a null CKD flag, so only the case, race and sex calls are
		// expected, with no Age or CKDflag. The sex value "M" is expected as "Male".
		db.dbc(db.dest).update("INSERT INTO AthenaDemographics (sta3n, patientSID, name, DOB, sex, race) VALUES (640, 15, 'NOE,NED', NULL, 'M', 'ASIAN')");
		db.dbc(db.dest).update("INSERT INTO AthenaCKD (sta3n, patientSID, CKDFlag) VALUES (640, 15, NULL)");
		assertEquals(Arrays.asList("case 640_15 2012-06-30", "Race=ASIAN", "Sex=Male"), load("640_15", "2012-06-30"));
	}

	@Test
	public void loadDataRefusesAPatientIDItCannotSplit() {
		// Each row is one call that must throw an exception whose message starts with "loadData":
		// a null ID, an ID without an underscore, and a valid ID with a null session time.
		for (String[] call : new String[][] { { null, "2012-06-30" }, { "64010", "2012-06-30" }, { "640_10", null } }) {
			try {
				load(call[0], call[1]);
				fail("loaded " + Arrays.toString(call));
			} catch (Exception expected) {
				assertTrue(expected.getMessage(), expected.getMessage().startsWith("loadData"));
			}
		}
	}
}
