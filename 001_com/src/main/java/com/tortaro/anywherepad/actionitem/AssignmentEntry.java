/*
 * Maps an asgn XML element onto the Attendee accessors. The userId attribute serves as the id, the
 * element text as the name, and seq as the sequence. All three are optional, and strict = false
 * tolerates unknown content.
 */
package com.tortaro.anywherepad.actionitem;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "asgn", strict = false)
public class AssignmentEntry extends Attendee implements Serializable {
	private static final long serialVersionUID = -2996245241477410410L;

	@Attribute(name = "userId", required = false)
	private String userId;
	@Attribute(name = "seq", required = false)
	private String seq;
	/**
	 * The element's text content is what getName returns and setName replaces.
	 */
	@Text(required = false)
	private String text;

	/**
	 * @param userId
	 *            the userId to set
	 */
	@Override
	public void setId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the userId
	 */
	@Override
	public String getId() {
		return userId;
	}

	@Override
	public String getName() {
		return text;
	}

	@Override
	public void setName(String name) {
		this.text = name;
	}

	@Override
	public String getSeq() {
		return seq;
	}

	@Override
	public void setSeq(String sequence) {
		this.seq = sequence;
	}

}
