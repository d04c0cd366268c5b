// Stand-in for the JDK-internal sun.awt.VerticalBagLayout, written from its callers (package
// sun.awt belongs to the java.desktop module, so a class-path class cannot take that name; the
// callers import this one): stacks the components top to bottom, each as wide as the container
// and as tall as its preferred height.
package compat.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalBagLayout implements LayoutManager {

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, false);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, true);
	}

	private static Dimension size(Container parent, boolean minimum) {
		Dimension result = new Dimension();
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
				result.width = Math.max(result.width, d.width);
				result.height += d.height;
			}
		}
		Insets insets = parent.getInsets();
		result.width += insets.left + insets.right;
		result.height += insets.top + insets.bottom;
		return result;
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int y = insets.top;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				int h = c.getPreferredSize().height;
				c.setBounds(insets.left, y, width, h);
				y += h;
			}
		}
	}
}
