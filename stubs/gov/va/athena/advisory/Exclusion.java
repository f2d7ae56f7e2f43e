// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory;

public interface Exclusion {

	String getCriterion_id();

	String getCriterion_type();

	String getKb_goal_id();

	String getData();

	String getCriterion_evaluation_result();
}
