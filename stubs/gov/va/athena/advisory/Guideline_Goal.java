// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory;

import java.util.Collection;

public interface Guideline_Goal {

	String getGoal();

	String getKb_goal_id();

	String getAchieved();

	String getReason_for_goal();

	String getData();

	boolean getPrimary();

	int getFine_grain_priority();

	Collection<Criterion_Evaluation> getCriterion_Evaluation();

	Collection<Action> getCollaterol_action();
}
