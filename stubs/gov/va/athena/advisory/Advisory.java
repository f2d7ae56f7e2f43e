// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory;

import java.util.Collection;

public interface Advisory {

	String getAdvisory_id();

	void setAdvisory_id(String advisory_id);

	String getCase_id();

	String getGuideline_id();

	String getHospitalization_id();

	String getStart_time();

	String getStop_time();

	String getAdvisory_time();

	String getAssumption();

	String getDebugHTML();

	boolean hasEvaluated_goal();

	Collection<Guideline_Goal> getEvaluated_goal();

	boolean hasRecommended_action();

	Collection<Action> getRecommended_action();

	boolean hasDrug_recommendation();

	Collection<Drug_Recommendation> getDrug_recommendation();

	Collection<Object> getPatient_characteristic();
}
