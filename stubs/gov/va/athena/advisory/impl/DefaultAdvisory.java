// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Action;
import gov.va.athena.advisory.Advisory;
import gov.va.athena.advisory.Drug_Recommendation;
import gov.va.athena.advisory.Guideline_Goal;

import java.util.ArrayList;
import java.util.Collection;

public class DefaultAdvisory implements Advisory {

	private String advisory_id;
	private String case_id;
	private String guideline_id;
	private String hospitalization_id;
	private String start_time;
	private String stop_time;
	private String advisory_time;
	private String assumption;
	private String debugHTML;
	private ArrayList<Guideline_Goal> evaluated_goal = new ArrayList<Guideline_Goal>();
	private ArrayList<Action> recommended_action = new ArrayList<Action>();
	private ArrayList<Drug_Recommendation> drug_recommendation = new ArrayList<Drug_Recommendation>();
	private ArrayList<Object> patient_characteristic = new ArrayList<Object>();

	public String getAdvisory_id() {
		return advisory_id;
	}

	public void setAdvisory_id(String advisory_id) {
		this.advisory_id = advisory_id;
	}

	public String getCase_id() {
		return case_id;
	}

	public void setCase_id(String case_id) {
		this.case_id = case_id;
	}

	public String getGuideline_id() {
		return guideline_id;
	}

	public void setGuideline_id(String guideline_id) {
		this.guideline_id = guideline_id;
	}

	public String getHospitalization_id() {
		return hospitalization_id;
	}

	public void setHospitalization_id(String hospitalization_id) {
		this.hospitalization_id = hospitalization_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getStop_time() {
		return stop_time;
	}

	public void setStop_time(String stop_time) {
		this.stop_time = stop_time;
	}

	public String getAdvisory_time() {
		return advisory_time;
	}

	public void setAdvisory_time(String advisory_time) {
		this.advisory_time = advisory_time;
	}

	public String getAssumption() {
		return assumption;
	}

	public String getDebugHTML() {
		return debugHTML;
	}

	public void setDebugHTML(String debugHTML) {
		this.debugHTML = debugHTML;
	}

	public boolean hasEvaluated_goal() {
		return !evaluated_goal.isEmpty();
	}

	public Collection<Guideline_Goal> getEvaluated_goal() {
		return evaluated_goal;
	}

	public void addEvaluated_goal(Guideline_Goal goal) {
		evaluated_goal.add(goal);
	}

	public boolean hasRecommended_action() {
		return !recommended_action.isEmpty();
	}

	public Collection<Action> getRecommended_action() {
		return recommended_action;
	}

	public void addRecommended_action(Action action) {
		recommended_action.add(action);
	}

	public boolean hasDrug_recommendation() {
		return !drug_recommendation.isEmpty();
	}

	public Collection<Drug_Recommendation> getDrug_recommendation() {
		return drug_recommendation;
	}

	public void addDrug_recommendation(Drug_Recommendation recommendation) {
		drug_recommendation.add(recommendation);
	}

	public Collection<Object> getPatient_characteristic() {
		return patient_characteristic;
	}
}
