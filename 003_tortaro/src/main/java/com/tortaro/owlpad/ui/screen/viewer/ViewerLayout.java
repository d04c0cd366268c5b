package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Base of the viewer layouts (main pages, side thumbnails, main component): places the page views
 * from the viewer's data. Components are not tracked by name.
 */
public abstract class ViewerLayout implements LayoutManager {
	private final ViewerData data;

	public ViewerLayout(ViewerData data) {
		this.data = data;
	}

	protected ViewerData getData() {
		return data;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}
}
