// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Referral;

public class DefaultReferral extends DefaultAction implements Referral {

	private String who_to;
	private String when;
	private int when_lower_bound;
	private String when_lower_bound_unit;
	private int when_upper_bound;
	private String when_upper_bound_unit;

	public String getWho_to() {
		return who_to;
	}

	public String getWhen() {
		return when;
	}

	public int getWhen_lower_bound() {
		return when_lower_bound;
	}

	public String getWhen_lower_bound_unit() {
		return when_lower_bound_unit;
	}

	public int getWhen_upper_bound() {
		return when_upper_bound;
	}

	public String getWhen_upper_bound_unit() {
		return when_upper_bound_unit;
	}
}
