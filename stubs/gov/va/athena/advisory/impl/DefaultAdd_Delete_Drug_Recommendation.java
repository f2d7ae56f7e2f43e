// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Add_Delete_Drug_Recommendation;

public class DefaultAdd_Delete_Drug_Recommendation extends DefaultDrug_Recommendation
		implements Add_Delete_Drug_Recommendation {

	private String drug_class;
	private String drug_to_add_string;
	private Add_Delete_Drug_Recommendation associated_substitution_drug;

	public String getDrug_class() {
		return drug_class;
	}

	public void setDrug_class(String drug_class) {
		this.drug_class = drug_class;
	}

	public String getDrug_to_add_string() {
		return drug_to_add_string;
	}

	public void setDrug_to_add_string(String drug_to_add_string) {
		this.drug_to_add_string = drug_to_add_string;
	}

	public boolean hasAssociated_substitution_drug() {
		return associated_substitution_drug != null;
	}

	public Add_Delete_Drug_Recommendation getAssociated_substitution_drug() {
		return associated_substitution_drug;
	}

	public void setAssociated_substitution_drug(Add_Delete_Drug_Recommendation associated_substitution_drug) {
		this.associated_substitution_drug = associated_substitution_drug;
	}
}
