// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Criterion_Evaluation;
import gov.va.athena.advisory.Missing_Data;

import java.util.ArrayList;
import java.util.Collection;

public class DefaultCriterion_Evaluation implements Criterion_Evaluation {

	private String criterion_id;
	private String criterion_type;
	private String kb_goal_id;
	private String data;
	private String criterion_evaluation_result;
	private ArrayList<Missing_Data> missing_Data = new ArrayList<Missing_Data>();

	public String getCriterion_id() {
		return criterion_id;
	}

	public void setCriterion_id(String criterion_id) {
		this.criterion_id = criterion_id;
	}

	public String getCriterion_type() {
		return criterion_type;
	}

	public void setCriterion_type(String criterion_type) {
		this.criterion_type = criterion_type;
	}

	public void setKb_goal_id(String kb_goal_id) {
		this.kb_goal_id = kb_goal_id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getCriterion_evaluation_result() {
		return criterion_evaluation_result;
	}

	public void setCriterion_evaluation_result(String criterion_evaluation_result) {
		this.criterion_evaluation_result = criterion_evaluation_result;
	}

	public Collection<Missing_Data> getMissing_Data() {
		return missing_Data;
	}

	public void addMissing_Data(Missing_Data missing) {
		missing_Data.add(missing);
	}
}
