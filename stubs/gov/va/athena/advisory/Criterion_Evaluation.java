// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory;

import java.util.Collection;

public interface Criterion_Evaluation {

	String getCriterion_id();

	String getCriterion_type();

	String getData();

	String getCriterion_evaluation_result();

	Collection<Missing_Data> getMissing_Data();
}
