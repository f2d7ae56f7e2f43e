/*
 * Builds fixed clinical advisories from hard-coded text and numbers so that an evaluation display
 * has sample data to show. Each private builder first creates the leaf objects: goals, messages,
 * orders, referrals, drug recommendations and the drug relations or criterion evaluations they
 * carry. It then creates a DefaultAdvisory, attaches the leaves to it and returns it typed as
 * Advisory. Builders share no state; every call makes new objects, and the only outside inputs are
 * a case id and, for the inpatient heart-failure cases, a hospitalization id. getStubAdvisories is
 * the public entry point and gathers the hypertension and diabetes cases into a new list.
 */
package com.belvivia.apm.stubAdvisories;

import gov.va.athena.advisory.Advisory;
import gov.va.athena.advisory.impl.DefaultAdd_Delete_Drug_Recommendation;
import gov.va.athena.advisory.impl.DefaultAdvisory;
import gov.va.athena.advisory.impl.DefaultCriterion_Evaluation;
import gov.va.athena.advisory.impl.DefaultEvaluated_Drug_Relation;
import gov.va.athena.advisory.impl.DefaultGuideline_Goal;
import gov.va.athena.advisory.impl.DefaultIncrease_Decrease_Dose_Recommendation;
import gov.va.athena.advisory.impl.DefaultMessage;
import gov.va.athena.advisory.impl.DefaultMissing_Data;
import gov.va.athena.advisory.impl.DefaultOrder_TestProcedure;
import gov.va.athena.advisory.impl.DefaultReferral;

import java.util.ArrayList;
import java.util.Collection;

/**
 * All members are static and the class has no fields, so nothing is kept between calls and no
 * instance is needed.
 */
public class StubAdvisoryBuilder {

	/**
	 * Returns a new ArrayList on every call, so each caller gets its own mutable list and its own
	 * freshly built advisories, and changing one result never affects another. ArrayList keeps
	 * insertion order, so the hypertension advisory is always first and the diabetes advisory
	 * second.
	 */
	public static Collection<Advisory> getStubAdvisories() {
		Collection<Advisory> listAdv = new ArrayList<Advisory>();
		// The case ids are fixed literals, so repeated calls give advisories with identical
		// content that differ only in object identity.
		listAdv.add( createNewHypertensionAdvisory("640_80006789") );
		listAdv.add(createNewDMAdvisory("612_800098761"));
		
		
		 return listAdv;
	}

