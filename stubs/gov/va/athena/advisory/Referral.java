// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory;

public interface Referral extends Action {

	String getWho_to();

	String getWhen();

	int getWhen_lower_bound();

	String getWhen_lower_bound_unit();

	int getWhen_upper_bound();

	String getWhen_upper_bound_unit();
}
