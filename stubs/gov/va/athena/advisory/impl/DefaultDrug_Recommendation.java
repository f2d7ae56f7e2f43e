// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Action;
import gov.va.athena.advisory.Drug_Recommendation;
import gov.va.athena.advisory.Evaluated_Drug_Relation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Members shared by DefaultAdd_Delete_Drug_Recommendation and
 * DefaultIncrease_Decrease_Dose_Recommendation.
 */
public class DefaultDrug_Recommendation implements Drug_Recommendation {

	/** Sort weight added for each evaluated drug relation, keyed by relation type. */
	public static Map<String, Integer> INDICATION_TO_WEIGHT_MAP = new HashMap<String, Integer>();

	static {
		INDICATION_TO_WEIGHT_MAP.put("compelling_indication", 100);
		INDICATION_TO_WEIGHT_MAP.put("relative_indication", 10);
		INDICATION_TO_WEIGHT_MAP.put("strong_contraindication", -1000);
		INDICATION_TO_WEIGHT_MAP.put("relative_contraindication", -10);
		INDICATION_TO_WEIGHT_MAP.put("adverse_reaction", -10);
		INDICATION_TO_WEIGHT_MAP.put("harmful_interaction", -10);
		INDICATION_TO_WEIGHT_MAP.put("do_not_add_controllable_condition", -2);
	}

	/** Sort weight added to every dose change recommendation. */
	public static int WEIGHT_ADD_DECREASE_DOSE_BIAS = 0;

	private String drug_action_type;
	private String preference;
	private int fine_grain_priority;
	private ArrayList<String> specific_drug = new ArrayList<String>();
	private ArrayList<Evaluated_Drug_Relation> evaluated_drug_relation = new ArrayList<Evaluated_Drug_Relation>();
	private ArrayList<Action> collateral_action = new ArrayList<Action>();

	public String getDrug_action_type() {
		return drug_action_type;
	}

	public void setDrug_action_type(String drug_action_type) {
		this.drug_action_type = drug_action_type;
	}

	public String getPreference() {
		return preference;
	}

	public void setPreference(String preference) {
		this.preference = preference;
	}

	public int getFine_grain_priority() {
		return fine_grain_priority;
	}

	public boolean hasSpecific_drug() {
		return !specific_drug.isEmpty();
	}

	public Collection<String> getSpecific_drug() {
		return specific_drug;
	}

	public void addSpecific_drug(String drug) {
		specific_drug.add(drug);
	}

	public boolean hasEvaluated_drug_relation() {
		return !evaluated_drug_relation.isEmpty();
	}

	public Collection<Evaluated_Drug_Relation> getEvaluated_drug_relation() {
		return evaluated_drug_relation;
	}

	public void addEvaluated_drug_relation(Evaluated_Drug_Relation relation) {
		evaluated_drug_relation.add(relation);
	}

	public void removeEvaluated_drug_relation(Evaluated_Drug_Relation relation) {
		evaluated_drug_relation.remove(relation);
	}

	public Collection<Action> getCollateral_action() {
		return collateral_action;
	}

	public void addCollateral_action(Action action) {
		collateral_action.add(action);
	}
}
