package com.tortaro.survey.form;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * The listener called by {@link SurveyTitleButton} which passes
 * {@link SurveyTitleButton#index} to {@link SurveyTitleButton#listener}
 * when the button is clicked.
 */
class SurveyTitleButtonMouseListener extends MouseAdapter {
  final SurveyTitleButton owner;
  SurveyTitleButtonMouseListener(SurveyTitleButton owner) {
    this.owner = owner;
  }
  
  @Override
  public void mouseUp(MouseEvent e) {
    // Fires on mouse up with this button's index, so one dispatcher can tell title buttons apart.
    owner.listener.fireDataChange(owner.index);
  }
}
