// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Increase_Decrease_Dose_Recommendation;

public class DefaultIncrease_Decrease_Dose_Recommendation extends DefaultDrug_Recommendation
		implements Increase_Decrease_Dose_Recommendation {
}
