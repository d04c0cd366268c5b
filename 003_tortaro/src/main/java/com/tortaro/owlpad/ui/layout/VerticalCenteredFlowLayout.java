package com.tortaro.owlpad.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout for a single row whose components are also centred vertically in the container.
 */
public class VerticalCenteredFlowLayout extends FlowLayout {
	private static final long serialVersionUID = 1L;

	public VerticalCenteredFlowLayout() {
		super();
	}

	public VerticalCenteredFlowLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	@Override
	public void layoutContainer(Container target) {
		super.layoutContainer(target);
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int available = target.getHeight() - insets.top - insets.bottom;
			for (Component c : target.getComponents()) {
				if (c.isVisible()) {
					c.setLocation(c.getX(), insets.top + Math.max(0, (available - c.getHeight()) / 2));
				}
			}
		}
	}
}
