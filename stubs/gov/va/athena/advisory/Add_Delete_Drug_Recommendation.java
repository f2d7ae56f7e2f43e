// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory;

import java.util.Collection;

public interface Add_Delete_Drug_Recommendation extends Drug_Recommendation {

	void setDrug_action_type(String drug_action_type);

	String getPreference();

	String getDrug_class();

	String getDrug_to_add_string();

	void setDrug_to_add_string(String drug_to_add_string);

	int getFine_grain_priority();

	boolean hasSpecific_drug();

	Collection<String> getSpecific_drug();

	boolean hasEvaluated_drug_relation();

	Collection<Evaluated_Drug_Relation> getEvaluated_drug_relation();

	void removeEvaluated_drug_relation(Evaluated_Drug_Relation evaluated_drug_relation);

	Collection<Action> getCollateral_action();

	boolean hasAssociated_substitution_drug();

	Add_Delete_Drug_Recommendation getAssociated_substitution_drug();
}
