/*
 * Calls SurveyForm.submit when the mouse is released over the submit button, which gets this
 * listener only while the survey can still be submitted.
 */
package com.tortaro.survey.form;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class SurveySubmitMouseListener extends MouseListener.Stub {

    final SurveyForm owner;

    SurveySubmitMouseListener(SurveyForm owner) { this.owner = owner; }

    @Override
    public void mouseReleased(MouseEvent me) {
        owner.submit();
    }

}
