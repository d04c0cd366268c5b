package com.tortaro.osk;

import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;

/**
 * Hides the On-Screen Keyboard when a figure is pressed and released without a
 * drag in between.
 */
public class OskTouchListener extends MouseMotionListener.Stub implements MouseListener {

	/**
	 * Drag tracking only counts drags that follow a press on an attached figure.
	 */
	private boolean pressed;

	private boolean dragged;

	/**
	 * Notes that the mouse has been pressed.
	 * 
	 * @see org.eclipse.draw2d.MouseListener#mousePressed
	 */
	public void mousePressed(MouseEvent me) {
		pressed = true;
	}

	/**
	 * Hides the keyboard if no drag has happened.
	 * 
	 * @see org.eclipse.draw2d.MouseListener#mouseReleased
	 */
	public void mouseReleased(MouseEvent me) {
		// A release with no drag since the press hides the OSK, and so does a release without a
		// press. Both flags reset on every release.
		if (!dragged) {
			OskManager.getInstanceWithoutShell().hideOsk();
		}
		pressed = false;
		dragged = false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.draw2d.MouseListener#mouseDoubleClicked(org.eclipse.draw2d.MouseEvent)
	 */
	public void mouseDoubleClicked(MouseEvent me) {
		// do nothing
	}

	/**
	 * Marks that there was a drag detected, meaning the same location was not
	 * pressed and then released.
	 */
	public void mouseDragged(MouseEvent event) {
		markDragged();
	}
	
	private void markDragged() {
		if (pressed) {
			dragged = true;
		}
	}

	/**
	 * Adds this as mouse and mouse motion listener to the figure.
	 * 
	 * @param figure
	 *            the figure to listen to.
	 */
	public void attach(IFigure figure) {
		figure.addMouseListener(this);
		figure.addMouseMotionListener(this);
	}

	/**
	 * Attaches using FigureUtils.
	 * 
	 * @param root
	 *            the root figure to attach to.
	 */
	public void attachWithUtil(IFigure root) {
		FigureUtils.addMouseListenerRecursive(root, this);
		FigureUtils.addMouseMotionListenerRecursive(root, this);
	}

}
