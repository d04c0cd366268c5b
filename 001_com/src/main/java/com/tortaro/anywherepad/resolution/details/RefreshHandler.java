package com.tortaro.anywherepad.resolution.details;

import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.agendavote.dialogs.ClickCursorListener;
import com.tortaro.anywherepad.ui.label.AnimatedImageLabel;

import org.eclipse.draw2d.Figure;

/**
 * Listener for clicking on the refresh Button
 */
class RefreshHandler extends ClickCursorListener {

   /** The refresh button. */
   final AnimatedImageLabel refreshButton;

   /** The vote results panel owner */
   final VoteResultsPanel owner;

   /**
    * Instantiates a new refresh handler.
    *
    * @param owner --> Vote Results panel
    * @param displayer --> the resolution displayer
    * @param refreshButton --> Refresh button image
    */
   RefreshHandler(final VoteResultsPanel owner, final ResolutionDisplayer displayer,
         final AnimatedImageLabel refreshButton) {
      super(displayer);
      this.owner = owner;
      this.refreshButton = refreshButton;
   }

   /**
    * {@inheritDoc}
    *
    * @see com.tortaro.anywherepad.agendavote.dialogs.ClickCursorListener#onClick()
    */
   @Override
   protected void onClick() {
      // Delegates to the panel, which either requests an updated resolution or shows the offline
      // error.
      this.owner.applyMargins();
   }

   /**
    * {@inheritDoc}
    *
    * @see com.tortaro.anywherepad.agendavote.dialogs.ClickCursorListener#getFigure()
    */
   @Override
   protected Figure getFigure() {
      // The click and cursor handling of ClickCursorListener targets the refresh button.
      return this.refreshButton;
   }
}