	/**
	* Create a test advisory for the evaluation display.
	** Hypertension Example
	**
	*/
	private static Advisory createNewHypertensionAdvisory(String patientID){

		// The goal holds its target, reason, supporting readings and achieved status as free text.
		// Nothing here computes "not at goal" from the readings; it is simply stated.
		DefaultGuideline_Goal aGoal = new DefaultGuideline_Goal(  ) ;
		aGoal.setGoal("SBP < 140 and DBP < 80");
		aGoal.setReason_for_goal("presence of diabetes mellitus");
		aGoal.setData("Treatment Systolic BP(135 MM Hg on 2012/03/24 and treatemment diastolic BP of 94 mm Hg on 2012/03/24");
		aGoal.setAchieved("not at goal");
		// This collateral message is attached to the goal itself, not to the advisory, so it
		// travels with the evaluated goal rather than with the recommended actions.
		DefaultMessage aMsg = new DefaultMessage();
		aMsg.setMessage("VA guideline goal for patients with diabetes is 140/80 mmHg");
		aGoal.addCollaterol_action(aMsg);
		
		
		// Both primary messages share action class and message type, and fine-grain priority 1 and
		// 2 is set so that each carries its own priority.
		DefaultMessage msg1 = new DefaultMessage();
		msg1.setMessage("Consider INTENSIFYING drug treatment; F/up 1 month");
		msg1.setAction_class("Message");
		msg1.setMessage_type("Primary_Recommendation");
		msg1.setFine_grain_priority(1);
		
		DefaultMessage msg2 = new DefaultMessage();
		msg2.setMessage("ALERT! Patient has active prescription for thiazide diuretics and HYPOKALEMIA");
		msg2.setAction_class("Message");
		msg2.setMessage_type("Primary_Recommendation");
		msg2.setFine_grain_priority(2);
		// msg2 is the only message in this advisory that carries a subsidiary message and a
		// reference.
		msg2.addSubsidiary_message("F/up in one month by telephone Recommended");
		msg2.addReference("TESTING DEFAULT MESSAGE REFERENCE");
		
		DefaultOrder_TestProcedure aTestProc = new DefaultOrder_TestProcedure();
		aTestProc.setAction_class("Order_TestProcedure");
		aTestProc.setLabel("Order Creatinine Test");
		
		DefaultReferral aRef = new DefaultReferral();
		aRef.setAction_class("Referral");
		aRef.setLabel("Refer to Cardiologist");
		
		// The dose change names its drug through addSpecific_drug, while the add recommendations
		// below name theirs with setDrug_to_add_string plus a drug class.
		DefaultIncrease_Decrease_Dose_Recommendation changeDoseRec = new DefaultIncrease_Decrease_Dose_Recommendation();
		changeDoseRec.setDrug_action_type("increase_dose");
		changeDoseRec.addSpecific_drug("hydrochlorothiazide");
		
		DefaultAdd_Delete_Drug_Recommendation addDelRec1 = new DefaultAdd_Delete_Drug_Recommendation();
		addDelRec1.setDrug_action_type("add");
		addDelRec1.setPreference("preferred");
		addDelRec1.setDrug_to_add_string("lisinopril");
		addDelRec1.setDrug_class("ACE Inhibitor");
		// Each evaluated drug relation is built in full and then attached to its recommendation.
		// indication12 also sets a substance, which indication11 leaves unset.
		DefaultEvaluated_Drug_Relation indication11 = new DefaultEvaluated_Drug_Relation();
		indication11.setRelation_type("compelling_indication");
		indication11.setCondition_or_drug("Heart Failure");
		indication11.addReference("TESTING EVALUATED DRUG RELATION REFERENCE");
		addDelRec1.addEvaluated_drug_relation(indication11);
		DefaultEvaluated_Drug_Relation indication12 = new DefaultEvaluated_Drug_Relation();
		indication12.setRelation_type("adverse_event");
		indication12.setCondition_or_drug("skin rash");
		indication12.setSubstance("lisinopril-coating");
		indication12.addReference("TESTING EVALUATED DRUG RELATION REFERENCE");
		addDelRec1.addEvaluated_drug_relation(indication12);
		
		
		// The second add recommendation carries a single relative contraindication and no
		// reference.
		DefaultAdd_Delete_Drug_Recommendation addDelRec2 = new DefaultAdd_Delete_Drug_Recommendation();
		addDelRec2.setDrug_action_type("add");
		addDelRec2.setPreference("preferred");
		addDelRec2.setDrug_class("BetaBlocker");
		addDelRec2.setDrug_to_add_string("metroprolol");
		DefaultEvaluated_Drug_Relation indication2 = new DefaultEvaluated_Drug_Relation();
		indication2.setRelation_type("relative_contraindication");
		indication2.setCondition_or_drug("asthma");
		addDelRec2.addEvaluated_drug_relation(indication2);
		
		// The advisory is assembled last. It gets a guideline id and case id, one evaluated goal,
		// then four recommended actions in the order message, message, referral, test procedure,
		// then three drug recommendations.
		DefaultAdvisory anAdv = new DefaultAdvisory();
		anAdv.setGuideline_id("Hypertension");
		anAdv.setCase_id(patientID);
		anAdv.addEvaluated_goal(aGoal);
		anAdv.addRecommended_action(msg1);
		anAdv.addRecommended_action(msg2);
		anAdv.addRecommended_action(aRef);
		anAdv.addRecommended_action(aTestProc);
		anAdv.addDrug_recommendation(changeDoseRec);
		anAdv.addDrug_recommendation(addDelRec1);
		anAdv.addDrug_recommendation(addDelRec2);
		
		
		return anAdv;
	}
	

