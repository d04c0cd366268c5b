/*
 * A split pane whose constructors all forward their orientation, continuous-layout flag and left
 * and right components unchanged to JSplitPane, so every setting keeps its Swing meaning and
 * defaults; the class adds only the PadComponent type.
 */
package com.tortaro.owlpad.ui;

import java.awt.Component;

import javax.swing.JSplitPane;

public class PadSplitPane extends JSplitPane implements PadComponent {
	private static final long serialVersionUID = -7498858231795115725L;

	public PadSplitPane() {
		super();
	}

	public PadSplitPane(int newOrientation) {
		super(newOrientation);
	}

	public PadSplitPane(int newOrientation, boolean newContinuousLayout) {
		super(newOrientation, newContinuousLayout);
	}

	public PadSplitPane(int newOrientation, Component newLeftComponent,
			Component newRightComponent) {
		super(newOrientation, newLeftComponent, newRightComponent);
	}

	public PadSplitPane(int newOrientation, boolean newContinuousLayout,
			Component newLeftComponent, Component newRightComponent) {
		super(newOrientation, newContinuousLayout, newLeftComponent,
				newRightComponent);
	}
	
}
