// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory;

import java.util.Collection;

public interface Increase_Decrease_Dose_Recommendation extends Drug_Recommendation {

	String getPreference();

	int getFine_grain_priority();

	Collection<String> getSpecific_drug();

	Collection<Evaluated_Drug_Relation> getEvaluated_drug_relation();

	Collection<Action> getCollateral_action();
}
