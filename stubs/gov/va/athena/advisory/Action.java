// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory;

import java.util.Collection;

public interface Action {

	String getAction_class();

	int getFine_grain_priority();

	Collection<String> getReference();

	String getDescription();

	String getLabel();

	String getOverall_quality_evidence();

	String getNet_benefit();

	String getQuality_of_evidence();

	String getGrade_recommendation();

	Collection<String> getSubsidiary_message();
}
