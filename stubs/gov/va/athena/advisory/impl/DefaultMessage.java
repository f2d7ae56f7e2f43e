// Stand-in for the outside advisory model library, written only from how this project's callers use it.
package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Message;

public class DefaultMessage extends DefaultAction implements Message {

	private String message;
	// A message whose type was never set is not a primary recommendation; the type is never null.
	private String message_type = "";
	private String rule_in_criteria;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getRule_in_criteria() {
		return rule_in_criteria;
	}
}
