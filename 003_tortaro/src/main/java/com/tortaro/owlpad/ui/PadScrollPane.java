/*
 * A scroll pane whose viewport is a PadViewport: createViewport, which JScrollPane's constructors
 * use to build the viewport, returns one, and getViewport casts to that type. Only the view-only
 * constructor also clears the border.
 */
package com.tortaro.owlpad.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Default implementation of the scroll pane.
 *
 */
public class PadScrollPane extends JScrollPane implements PadComponent {
	private static final long serialVersionUID = -8103293642395156250L;

	public PadScrollPane() {
		super();
	}

	public PadScrollPane(Component view) {
		super(view);
		this.setBorder(null);
	}

	public PadScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
	}

	public PadScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
	}

	@Override
	protected PadViewport createViewport() {
		return new PadViewport();
	}

	@Override
	public PadViewport getViewport() {
		return (PadViewport)super.getViewport();
	}

}
