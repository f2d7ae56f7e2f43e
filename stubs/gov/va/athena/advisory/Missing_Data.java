// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory;

public interface Missing_Data {

	String getCriterion_id();

	String getParameter();

	String getCriterion_evaluation_result();
}