	/**
	* Create a test advisory for the evaluation display.
	** CKD Example
	**
	*/
	private static Advisory createNewCKDAdvisory(String patientID){
		
		
		
		
		// This case has no goal and no drug recommendations; its only content is two order actions
		// with priorities 1 and 2.
		DefaultOrder_TestProcedure testProc1 = new DefaultOrder_TestProcedure();
		testProc1.setAction_class("OrderTest_Procedure");
		testProc1.setFine_grain_priority(1);
		testProc1.setLabel("Order serum creatinine");
		
		
		DefaultOrder_TestProcedure testProc2 = new DefaultOrder_TestProcedure();
		testProc2.setAction_class("OrderTest_Procedure");
		testProc2.setFine_grain_priority(2);
		testProc2.setLabel("Order microalbumin/creatinine ratio");
		
		
		
		
		// The guideline id "Test2" and the caller's case id are the only identifying fields set;
		// no advisory id or time window is given.
		DefaultAdvisory anAdv = new DefaultAdvisory();
		anAdv.setGuideline_id("Test2");
		anAdv.setCase_id(patientID);
		anAdv.addRecommended_action(testProc1);
		anAdv.addRecommended_action(testProc2);
		
		
		return anAdv;
	}

	
	/**
	* Create a test advisory for the evaluation display.
	** Inpatient with Heart Failure, no missing data
	**
	*/
	private static Advisory createNewHFPMInpt_NoMD_Advisory(String patientID, String hospitalizationID){
	
		// Each criterion evaluation records its id, its type, the knowledge-base goal it belongs
		// to, the supporting data and the result. The result is the string "true" or "false", not
		// a boolean.
		DefaultCriterion_Evaluation anExclusion = new DefaultCriterion_Evaluation() ;
		anExclusion.setCriterion_id("Presence of Hyperkalimia");
		anExclusion.setCriterion_type("Exclusion");
		anExclusion.setKb_goal_id("Inpatient ACE Inhibitor NQF 081 ");
		anExclusion.setData("Potassium level of 6.0");
		anExclusion.setCriterion_evaluation_result("true");
		
		DefaultCriterion_Evaluation exclusion1 = new DefaultCriterion_Evaluation() ;
		exclusion1.setCriterion_id("Heart Failure CPT code 2 years prior to Performance Measurement Period");
		exclusion1.setCriterion_type("Exclusion");
		exclusion1.setKb_goal_id("Inpatient ACE Inhibitor NQF 081 ");
		exclusion1.setData("None");
		exclusion1.setCriterion_evaluation_result("false");
		
		DefaultCriterion_Evaluation exclusion2 = new DefaultCriterion_Evaluation() ;
		exclusion2.setCriterion_id("eGFR < 60");
		exclusion2.setCriterion_type("Exclusion");
		exclusion2.setKb_goal_id("Inpatient ACE Inhibitor NQF 081 ");
		exclusion2.setData("eGFR = 45");
		exclusion2.setCriterion_evaluation_result("false");
		
		DefaultCriterion_Evaluation exclusion3 = new DefaultCriterion_Evaluation() ;
		exclusion3.setCriterion_id("multiple myeloma");
		exclusion3.setCriterion_type("Exclusion");
		exclusion3.setKb_goal_id("Inpatient ACE Inhibitor NQF 081 ");
		exclusion3.setData("346.2");
		exclusion3.setCriterion_evaluation_result("true");
		
		// The single numerator criterion uses the same kb goal id as the four exclusions, which
		// ties all five to one measure.
		DefaultCriterion_Evaluation numerator = new DefaultCriterion_Evaluation() ;
		numerator.setCriterion_id("ACE/ARB prescription at discharge");
		numerator.setCriterion_type("Numerator");
		numerator.setKb_goal_id("Inpatient ACE Inhibitor NQF 081 ");
		numerator.setData("IssueDate = 2011-02-18");
		numerator.setCriterion_evaluation_result("true");
		
		// This goal gets no goal text or reason. It consists of the five criterion evaluations,
		// added exclusions first and numerator last, and an achieved status of "notAchieved" that
		// is set directly rather than derived from the results above.
		DefaultGuideline_Goal aPMGoal = new DefaultGuideline_Goal() ;
		aPMGoal.addCriterion_Evaluation(anExclusion);
		aPMGoal.addCriterion_Evaluation(exclusion1);
		aPMGoal.addCriterion_Evaluation(exclusion2);
		aPMGoal.addCriterion_Evaluation(exclusion3);
		aPMGoal.addCriterion_Evaluation(numerator);
		aPMGoal.setAchieved("notAchieved");
		
			
		// Besides the case id, this advisory sets a fixed advisory id, the hospitalization id
		// passed in, and start and stop times given as year-month-day strings.
		DefaultAdvisory anAdv = new DefaultAdvisory();
		anAdv.setGuideline_id("Test3");
		anAdv.setAdvisory_id("12345");
		anAdv.setCase_id(patientID);
		anAdv.setGuideline_id("Test3");
		anAdv.setHospitalization_id(hospitalizationID);
		anAdv.setStart_time("2011-10-01");
		anAdv.setStop_time("2012-09-30");
		anAdv.addEvaluated_goal(aPMGoal);
		
		
		return anAdv;
	}
	
	
	/**
	* Create a test advisory for the evaluation display.
	** Inpatient with Heart Failure, with missing data
	**
	*/
	private static Advisory createNewHFPMInpt_WithMD_Advisory(String patientID, String hospitalizationID){
	
		// This exclusion gets a missing-data entry whose own result is "Unknown", while the
		// criterion's result is still set to "true". Both states therefore reach the display.
		DefaultCriterion_Evaluation anExclusion = new DefaultCriterion_Evaluation() ;
		anExclusion.setCriterion_id("Presence of Hyperkalimia");
		anExclusion.setCriterion_type("Exclusion");
		anExclusion.setKb_goal_id("Inpatient ACE Inhibitor NQF 081 ");
		anExclusion.setData("ICD code for hyperKalimia");
		DefaultMissing_Data aMissD = new DefaultMissing_Data() ;
		aMissD.setCriterion_id("Presence of HyperKalimia");
		aMissD.setParameter("ICD code for hyperKalimia");
		aMissD.setCriterion_evaluation_result("Unknown");
		anExclusion.addMissing_Data(aMissD);
		anExclusion.setCriterion_evaluation_result("true");
		
		
		DefaultCriterion_Evaluation exclusion1 = new DefaultCriterion_Evaluation() ;
		exclusion1.setCriterion_id("Heart Failure CPT code 2 years prior to Performance Measurement Period");
		exclusion1.setCriterion_type("Exclusion");
		exclusion1.setKb_goal_id("Inpatient ACE Inhibitor NQF 081 ");
		exclusion1.setData("None");
		exclusion1.setCriterion_evaluation_result("false");
		
		
		// The criterion id names two parameters, and one missing-data entry is built per
		// parameter, LVEF and LVEF_STATUS, each marked "Unknown". The criterion's own result is
		// still "false".
		DefaultCriterion_Evaluation exclusion2 = new DefaultCriterion_Evaluation() ;
		exclusion2.setCriterion_id("LVEF < 40 or LVEF_STATUS = MODERATE");
		exclusion2.setCriterion_type("Exclusion");
		exclusion2.setKb_goal_id("Inpatient ACE Inhibitor NQF 081 ");
		exclusion2.setData("none");
		DefaultMissing_Data aMissD1 = new DefaultMissing_Data() ;
		aMissD1.setCriterion_id("LVEF < 40 or LVEF_STATUS = MODERATE");
		aMissD1.setParameter("LVEF");
		aMissD1.setCriterion_evaluation_result("Unknown");
		DefaultMissing_Data aMissD2 = new DefaultMissing_Data() ;
		aMissD2.setCriterion_id("LVEF < 40 or LVEF_STATUS = MODERATE");
		aMissD2.setParameter("LVEF_STATUS");
		aMissD2.setCriterion_evaluation_result("Unknown");
		exclusion2.addMissing_Data(aMissD1);
		exclusion2.addMissing_Data(aMissD2);
		exclusion2.setCriterion_evaluation_result("false");
		
		
		
		// The numerator matches the one in the no-missing-data case and has no missing data
		// attached.
		DefaultCriterion_Evaluation numerator = new DefaultCriterion_Evaluation() ;
		numerator.setCriterion_id("ACE/ARB prescription at discharge");
		numerator.setCriterion_type("Numerator");
		numerator.setKb_goal_id("Inpatient ACE Inhibitor NQF 081 ");
		numerator.setData("IssueDate = 2011-02-18");
		numerator.setCriterion_evaluation_result("true");
		
		// Four criterion evaluations go into this goal, three exclusions and then the numerator,
		// and the achieved status is set directly to "notAchieved".
		DefaultGuideline_Goal aPMGoal = new DefaultGuideline_Goal() ;
		aPMGoal.addCriterion_Evaluation(anExclusion);
		aPMGoal.addCriterion_Evaluation(exclusion1);
		aPMGoal.addCriterion_Evaluation(exclusion2);
		aPMGoal.addCriterion_Evaluation(numerator);
		aPMGoal.setAchieved("notAchieved");
		
			
		// Uses the same advisory id, start time and stop time literals as the no-missing-data
		// case; the guideline id, "Test4" here, is what differs.
		DefaultAdvisory anAdv = new DefaultAdvisory();
		anAdv.setAdvisory_id("12345");
		anAdv.setCase_id(patientID);
		anAdv.setGuideline_id("Test4");
		anAdv.setHospitalization_id(hospitalizationID);
		anAdv.setStart_time("2011-10-01");
		anAdv.setStop_time("2012-09-30");
		anAdv.addEvaluated_goal(aPMGoal);
		
		
		return anAdv;
	}
	
	
	/**
	* Create a test advisory for the evaluation display.
	** Prescription of ACE inhibitor patients included in measure
	**
	*/
	private static Advisory createNewHFPMIncludedAdvisory(String patientID){
	
	
		// This goal identifies itself by kb goal id instead of goal text. Its data is one
		// comma-separated string of drug names, not a list.
		DefaultGuideline_Goal aGoal = new DefaultGuideline_Goal() ;
		aGoal.setKb_goal_id("Prescription of ACE Inhibitor or ARB in Performance Measurement Period");
		aGoal.setData("Lisinopril, quinapril, captopril");
		aGoal.setAchieved("achieved");
		
			
		DefaultAdvisory anAdv = new DefaultAdvisory();
		anAdv.setAdvisory_id("12571");
		anAdv.setCase_id(patientID);
		anAdv.setGuideline_id("Test5");
		// The hospitalization id is set explicitly to null, so this advisory carries a case id and
		// a measurement period but no hospitalization.
		anAdv.setHospitalization_id(null);
		anAdv.setStart_time("2011-10-01");
		anAdv.setStop_time("2012-09-30");
		anAdv.addEvaluated_goal(aGoal);
		
		
		return anAdv;
	}
	
	
	/**
	 * Builds a lipid advisory with the same shape as the hypertension one: a goal with a
	 * collateral message, two prioritized messages, a referral, a test order, a dose increase and
	 * one add-drug recommendation.
	 */
	private static Advisory createNewLipidAdvisory(String patientID){
	
		
		DefaultGuideline_Goal aGoal = new DefaultGuideline_Goal(  ) ;
		aGoal.setGoal("LDL<100mg/dl");
		aGoal.setReason_for_goal("presence of ischemic heart disease and no user supplied goal");
		aGoal.setData("LDL_Cholesterol(135 mg/dl on 2012/03/24) ");
		aGoal.setAchieved("not at goal");
		DefaultMessage aMsg = new DefaultMessage();
		aMsg.setMessage("Guideline optional goal LDL <70");
		aGoal.addCollaterol_action(aMsg);
		
		// Action class and message type are plain strings stored as given, so any consumer
		// matching on them must use exactly these spellings.
		DefaultMessage msg1 = new DefaultMessage();
		msg1.setMessage("Consider INTENSIFYING drug treatment:; F/up 3 months.");
		msg1.setAction_class("On_Screen_Message");
		msg1.setMessage_type("Primary");
		msg1.setFine_grain_priority(1);
		DefaultMessage msg2 = new DefaultMessage();
		msg2.setMessage("Encourage lifestyle changes. ");
		msg2.setAction_class("On_Screen_Message");
		msg2.setMessage_type("Primary");
		msg2.setFine_grain_priority(2);
		// Each subsidiary message is added with its own call, so msg2 ends up holding two of them
		// in this order.
		msg2.addSubsidiary_message("start smoking cessation therapy ");
		msg2.addSubsidiary_message("BMI > 30");
		
		DefaultOrder_TestProcedure aTestProc = new DefaultOrder_TestProcedure();
		aTestProc.setAction_class("OrderTest_Procedure");
		aTestProc.setLabel("Order lipid panel ");
		
		DefaultReferral aRef = new DefaultReferral();
		aRef.setAction_class("Referral");
		aRef.setLabel("Refer to Dietitian");
		
		DefaultIncrease_Decrease_Dose_Recommendation changeDoseRec = new DefaultIncrease_Decrease_Dose_Recommendation();
		changeDoseRec.setDrug_action_type("Increase Dose");
		changeDoseRec.addSpecific_drug("simvastatin");
		
		// Besides one compelling indication, the niacin recommendation carries its own collateral
		// message through addCollateral_action, so the monitoring advice stays attached to the
		// drug it concerns.
		DefaultAdd_Delete_Drug_Recommendation addDelRec1 = new DefaultAdd_Delete_Drug_Recommendation();		
		addDelRec1.setDrug_action_type("add");
		addDelRec1.setPreference("preferred");
		addDelRec1.setDrug_class("Niacin");
		addDelRec1.setDrug_to_add_string("niacin");
		DefaultMessage aCAMsg = new DefaultMessage();
		aCAMsg.setMessage("Monitor LFTs at baseline; 6-12 weeks after start or dosage change; monitor every 6-12 month.");
		addDelRec1.addCollateral_action(aCAMsg);
		DefaultEvaluated_Drug_Relation indication1 = new DefaultEvaluated_Drug_Relation();
		indication1.setRelation_type("compelling_indication");
		indication1.setCondition_or_drug("high tryglicerides ");
		addDelRec1.addEvaluated_drug_relation(indication1);
		
		
		// Actions go in the same order as in the hypertension advisory, with two drug
		// recommendations instead of three.
		DefaultAdvisory anAdv = new DefaultAdvisory();
		anAdv.setGuideline_id("Test6");
		anAdv.setCase_id(patientID);
		anAdv.addEvaluated_goal(aGoal);
		anAdv.addRecommended_action(msg1);
		anAdv.addRecommended_action(msg2);
		anAdv.addRecommended_action(aRef);
		anAdv.addRecommended_action(aTestProc);
		anAdv.addDrug_recommendation(changeDoseRec);
		anAdv.addDrug_recommendation(addDelRec1);
		
		
		return anAdv;
	}


/**
 * Builds a diabetes advisory: a goal with an HbA1c target and reading, two prioritized messages, a
 * referral, a test order, and one add-drug recommendation with an indication, a relative
 * contraindication and a collateral message.
 */
private static Advisory createNewDMAdvisory(String patientID){
		
		
		// Unlike the hypertension and lipid goals, this goal has no collateral action.
		DefaultGuideline_Goal aGoal = new DefaultGuideline_Goal(  ) ;
		aGoal.setGoal("HbA1c <9%");
		aGoal.setReason_for_goal("no user supplied goal");
		aGoal.setData("HbA1c  (10.0 on 2012/03/24)");
		aGoal.setAchieved("not at goal");
		
		DefaultMessage msg1 = new DefaultMessage();
		msg1.setMessage("Recommend Continuing present drug regimen; F/up 2 months. ");
		msg1.setAction_class("On_Screen_Message");
		msg1.setMessage_type("Primary");
		msg1.setFine_grain_priority(1);
		DefaultMessage msg2 = new DefaultMessage();
		msg2.setMessage("Encourage weight loss, BMI>30.");
		msg2.setAction_class("On_Screen_Message");
		msg2.setMessage_type("Primary");
		msg2.setFine_grain_priority(2);
		msg2.addSubsidiary_message("Encourage exercise regimen: walking 20 minutes/day, swimming, yoga");
		msg2.addSubsidiary_message("Encourage dietary changes");
		
		
		DefaultOrder_TestProcedure aTestProc = new DefaultOrder_TestProcedure();
		aTestProc.setAction_class("OrderTest_Procedure");
		aTestProc.setLabel("Order Creatinine Test");
		DefaultReferral aRef = new DefaultReferral();
		aRef.setAction_class("Referral");
		aRef.setLabel("Refer to Dietitian");
		
		
		// All three attachments are built before being added: the two evaluated relations go on
		// first and the collateral message last.
		DefaultAdd_Delete_Drug_Recommendation addDelRec1 = new DefaultAdd_Delete_Drug_Recommendation();
		addDelRec1.setDrug_action_type("add");
		addDelRec1.setPreference("preferred");
		addDelRec1.setDrug_class("Biguanide");
		addDelRec1.setDrug_to_add_string("metformin");
		DefaultEvaluated_Drug_Relation indication1 = new DefaultEvaluated_Drug_Relation();
		indication1.setRelation_type("compelling_indication");
		indication1.setCondition_or_drug("DM Type II");
		addDelRec1.addEvaluated_drug_relation(indication1);
		DefaultEvaluated_Drug_Relation indication2 = new DefaultEvaluated_Drug_Relation();
		indication2.setRelation_type("relative_contraindication");
		indication2.setCondition_or_drug("Alcohol-related disorders");
		addDelRec1.addEvaluated_drug_relation(indication2);
		DefaultMessage aMsg1  = new DefaultMessage();
		aMsg1.setMessage("Check B12 levels every 2 years when a patient is using Metformin");
		addDelRec1.addCollateral_action(aMsg1);
		
		
		// No dose-change recommendation is created for this case, so addDelRec1 is the only drug
		// recommendation added.
		DefaultAdvisory anAdv = new DefaultAdvisory();
		anAdv.setGuideline_id("Test7");
		anAdv.setCase_id(patientID);
		anAdv.addEvaluated_goal(aGoal);
		anAdv.addRecommended_action(msg1);
		anAdv.addRecommended_action(msg2);
		anAdv.addRecommended_action(aRef);
		anAdv.addRecommended_action(aTestProc);
		anAdv.addDrug_recommendation(addDelRec1);
		
		
		
		return anAdv;
	}

