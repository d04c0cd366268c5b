package com.tortaro.survey.form;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;

/**
 * A {@link LayoutListener} that notifies {@link SurveyRatingsPanel} after
 * each layout.
 * 
 * @see SurveyRatingsPanel#installLayoutListener()
 */
class RatingsLayoutListener extends LayoutListener.Stub {
  final SurveyRatingsPanel owner;
  RatingsLayoutListener(SurveyRatingsPanel owner) {
    this.owner = owner;
  }
  
  /**
   * Used to force the owner of this listener to update its background
   * after the layout is finished.
   * 
   * @see SurveyRatingsPanel#updateBackground()
   */
  @Override
  public void postLayout(IFigure container) {
    // Runs after every layout of the owner, so the background and scrollbar track the newest width
    // hints.
    owner.updateBackground();
  }
}
