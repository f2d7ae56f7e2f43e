/*
 * Stores advisories through SQLAdvisoryVisitor into a test destination and checks the rows written
 * across the Athena advisory tables. It then calls the visitor's drug-list helpers directly. store
 * follows the auto run's order of calls: visit with a map holding the current sequence and the
 * case ID, then saveAdvisory, then postProcessing. Tests that write data build a fresh
 * TestDatabase and load its properties first. The two helper tests only load
 * config/AutoPM.properties as the Framework properties before constructing a visitor.
 */
package com.belvivia.apm.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belvivia.TestDatabase;
import com.belvivia.apm.stubAdvisories.StubAdvisoryBuilder;
import com.belvivia.utility.UtilityFramework;

import gov.va.athena.advisory.Advisory;
import gov.va.athena.advisory.Drug_Recommendation;
import gov.va.athena.advisory.Evaluated_Drug_Relation;
import gov.va.athena.advisory.Exclusion;
import gov.va.athena.advisory.impl.DefaultAdd_Delete_Drug_Recommendation;
import gov.va.athena.advisory.impl.DefaultAdvisory;
import gov.va.athena.advisory.impl.DefaultCriterion_Evaluation;
import gov.va.athena.advisory.impl.DefaultEvaluated_Drug_Relation;
import gov.va.athena.advisory.impl.DefaultGuideline_Goal;
import gov.va.athena.advisory.impl.DefaultMessage;
import gov.va.athena.advisory.impl.DefaultMissing_Data;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class SQLAdvisoryVisitorTest {

	/** Stores an advisory as the auto run does. */
	private static void store(SQLAdvisoryVisitor visitor, Advisory advisory) {
		Map<String, Object> map = new HashMap<String, Object>();
		// _advisorySequence is static, so its value carries over between visitors and between
		// tests in the same JVM.
		map.put("depth", String.valueOf(SQLAdvisoryVisitor._advisorySequence));
		map.put("caseId", advisory.getCase_id());
		visitor.visit(advisory, map);
		visitor.saveAdvisory();
		visitor.postProcessing(advisory);
	}

	private static DefaultEvaluated_Drug_Relation relation(String type, String condition) {
		DefaultEvaluated_Drug_Relation result = new DefaultEvaluated_Drug_Relation();
		result.setRelation_type(type);
		result.setCondition_or_drug(condition);
		return result;
	}

	/**
	 * The drugs are added in argument order, and the substitution test relies on that order for
	 * the "a,b" string.
	 */
	private static DefaultAdd_Delete_Drug_Recommendation drugRec(String action, String... drugs) {
		DefaultAdd_Delete_Drug_Recommendation result = new DefaultAdd_Delete_Drug_Recommendation();
		result.setDrug_action_type(action);
		for (String drug : drugs)
			result.addSpecific_drug(drug);
		return result;
	}

	private static DrugRecommendationDisplay display(String action) {
		// The rows differ only in their action, so clearRedundantDrugActions can tell them apart
		// by action alone.
		return new DrugRecommendationDisplay("1", "/1/0/", "preferred", action, null, 0, 0, null, 0, null, 0);
	}

	@Test
	public void stubAdvisoriesAreStoredWithTheirDisplayRowsThenAllDeleted() throws Exception {
		TestDatabase db = new TestDatabase();
		db.properties();
		SQLAdvisoryVisitor visitor = new SQLAdvisoryVisitor();
		Collection<Advisory> stubs = StubAdvisoryBuilder.getStubAdvisories();
		// The exclusion is added to the first stub so AthenaAdvExclusion has a row to count and
		// later to see deleted.
		stubs.iterator().next().getPatient_characteristic().add(new Exclusion() {
			public String getCriterion_id() { return "Presence of Hyperkalemia"; }
			public String getCriterion_type() { return "Exclusion"; }
			public String getKb_goal_id() { return "goal"; }
			public String getData() { return "Potassium level of 6.0"; }
			public String getCriterion_evaluation_result() { return "true"; }
		});
		for (Advisory advisory : stubs)
			store(visitor, advisory);

		// The two stubs are station 612 with guideline Test7 and station 640 with Hypertension.
		assertEquals(Arrays.asList("612|800098761|Test7", "640|80006789|Hypertension"),
				db.rows(db.dest, "SELECT sta3n, patientSID, guidelineID FROM AthenaAdvKey ORDER BY sta3n"));
		// A sort weight sums the drug's relations: metroprolol's relative contraindication gives
		// -10, lisinopril's compelling indication 100, and metformin's 90 is a compelling 100 plus
		// a relative contraindication's -10. hydrochlorothiazide has no preference and weight 0.
		assertEquals(Arrays.asList("add|metroprolol|preferred|-10", "increase_dose|hydrochlorothiazide|null|0",
				"add|metformin|preferred|90", "add|lisinopril|preferred|100"), db.rows(db.dest,
				"SELECT drugActionType, drugString, preference, sortWeight FROM AthenaAdvDrugRecommendation ORDER BY sortWeight, drugString"));
		// Indication rows carry 100 in scoreIndication with the condition in indication, and
		// relative contraindications carry -10 in scoreCaution with the caution. Within each
		// advisory the display sortWeight counts down from 1000 in the order shown.
		assertEquals(Arrays.asList("add lisinopril|compelling_indication|100|Heart Failure|0||1000",
				"null|adverse_event|0||0||999", "add metroprolol|relative_contraindication|0||-10|asthma|998",
				"add metformin|compelling_indication|100|DM Type II|0||1000",
				"null|relative_contraindication|0||-10|Alcohol-related disorders|999"), db.rows(db.dest,
				"SELECT d.action, d.relationType, d.scoreIndication, d.indication, d.scoreCaution, d.caution, d.sortWeight "
				+ "FROM AthenaAdvDrugRecDisplay d JOIN AthenaAdvKey k ON k.advisoryID = d.fk_advisoryID ORDER BY k.sta3n DESC, d.sortWeight DESC"));
		// The counts are: 11 actions tied to neither a goal nor a drug recommendation, 3
		// references, 1 drug row, 1 metformin message carrying the "[add metformin]::  " prefix,
		// and 2 goals.
		assertEquals(Arrays.asList("11|3|1|1|2"), db.rows(db.dest, "SELECT (SELECT count(*) FROM AthenaAdvAction WHERE fk_goalHID IS NULL AND fk_drugRecHID IS NULL), "
				+ "(SELECT count(*) FROM AthenaAdvReference), (SELECT count(*) FROM AthenaAdvDrugs), "
				+ "(SELECT count(*) FROM AthenaAdvAction WHERE message = '[add metformin]::  Check B12 levels every 2 years when a patient is using Metformin'), "
				+ "(SELECT count(*) FROM AthenaAdvGoal)"));
		// each reference links to the action or the drug relation that holds it, and to nothing else
		assertEquals(Arrays.asList("TESTING DEFAULT MESSAGE REFERENCE|1|0", "TESTING EVALUATED DRUG RELATION REFERENCE|0|1",
				"TESTING EVALUATED DRUG RELATION REFERENCE|0|1"), db.rows(db.dest, "SELECT r.reference, "
				+ "(SELECT count(*) FROM AthenaAdvAction a WHERE a.actionHID = r.fk_actionHID), "
				+ "(SELECT count(*) FROM AthenaAdvDrugEvalRelation e WHERE e.evalRelationHID = r.fk_evalRelationHID) "
				+ "FROM AthenaAdvReference r ORDER BY r.reference"));

		String counts = "SELECT (SELECT count(*) FROM AthenaAdvKey), (SELECT count(*) FROM AthenaAdvExclusion)";
		assertEquals(Arrays.asList("2|1"), db.rows(db.dest, counts));
		// deleteAdvisory must empty both AthenaAdvKey and AthenaAdvExclusion, which held the two
		// advisories and the added exclusion.
		visitor.deleteAdvisory();
		assertEquals(Arrays.asList("0|0"), db.rows(db.dest, counts));
	}

	@Test
	public void aRepeatedAdvisoryDisplaysOnlyItsOwnRecommendationsAndKeepsItsAfternoonTime() throws Exception {
		TestDatabase db = new TestDatabase();
		db.properties();
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now past 15:00, which a 12-hour clock would store as 03
		int offset = Math.floorMod(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
		// Worked example: at 09:xx UTC, floorMod(15 - 9 + 12, 24) - 12 = 6, so UTC+6 reads 15:xx.
		// The offset always falls in -12 to 11. The finally block restores the zone for the tests
		// that follow.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
		try {
			SQLAdvisoryVisitor visitor = new SQLAdvisoryVisitor();
			// Storing both stubs twice gives four advisories. The second pair must get the same
			// display rows as the first.
			for (int i = 0; i < 2; i++)
				for (Advisory advisory : StubAdvisoryBuilder.getStubAdvisories())
					store(visitor, advisory);
		} finally {
			TimeZone.setDefault(zone);
		}

		List<String> displayRows = db.rows(db.dest, "SELECT k.sta3n, count(*) FROM AthenaAdvKey k "
				+ "JOIN AthenaAdvDrugRecDisplay d ON d.fk_advisoryID = k.advisoryID GROUP BY k.advisoryID, k.sta3n ORDER BY k.advisoryID");
		assertEquals(4, displayRows.size());
		assertEquals(displayRows.subList(0, 2), displayRows.subList(2, 4));
		// 16 is allowed as well, in case the clock passes the hour while the test runs.
		for (String time : db.rows(db.dest, "SELECT calculationDateTime FROM AthenaAdvKey"))
			assertTrue(time, time.matches(".* 1[56]:\\d\\d:\\d\\d"));
	}

	@Test
	public void drugMessagesArePrefixedThenCutDeletesKeepOnlyContraindicationsAndCriteriaJoinTheirGoal() throws Exception {
		TestDatabase db = new TestDatabase();
		db.properties();
		// Of this delete, the test expects only atenolol to be stored, with weight -1000 and only
		// its strong contraindication. The compelling indication is dropped.
		DefaultAdd_Delete_Drug_Recommendation delete = drugRec("delete", "atenolol", "metoprolol");
		delete.setPreference("blocked");
		delete.addEvaluated_drug_relation(relation("compelling_indication", "angina"));
		delete.addEvaluated_drug_relation(relation("strong_contraindication", "asthma"));
		DefaultMessage primary = new DefaultMessage();
		primary.setMessage_type("Primary_Recommendation");
		primary.setMessage("See @AUTOPMWEBSERVER@/htn");
		DefaultMessage longMessage = new DefaultMessage();
		// The message is long enough to be cut. The stored length, counting the "[delete
		// atenolol]::  " prefix, is expected to be MAX_MESSAGE_LENGTH - 5.
		longMessage.setMessage(String.join("", Collections.nCopies(800, "x")));
		delete.addCollateral_action(primary);
		delete.addCollateral_action(longMessage);
		DefaultAdvisory advisory = new DefaultAdvisory();
		advisory.setCase_id("640_10");
		advisory.setGuideline_id("Hypertension");
		advisory.addDrug_recommendation(delete);
		DefaultMissing_Data missing = new DefaultMissing_Data();
		missing.setParameter("LVEF");
		DefaultCriterion_Evaluation criterion = new DefaultCriterion_Evaluation();
		criterion.setCriterion_id("LVEF < 40");
		criterion.setCriterion_evaluation_result("true");
		criterion.addMissing_Data(missing);
		DefaultGuideline_Goal goal = new DefaultGuideline_Goal();
		goal.addCriterion_Evaluation(criterion);
		advisory.addEvaluated_goal(goal);
		store(new SQLAdvisoryVisitor(), advisory);

		assertEquals(Arrays.asList("atenolol|-1000|strong_contraindication"), db.rows(db.dest, "SELECT d.drugString, d.sortWeight, r.relationType "
				+ "FROM AthenaAdvDrugRecommendation d JOIN AthenaAdvDrugEvalRelation r ON r.fk_drugRecHID = d.drugRecHID"));
		List<String> messages = db.rows(db.dest, "SELECT message FROM AthenaAdvAction ORDER BY actionHID");
		assertEquals("See http://localhost:8080/AutoPM/htn", messages.get(0));
		assertEquals(SQLAdvisoryVisitor.MAX_MESSAGE_LENGTH - 5, messages.get(1).length());
		assertTrue(messages.get(1), messages.get(1).startsWith("[delete atenolol]::  xxx"));
		String[] row = db.rows(db.dest, "SELECT g.goalHID, c.kb_goal_id, c.criterionID, c.criterion_evaluation_result, m.parameter "
				+ "FROM AthenaAdvGoal g JOIN AthenaAdvCriterionEvaluation c ON c.fk_goalHID = g.goalHID "
				+ "JOIN AthenaAdvMissingData m ON m.fk_criterionPID = c.criterionPID").get(0).split("\\|");
		// The goal's HID is expected to be its kb_goal_id between slashes, which is how the
		// criterion is joined to its goal.
		assertEquals(row[0], "/" + row[1] + "/");
		// The evaluation result "true" is expected to be stored as "t".
		assertEquals("LVEF < 40|t|LVEF", row[2] + "|" + row[3] + "|" + row[4]);
	}

	@Test
	public void substitutionsGroupUnderTheFirstDiscontinueWithTheHeaviestOneToReplace() throws Exception {
		UtilityFramework.init2("config/AutoPM.properties");
		SQLAdvisoryVisitor visitor = new SQLAdvisoryVisitor();
		DefaultAdd_Delete_Drug_Recommendation first = drugRec("discontinue", "a", "b");
		DefaultAdd_Delete_Drug_Recommendation add = drugRec("add", "x");
		DefaultAdd_Delete_Drug_Recommendation second = drugRec("discontinue", "a", "b");
		DefaultAdd_Delete_Drug_Recommendation other = drugRec("discontinue", "c");
		DefaultAdd_Delete_Drug_Recommendation light = drugRec("add", "d");
		light.addEvaluated_drug_relation(relation("relative_indication", "y"));
		DefaultAdd_Delete_Drug_Recommendation heavy = drugRec("add", "e");
		heavy.addEvaluated_drug_relation(relation("compelling_indication", "z"));
		first.setAssociated_substitution_drug(light);
		second.setAssociated_substitution_drug(heavy);

		// Worked example: [first, add, second, other] becomes five items. add comes first. first
		// is followed by both substitutes, light then heavy. other stays, and second is dropped
		// because it discontinues the same drugs as first.
		List<Drug_Recommendation> result = new ArrayList<Drug_Recommendation>(visitor.processDrugSubstitutions(
				Arrays.asList(first, add, second, other)));

		// each discontinue stands once, in its group
		assertEquals(5, result.size());
		assertSame(add, result.get(0));
		int group = result.indexOf(first);
		assertEquals(Arrays.asList(first, light, heavy), result.subList(group, group + 3));
		assertTrue(result.contains(other));
		assertFalse(result.contains(second));
		assertEquals("a,b", first.getDrug_to_add_string());
		// light's relative indication weighs less than heavy's compelling indication, so only
		// heavy is labelled "Replace with " and light becomes the indented alternative.
		assertEquals("        OR by ", light.getDrug_action_type());
		assertEquals("Replace with ", heavy.getDrug_action_type());
	}

	@Test
	public void sortWeightsAndRepeatedDisplayActions() throws Exception {
		UtilityFramework.init2("config/AutoPM.properties");
		SQLAdvisoryVisitor visitor = new SQLAdvisoryVisitor();
		List<Evaluated_Drug_Relation> relations = new ArrayList<Evaluated_Drug_Relation>(Arrays.asList(relation("compelling_indication", "a"),
				relation("relative_contraindication", "b"), relation("unknown", "c"), relation(null, "d")));
		// Compelling 100 plus relative contraindication -10, with 0 for the unknown and null
		// types, gives 90. A null list gives 0.
		assertEquals(90, visitor.calculateSortWeight(relations));
		assertEquals(0, visitor.calculateSortWeight(null));

		ArrayList<DrugRecommendationDisplay> rows = new ArrayList<DrugRecommendationDisplay>(Arrays.asList(display("add a"),
				display("add a"), display("add b"), display("add a")));
		// Only a repeat of the row just before is blanked: [add a, add a, add b, add a] becomes
		// [add a, null, add b, add a]. The blanked row also loses its preference and drugRecHID,
		// and the list keeps its length.
		List<DrugRecommendationDisplay> result = visitor.clearRedundantDrugActions(rows);
		assertEquals(4, result.size());
		assertEquals(Arrays.asList("add a", null, "add b", "add a"), Arrays.asList(result.get(0).getDrugAction(),
				result.get(1).getDrugAction(), result.get(2).getDrugAction(), result.get(3).getDrugAction()));
		assertNull(result.get(1).getPreference());
		assertNull(result.get(1).getDrugRecHID());
		ArrayList<DrugRecommendationDisplay> single = new ArrayList<DrugRecommendationDisplay>(Arrays.asList(display("add a")));
		// A one-row list comes back as the same object, and an empty list gives null.
		assertSame(single, visitor.clearRedundantDrugActions(single));
		assertNull(visitor.clearRedundantDrugActions(new ArrayList<DrugRecommendationDisplay>()));
	}
}
