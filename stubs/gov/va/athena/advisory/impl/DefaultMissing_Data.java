// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Missing_Data;

public class DefaultMissing_Data implements Missing_Data {

	private String criterion_id;
	private String parameter;
	private String criterion_evaluation_result;

	public String getCriterion_id() {
		return criterion_id;
	}

	public void setCriterion_id(String criterion_id) {
		this.criterion_id = criterion_id;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getCriterion_evaluation_result() {
		return criterion_evaluation_result;
	}

	public void setCriterion_evaluation_result(String criterion_evaluation_result) {
		this.criterion_evaluation_result = criterion_evaluation_result;
	}
}
