/*
 * Handles a click on one figure of a details panel by reading the text shown on that figure and
 * choosing an action from it. Most actions pick a voting event, its event data and a model class,
 * and raise them together as one UI event at the end of onClick. Calling for a vote raises a logic
 * event at once instead. The documents and notes labels act directly on the window toolbar or on
 * the owner. Every branch reads the owner panel's resolutionId, and some also read its
 * lastModified, documentsLabel, notesIcon or current user.
 */
package com.tortaro.anywherepad.resolution.details;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionRefEvent;
import com.tortaro.anywherepad.E.e.event.MeetingAgendasEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionIdEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionModifiedEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionSelectEventData;
import com.tortaro.anywherepad.agendavote.dialogs.ClickCursorListener;
import com.tortaro.anywherepad.agendavote.dialogs.EllipsisLabel;
import com.tortaro.anywherepad.agendavote.dialogs.ThemeColors;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.resolution.ui.model.VoteItemFormModel;
import com.tortaro.anywherepad.resolution.ui.model.VotingModel;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.ui.agenda.MeetingSchedule;
import com.tortaro.anywherepad.ui.toolbar.AgendaListButton;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.model.IModel;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.SWT;

/**
 * Listener to perform actions based on button clicked
 */
public class ResolutionActionHandler extends ClickCursorListener {

   /** The owner. */
   final DetailsPanel owner;

   /** The figure. */
   private final Figure figure;

   /**
    * Instantiates a new resolution action handler.
    *
    * @param owner --> The DetailPanel that requested this click listener
    * @param displayer --> The Resolution viewer that is visible
    * @param figure Draw2D Figure.
    */
   public ResolutionActionHandler(final DetailsPanel owner, final ResolutionDisplayer displayer,
         final Figure figure) {
      super(displayer);
      this.owner = owner;
      this.figure = figure;
   }

   /**
    *
    * @see com.tortaro.anywherepad.agendavote.dialogs.ClickCursorListener#onClick()
    */
   @Override
   protected void onClick() {
      // Both stay null unless a branch picks a dialog-style event; only a non-null votingEvent
      // leads to the raise at the end.
      EventData data = null;
      VotingEvent votingEvent = null;

      // Starts as IModel, but each branch that sets votingEvent also sets the model class that
      // receives the event.
      @SuppressWarnings("rawtypes")
      Class modelClass = IModel.class;
      final String actionName = this.getActionName();
      // The status is looked up in the registry on every click, so the publish checks below see
      // the resolution's current state.
      final String status = ResolutionRegistry.getResolution(this.owner.resolutionId).getStatus();

      // Both end-voting captions lead to the same confirmation event, which carries only the
      // resolution id.
      if (UiText.RESOLUTION_END_VOTING.getText().equals(actionName)
            || UiText.RESOLUTION_END_VOTING_RECORD_DECISION.getText().equals(actionName)) {
         votingEvent = VotingEvent.END_VOTING_CONFIRMATION;
         data = new ResolutionSelectEventData(this.owner.resolutionId);
         modelClass = VotingModel.class;
      } else if (UiText.RESOLUTION_RESTART_VOTE.getText().equals(actionName)) {
         votingEvent = VotingEvent.RESTART_VOTING_CONFIRMATION;
         // The restart request carries the owner's lastModified value along with the id.
         data = new ResolutionModifiedEvent(this.owner.resolutionId, this.owner.lastModified);
         modelClass = VotingModel.class;
      } else if (UiText.RESOLUTION_RECORD_DECISION.getText().equals(actionName)
            || (UiText.RESOLUTION_EDIT_DECISION.getText().equals(actionName) && !ResolutionPublishState.PUBLISHED
                  .getCode().equalsIgnoreCase(status))) {
         // Edit Decision opens the record dialog only while the status is not the published code
         // (compared ignoring case); a published Edit Decision matches none of the fixed actions
         // and can only match the label comparisons below.
         votingEvent = VotingEvent.DISPLAY_RECORD_DECISION_DIALOG;
         data = new ResolutionIdEvent(this.owner.resolutionId);
         modelClass = PresenterModel.class;
      } else if (UiText.RESOLUTION_CALL_FOR_VOTE.getText().equals(actionName)) {
         // Raised right away as a logic event; votingEvent stays null, so no UI event follows for
         // this click.
         Application.raiseEvent(Events.newLogicEvent(VotingEvent.CALL_FOR_VOTE,
               new ResolutionRefEvent(this.owner.resolutionId), PresenterModel.class).build());
      } else if (UiText.RESOLUTION_EDIT_VOTE_ITEM.getText().equals(actionName)
            && ResolutionPublishState.PUBLISHED.getCode().equalsIgnoreCase(status)) {
         // Editing a vote item needs a published resolution; the dialog data bundles the schedule
         // id, the user's agenda items, the agenda mode and the resolution id.
         final MeetingSchedule schedule = this.owner.getCurrentUser().getDocumentInfo();
         votingEvent = VotingEvent.DISPLAY_ADD_VOTE_ITEM_DIALOG;
         data = new MeetingAgendasEventData(schedule.getId(), this.owner.getCurrentUser()
               .getAgendaItems().values(), schedule.getAgendaMode(), this.owner.resolutionId);
         modelClass = VoteItemFormModel.class;
      } else if (this.owner.documentsLabel != null
            && actionName.equals(this.owner.documentsLabel.getText())) {
         // Only a ToolbarPanel provides the agenda button; a synthetic MouseDown with no event
         // object stands in for a press on it.
         final AbstractSearchToolbar toolbar = SwtUtils.getViewer().getWindow().getToolbar();
         if (toolbar instanceof ToolbarPanel) {
            final AgendaListButton agendaButton = ((ToolbarPanel) toolbar).createResizeListener();
            if (agendaButton != null) {
               agendaButton.notifyListeners(SWT.MouseDown, null);
            }
         }
      } else if (this.owner.notesIcon != null && actionName.equals(this.owner.notesIcon.getText())) {
         // A click whose text matches the notes icon's text opens the owner's documents dialog.
         this.owner.openDocumentsDialog();
      }
      // The single point where the chosen event, data and model class are raised together.
      if (votingEvent != null) {
         Application.raiseEvent(Events.newUIEvent(votingEvent, data, modelClass).build());
      }
   }

   @Override
   protected Figure getFigure() {
      // Returns the figure given to the constructor; getActionName reads its shown text through
      // this method.
      return this.figure;
   }

   /** Returns the text shown on the clicked figure. */
   private String getActionName() {
      // The empty default keeps actionName non-null, so the actionName.equals comparisons in
      // onClick can run.
      String actionName = "";
      if (this.getFigure() instanceof ThemeColors) {
         actionName = ((ThemeColors) this.getFigure()).getLabelText();
      }
      // Checked second, so a figure that is both types takes its text from EllipsisLabel.getText.
      if (this.getFigure() instanceof EllipsisLabel) {
         actionName = ((EllipsisLabel) this.getFigure()).getText();
      }
      return actionName;
   }
}
