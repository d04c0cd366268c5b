/*
 * Specialises ViewerInfoStack for LinkHistory entries. It reports event type 205 to the base
 * class, and clone() builds a new stack by passing this one to the copying superclass constructor.
 */
package com.tortaro.owlpad.info.viewer.link;

import com.tortaro.owlpad.info.viewer.ViewerInfoStack;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

public class LinkStack extends ViewerInfoStack<LinkHistory> {

	public LinkStack (ViewerEventManager eventManager) {
		super(eventManager);
	}

	protected LinkStack(LinkStack linkStack) {
		super(linkStack);
	}

	@Override
	protected int getEventType()	{
		return 205;
	}

	@Override
	public LinkStack clone() {
		return new LinkStack(this);
	}
}
