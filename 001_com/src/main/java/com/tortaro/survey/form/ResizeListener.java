package com.tortaro.survey.form;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;

class ResizeListener extends LayoutListener.Stub {
	
	final QuestionListPanel owner;
	
	ResizeListener(QuestionListPanel outer) {
		owner = outer;
	}

	/**
	 * Recomputes the owner's column count after each layout.
	 */
	public void postLayout(final IFigure figure) {
		// Runs after every layout of the figure, so the column count follows resizes.
		owner.updateLayout();
	}
}
