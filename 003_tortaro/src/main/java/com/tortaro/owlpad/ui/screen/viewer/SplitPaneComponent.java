/*
 * Abstract viewer panel laid out with BorderLayout that keeps the ViewerData given at construction
 * and exposes it to subclasses through getData.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadPanel;

import java.awt.BorderLayout;

public abstract class SplitPaneComponent extends PadPanel implements ViewerComponent {

	private static final long serialVersionUID = -5813836576379906732L;
	
	private final ViewerData data;
	
	public SplitPaneComponent(ViewerData data) {
		super(new BorderLayout());
		this.data = data;
	}
	
	protected ViewerData getData() {
		return data;
	}
}
