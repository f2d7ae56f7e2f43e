// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory;

import java.util.Collection;

public interface Evaluated_Drug_Relation {

	String getRelation_type();

	String getCondition_or_drug();

	String getSubstance();

	Collection<String> getReference();
}
