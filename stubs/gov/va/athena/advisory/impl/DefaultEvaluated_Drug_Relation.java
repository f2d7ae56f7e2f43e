// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Evaluated_Drug_Relation;

import java.util.ArrayList;
import java.util.Collection;

public class DefaultEvaluated_Drug_Relation implements Evaluated_Drug_Relation {

	private String relation_type;
	private String condition_or_drug;
	private String substance;
	private ArrayList<String> reference = new ArrayList<String>();

	public String getRelation_type() {
		return relation_type;
	}

	public void setRelation_type(String relation_type) {
		this.relation_type = relation_type;
	}

	public String getCondition_or_drug() {
		return condition_or_drug;
	}

	public void setCondition_or_drug(String condition_or_drug) {
		this.condition_or_drug = condition_or_drug;
	}

	public String getSubstance() {
		return substance;
	}

	public void setSubstance(String substance) {
		this.substance = substance;
	}

	public Collection<String> getReference() {
		return reference;
	}

	public void addReference(String ref) {
		reference.add(ref);
	}
}
