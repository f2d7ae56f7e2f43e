// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory;

public interface Message extends Action {

	String getMessage();

	String getMessage_type();

	String getRule_in_criteria();
}
