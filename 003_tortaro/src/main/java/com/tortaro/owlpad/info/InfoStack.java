/*
 * A controller data stack whose elements must be Info types, with a clone that returns the same
 * stack type.
 */
package com.tortaro.owlpad.info;

import com.tortaro.owlpad.controller.ControllerDataStack;

public class InfoStack<T extends Info> extends ControllerDataStack<T> {

	public InfoStack() {
		
	}
	
	@SuppressWarnings("unchecked")
	protected InfoStack(InfoStack<T> infoStack) {
		super(infoStack);
	}
	
	@Override
	public InfoStack<T> clone() {
		// The protected copy constructor hands this stack to the superclass copy constructor, so
		// the result stays an InfoStack.
		return new InfoStack<T>(this);
	}
}