	/**
	 * Builds a heart-failure advisory that has recommended actions and drug recommendations but no
	 * evaluated goal.
	 */
	private static Advisory createNewHeartFailureAdvisory(String patientID){
		
		
		// msg1 is the only message in this class that sets an overall quality of evidence, stored
		// as the literal text given.
		DefaultMessage msg1 = new DefaultMessage();
		msg1.setMessage("Exercise training is beneficial as an adjunctive approach to improve clinical status in ambulatory patients with current or prior symptoms of HF and reduced LVEF. ");
		msg1.setAction_class("On_Screen_Message");
		msg1.setMessage_type("Primary");
		msg1.setOverall_quality_evidence("(Level of Evidence: B)");
		msg1.addSubsidiary_message("Patients benefit from walking as much as is tolerable. ");
		msg1.setFine_grain_priority(1);
		
		
		DefaultMessage msg2 = new DefaultMessage();
		msg2.setMessage("Coronary revascularization should be recommended in appropriate patients without symptoms of HF in accordance with contemporary guidelines (see ACC/AHA/ACP-ASIM Guidelines for the Management of Patients With Chronic Stable Angina). ");
		msg2.setAction_class("On_Screen_Message");
		msg2.setMessage_type("Primary");
		msg2.setFine_grain_priority(2);
		
		
		DefaultOrder_TestProcedure aTestProc = new DefaultOrder_TestProcedure();
		aTestProc.setAction_class("OrderTest_Procedure");
		aTestProc.setLabel("Order Creatinine Test");
		DefaultReferral aRef = new DefaultReferral();
		aRef.setAction_class("Referral");
		aRef.setLabel("Refer to cardiology rehabilitation");
		
		
		// This dose increase carries a collateral message, whereas the dose-change recommendations
		// in the hypertension and lipid advisories carry none.
		DefaultIncrease_Decrease_Dose_Recommendation changeDoseRec = new DefaultIncrease_Decrease_Dose_Recommendation();
		changeDoseRec.setDrug_action_type("Increase Dose");
		changeDoseRec.addSpecific_drug("lisinopril");
		DefaultMessage aMsg1  = new DefaultMessage();
		aMsg1.setMessage("Monitor renal function and serum potassium after 2 weeks");
		changeDoseRec.addCollateral_action(aMsg1);
		
		
		DefaultAdd_Delete_Drug_Recommendation addDelRec1 = new DefaultAdd_Delete_Drug_Recommendation();
		addDelRec1.setDrug_action_type("add");
		addDelRec1.setPreference("preferred");
		addDelRec1.setDrug_class("BetaBlocker");
		addDelRec1.setDrug_to_add_string("(metroprolol)");
		DefaultEvaluated_Drug_Relation indication2 = new DefaultEvaluated_Drug_Relation();
		indication2.setRelation_type("relative_contraindication");
		indication2.setCondition_or_drug("asthma");
		addDelRec1.addEvaluated_drug_relation(indication2);
		
		
		
		// addEvaluated_goal is never called here, so the advisory holds only its four actions and
		// two drug recommendations.
		DefaultAdvisory anAdv = new DefaultAdvisory();
		anAdv.setGuideline_id("Test8");
		anAdv.setCase_id(patientID);
		anAdv.addRecommended_action(msg1);
		anAdv.addRecommended_action(msg2);
		anAdv.addRecommended_action(aRef);
		anAdv.addRecommended_action(aTestProc);
		anAdv.addDrug_recommendation(changeDoseRec);
		anAdv.addDrug_recommendation(addDelRec1);
		
		
		return anAdv;
	}
	
}
