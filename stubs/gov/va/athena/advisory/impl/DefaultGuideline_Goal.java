// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Action;
import gov.va.athena.advisory.Criterion_Evaluation;
import gov.va.athena.advisory.Guideline_Goal;

import java.util.ArrayList;
import java.util.Collection;

public class DefaultGuideline_Goal implements Guideline_Goal {

	private String goal;
	private String kb_goal_id;
	private String achieved;
	private String reason_for_goal;
	private String data;
	private boolean primary;
	private int fine_grain_priority;
	private ArrayList<Criterion_Evaluation> criterion_Evaluation = new ArrayList<Criterion_Evaluation>();
	private ArrayList<Action> collaterol_action = new ArrayList<Action>();

	public String getGoal() {
		return goal;
	}

	public void setGoal(String goal) {
		this.goal = goal;
	}

	public String getKb_goal_id() {
		return kb_goal_id;
	}

	public void setKb_goal_id(String kb_goal_id) {
		this.kb_goal_id = kb_goal_id;
	}

	public String getAchieved() {
		return achieved;
	}

	public void setAchieved(String achieved) {
		this.achieved = achieved;
	}

	public String getReason_for_goal() {
		return reason_for_goal;
	}

	public void setReason_for_goal(String reason_for_goal) {
		this.reason_for_goal = reason_for_goal;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean getPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public int getFine_grain_priority() {
		return fine_grain_priority;
	}

	public Collection<Criterion_Evaluation> getCriterion_Evaluation() {
		return criterion_Evaluation;
	}

	public void addCriterion_Evaluation(Criterion_Evaluation evaluation) {
		criterion_Evaluation.add(evaluation);
	}

	public Collection<Action> getCollaterol_action() {
		return collaterol_action;
	}

	public void addCollaterol_action(Action action) {
		collaterol_action.add(action);
	}
}
