/*
 * Requests a refresh of one survey from the portal when its figure is clicked. A single enabled
 * flag both turns hover highlighting on in the base handler and gates the pressed highlight and
 * the action, so a disabled handler gives no visual or functional response.
 */
package com.tortaro.figure.click;

import com.tortaro.survey.event.SurveyEventCode;
import com.tortaro.survey.event.SurveyRefreshData;
import com.tortaro.survey.model.Survey;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.eclipse.draw2d.Figure;

/**
 * Handles clicks on the Survey icon.
 */
public class SurveyClickHandler extends FigureClickHandler {

    private final Survey context;
    private boolean enabled;

    public SurveyClickHandler(Figure referenceFigure, Survey context, boolean enabled, Figure... hoverFigures) {
        super(referenceFigure, enabled, hoverFigures);
        this.context = context;
        this.enabled = enabled;

    }

    @Override
    protected void performAction() {
        // Disabled handlers raise no network event even though the base class still calls this
        // after a release.
        if (!enabled) {
            return;
        }
        Application.raiseEvent(Events.newNetworkEvent(SurveyEventCode.GET_SURVEYS_FROM_PORTAL, new SurveyRefreshData(context.getSurveyId(),
                        true, false, context.getMinVersion())).build());
    }

    @Override
    protected void applyPressedState() {
        // Skipping the base call leaves the figure unhighlighted, so the later restore finds
        // nothing to undo.
        if (!enabled) {
            return;
        }
        super.applyPressedState();
    }
}
