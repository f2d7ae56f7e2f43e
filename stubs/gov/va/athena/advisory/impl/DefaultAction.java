// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Action;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Members shared by DefaultMessage, DefaultReferral and DefaultOrder_TestProcedure.
 */
public abstract class DefaultAction implements Action {

	private String action_class;
	private String description;
	private String label;
	private String overall_quality_evidence;
	private String net_benefit;
	private String quality_of_evidence;
	private String grade_recommendation;
	private int fine_grain_priority;
	private ArrayList<String> subsidiary_message = new ArrayList<String>();
	private ArrayList<String> reference = new ArrayList<String>();

	public String getAction_class() {
		return action_class;
	}

	public void setAction_class(String action_class) {
		this.action_class = action_class;
	}

	public String getDescription() {
		return description;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getOverall_quality_evidence() {
		return overall_quality_evidence;
	}

	public void setOverall_quality_evidence(String overall_quality_evidence) {
		this.overall_quality_evidence = overall_quality_evidence;
	}

	public String getNet_benefit() {
		return net_benefit;
	}

	public String getQuality_of_evidence() {
		return quality_of_evidence;
	}

	public String getGrade_recommendation() {
		return grade_recommendation;
	}

	public int getFine_grain_priority() {
		return fine_grain_priority;
	}

	public void setFine_grain_priority(int fine_grain_priority) {
		this.fine_grain_priority = fine_grain_priority;
	}

	public Collection<String> getSubsidiary_message() {
		return subsidiary_message;
	}

	public void addSubsidiary_message(String message) {
		subsidiary_message.add(message);
	}

	public Collection<String> getReference() {
		return reference;
	}

	public void addReference(String ref) {
		reference.add(ref);
	}
}
