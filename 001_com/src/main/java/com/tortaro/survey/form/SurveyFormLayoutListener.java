/*
 * Runs after each layout of the form's content panel: any pending scroll target is applied first,
 * then row widths are re-checked against the canvas width.
 */
package com.tortaro.survey.form;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;

class SurveyFormLayoutListener extends LayoutListener.Stub {

    final SurveyForm owner;

    SurveyFormLayoutListener(SurveyForm owner) { this.owner = owner; }

    @Override
    public void postLayout(IFigure container) {
        owner.scrollToPendingFigure();
        owner.resizeRows();
    }

}
