/*
 * Serializable holder for one voter's name, which ResolutionDetail uses as the voter's id.
 */
package com.tortaro.anywherepad.meeting2;

import java.io.Serializable;

public class Voter implements Serializable {

	private static final long serialVersionUID = -5169258578431015351L;

	private String name;

	public String getName() {
		return this.name;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		// Appends the name unseparated to Object's class@hash string; a null name prints as
		// "null".
		return super.toString() + this.name;
	}
	
}
