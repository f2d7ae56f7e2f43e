/*
 * Runs MainAPM in auto mode end to end against fresh test databases, then checks what reaches the
 * destination and the log directory: the extracted rows, the stored advisories, the HTN goal text
 * and the HTML files. One test starts the program in a separate JVM to check its exit status when
 * the properties file is missing. Another reruns for chosen patients and guidelines with the
 * extract switched off, and checks that only those advisories are replaced.
 */
package com.belvivia.apm.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvivia.TestDatabase;
import com.belvivia.apm.MainAPM;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AutoRunTest {
	private static final String ADVISORIES = "SELECT patientSID, guidelineID, advisoryID FROM AthenaAdvKey ORDER BY patientSID, guidelineID";

	@Test
	public void runExtractsAndStoresOneAdvisoryPerDueGuideline() throws Exception {
		TestDatabase db = new TestDatabase();
		String properties = db.properties();
		MainAPM.main(new String[] { properties, "auto" });
		// Running twice checks that the second run replaces the first run's advisories instead of
		// adding more.
		MainAPM.main(new String[] { properties, "auto" });

		// only the patients with a performance measure row are extracted
		assertEquals(Arrays.asList("10|5", "11|1", "12|1"),
				db.rows(db.dest, "SELECT patientSID, count(*) FROM AthenaVitals GROUP BY patientSID ORDER BY patientSID"));
		// the second run replaced the first one's advisories; CKD follows HTN, DM or Lipid, not HF
		assertEquals(Arrays.asList("10|Chronic_Kidney_Disease", "10|Hypertension", "11|Chronic_Kidney_Disease",
				"11|Diabetes", "11|Lipid", "12|Chronic_Kidney_Disease", "12|Heart_Failure", "12|Lipid", "13|Heart_Failure"),
				db.rows(db.dest, "SELECT patientSID, guidelineID FROM AthenaAdvKey ORDER BY patientSID, guidelineID"));
		assertEquals(Arrays.asList("Blood Pressure = 135/94 on 03/24/2012"), db.rows(db.dest,
				"SELECT g.patientData FROM AthenaAdvGoal g JOIN AthenaAdvKey k ON k.advisoryID = g.fk_advisoryID WHERE k.guidelineID = 'Hypertension'"));
		// Nine HTML files match the nine stored advisories after two runs, so the second run's
		// files take the place of the first run's.
		assertEquals(9, db.logDir.list((dir, name) -> name.endsWith(".html")).length);
		String html = Files.readString(new File(db.logDir, "640_11_DM.html").toPath());
		assertTrue(html, html.contains("<td>HbA1c</td><td>10</td>") && html.contains("<td>CKDflag</td><td>3</td>"));
	}

	@Test
	public void aRunWithoutItsPropertiesFileLogsWhyAndExitsWithStatus1() throws Exception {
		String result = TestDatabase.run(MainAPM.class, "config/NoSuchFile.properties", "auto");
		// TestDatabase.run puts the exit status before the output, so startsWith("1\n") checks for
		// status 1.
		assertTrue(result, result.startsWith("1\n") && result.contains("NoSuchFile.properties"));
	}

	@Test
	public void rerunForSelectedPatientsReplacesOnlyTheirListedGuidelines() throws Exception {
		TestDatabase db = new TestDatabase();
		MainAPM.main(new String[] { db.properties(), "auto" });
		List<String> before = db.rows(db.dest, ADVISORIES);
		// Advisories written by the rerun get IDs above this maximum, and that is how the redone
		// rows are told apart.
		int max = Integer.parseInt(db.rows(db.dest, "SELECT max(advisoryID) FROM AthenaAdvKey").get(0));
		// This new vital is inserted in the source only. With performExtract=false it must not
		// reach the destination, and the last assertion checks that patient 10 still has 5 vitals.
		db.dbc(db.source).update("INSERT INTO AthenaVitals (sta3n, patientSID, measurement, value) VALUES (640, 10, 'Pulse', '70')");

		// 640_13-612_13 spans two stations and is ignored; the extract is switched off
		MainAPM.main(new String[] { db.properties("PATIENTS_TO_RUN=640_10,640_11-640_12,640_13-612_13",
				"GUIDELINES_TO_RUN=HTN,Lipid,HF", "performExtract=false"), "auto" });

		List<String> after = db.rows(db.dest, ADVISORIES);
		assertEquals(before.size(), after.size());
		for (int i = 0; i < after.size(); i++) {
			String[] row = after.get(i).split("\\|");
			// An advisory is redone only when both its patient and its guideline were selected:
			// 640_10 with HTN, and the range 640_11 to 640_12 with the Lipid and HF advisories
			// those patients have.
			boolean redone = Arrays.asList("10|Hypertension", "11|Lipid", "12|Heart_Failure", "12|Lipid").contains(row[0] + "|" + row[1]);
			// Every other row must match its earlier row exactly, including its advisoryID.
			assertEquals(after.get(i), redone, Integer.parseInt(row[2]) > max);
			if (!redone)
				assertEquals(before.get(i), after.get(i));
		}
		// the deleted advisories left no child rows behind
		assertEquals(Arrays.asList("9|9|9"), db.rows(db.dest, "SELECT (SELECT count(*) FROM AthenaAdvGoal), "
				+ "(SELECT count(*) FROM AthenaAdvAction), (SELECT count(DISTINCT fk_advisoryID) FROM AthenaAdvAction)"));
		assertEquals(Arrays.asList("5"), db.rows(db.dest, "SELECT count(*) FROM AthenaVitals WHERE patientSID = 10"));
	}
}
