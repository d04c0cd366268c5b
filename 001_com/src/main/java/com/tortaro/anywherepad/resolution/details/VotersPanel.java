/*
 * Builds the list of voters who can vote on a resolution as a single column of labels and voter
 * rows. refresh clears everything and rebuilds it: an optional hint when the resolution is
 * published and editable by the current user, then either a "no voter" label or the sorted voters
 * under title or group headings. The panel keeps references to the hint, the headings and the
 * voter rows so that layoutContent can give each one a grid constraint as wide as the content area
 * and as tall as its text or row needs. The constructors only set the layout, so the panel stays
 * empty until refresh is called.
 */
package com.tortaro.anywherepad.resolution.details;

import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.agendavote.dialogs.EllipsisLabel;
import com.tortaro.anywherepad.agendavote.dialogs.MarginFigure;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionLabel;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.vote.ui.voters.VoteEntryFigure;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ScreenInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * VotersPanel
 */
public class VotersPanel extends MarginFigure {
   /**
    * Chosen once when the class loads, based on whether the screen is touch-enabled; get() is
    * called on every refresh.
    */
   private static StringSupplier helperHint;
   static {
      if (ScreenInfo.isTouchEnabled()) {
         helperHint = UiText.RESOLUTION_HELPER_TAP;
      } else {
         helperHint = UiText.RESOLUTION_HELPER_CLICK;
      }
   }
   /**
    * Keyed by user id; if two voters share an id, both rows are added to the figure but only the
    * later one stays in the map and gets a constraint in layoutContent.
    */
   private Map<String, VoteEntryFigure> voterFigures = new HashMap<>();
   /**
    * Every title, group and no-voter label is kept here so that layoutContent can size it to the
    * text height.
    */
   private List<ResolutionLabel> labels = new ArrayList<>();
   private EllipsisLabel publishedHint;
   private List<Voter2> voters;
   private VotePanel host;

   /**
    * Instantiates a new voters panel.
    *
    * @param host the host
    */
   public VotersPanel(final VotePanel host) {
      // Uses MarginFigure's no-argument margins; only the layout is set here.
      this.host = host;
      this.applyMargins();
   }

   /**
    * Instantiates a new voters panel.
    *
    * @param host the host
    * @param margin the margin
    */
   public VotersPanel(final VotePanel host, final int margin) {
      // The given margin becomes the top margin; the other sides come from ResolutionUi constants.
      super(margin, ResolutionUi.SECTION_MARGIN_LEFT, ResolutionUi.SECTION_MARGIN_RIGHT,
            ResolutionUi.SECTION_MARGIN_BOTTOM);
      this.host = host;
      this.applyMargins();

   }

   /**
    * Sets up the single-column grid layout.
    */
   private void applyMargins() {
      // A single column with equal widths, so the hint, labels and voter rows stack vertically.
      final GridLayout layout =
            ResolutionUi.createGridLayout(1, true);
      layout.verticalSpacing = ResolutionUi.VOTER_VERTICAL_SPACING;
      this.getFigure().setLayoutManager(layout);

   }

   /**
    * Rebuilds the panel for the given resolution.
    *
    * @param resolution the resolution
    */
   public void refresh(final Meeting resolution) {
      // Children and tracking collections are cleared first so that layoutContent never sets
      // constraints on figures from an earlier build.
      this.getFigure().removeAll();
      this.labels.clear();
      this.voterFigures.clear();
      this.publishedHint = null;
      // Here the status must equal the published code exactly, and the host's user must be allowed
      // to edit the resolution.
      final boolean isPublished =
            ResolutionPublishState.PUBLISHED.getCode()
                  .equals(resolution.getStatus())
                  && resolution.isEditableBy(this.host.getHost().getUser());

      // Sorted in natural order; headings are added each time the group changes, so one group
      // forms one block only if the sort keeps its members next to each other.
      this.voters = resolution.getVotersThatCanVote();
      Collections.sort(this.voters);
      if (!this.voters.isEmpty()) {
         this.addHintLabel(isPublished);
         this.addVoterRows(resolution, isPublished);
      } else {
         // With no eligible voters, only the "no voter" label is shown: no hint and no rows.
         this.addNoVoterLabel();
      }
   }

   /**
    * Adds the hint label.
    *
    * @param isPublished is the resolution published
    */
   private void addHintLabel(final boolean isPublished) {
      // When not published, no hint is added and publishedHint stays null from refresh, so
      // layoutContent skips it.
      if (isPublished) {
         this.publishedHint = new EllipsisLabel();
         this.publishedHint.setText(helperHint.get());
         this.publishedHint.setFont(SwtUiUtils.getDefaultFont());
         this.publishedHint.setLabelAlignment(PositionConstants.LEFT);
         this.getFigure().add(this.publishedHint);
      }
   }

   /**
    * Adds the no voter label.
    */
   private void addNoVoterLabel() {
      final ResolutionLabel noVoterLabel = new ResolutionLabel();
      noVoterLabel.setText(UiText.RESOLUTION_VOTERS_NO_VOTER.getText());
      noVoterLabel.setIconTextGap(10);
      this.getFigure().add(noVoterLabel);
      this.labels.add(noVoterLabel);
   }

   /**
    * Adds a label to a panel which indicates that the following voters after this listing belongs to
    * a particular group.
    *
    * @param groupName group name
    */
   private void addGroupLabel(final String groupName) {
      final ResolutionLabel grpTitleLabel = new ResolutionLabel();
      // A voter with no group is listed under the "other participants" heading.
      if (StringUtils.isEmpty(groupName)) {
         grpTitleLabel.setText(UiText.MEETING_SCHEDULE_OTHER_PARTICIPANTS.getText());
      } else {
         grpTitleLabel.setText(groupName);
      }
      grpTitleLabel.setIconTextGap(10);
      this.getFigure().add(grpTitleLabel);
      this.labels.add(grpTitleLabel);
   }

   /**
    * Adds a title label to a panel which indicates the voter title.
    */
   private void addTitleLabel() {
      final ResolutionLabel voterTitle = new ResolutionLabel();
      voterTitle.setText(UiText.RESOLUTION_VOTERS_TITLE.getText());
      voterTitle.setIconTextGap(10);
      this.getFigure().add(voterTitle);
      this.labels.add(voterTitle);
   }

   /**
    * Adds the voter rows.
    *
    * @param resolution the resolution
    * @param isPublished is the resolution published
    */
   private void addVoterRows(final Meeting resolution, final boolean isPublished) {
      this.voterFigures.clear();
      String previousGrp = null;
      // Computed once, so every row receives the same flag.
      final boolean anyVoteHasNotes = this.anyVoterHasNotes();
      for (final Voter2 voter : this.voters) {
         // Never null, which lets grp.equals(previousGrp) run.
         final String grp = voter.getGrpOrEmptyStringWhenNull();
         // Example: groups "", "", "A" give the voters title, two rows, heading A, then a row;
         // groups "A", "" give heading A, a row, the "other participants" heading, then a row.
         if (previousGrp == null && StringUtils.isEmpty(grp)) {
            this.addTitleLabel();
         } else if (previousGrp == null || !grp.equals(previousGrp)) {
            this.addGroupLabel(grp);
         }
         previousGrp = grp;
         final String userId = voter.getUserId();
         final VoteEntryFigure voterRow =
               new VoteEntryFigure(resolution, voter, isPublished, this.host, anyVoteHasNotes);
         this.voterFigures.put(userId, voterRow);
         this.getFigure().add(voterRow);
      }
   }

   /**
    * Stops at the first voter whose notes are non-empty.
    */
   private boolean anyVoterHasNotes() {
      for (final Voter2 voter : this.voters) {
         if (StringUtils.isNotEmpty(voter.getNotes())) {
            return true;
         }
      }
      return false;
   }

   /**
    * Layout content.
    *
    * @param bounds the bounds
    * @see com.tortaro.anywherepad.agendavote.dialogs.MarginFigure#layoutContent(org.eclipse.draw2d.geometry.Rectangle)
    */
   @Override
   protected void layoutContent(final Rectangle bounds) {
      final int width = bounds.width;
      if (this.publishedHint != null) {
         this.getFigure()
               .getLayoutManager()
               .setConstraint(this.publishedHint,
                     new GridData(width, this.publishedHint.getTextHeight(width)));
      }
      if (this.labels != null) {
         for (final ResolutionLabel label : this.labels) {
            this.getFigure().getLayoutManager()
                  .setConstraint(label, new GridData(width, label.getTextHeight(width)));
         }
      }
      if (this.voterFigures != null) {
         for (final Map.Entry<String, VoteEntryFigure> entry : this.voterFigures.entrySet()) {
            final VoteEntryFigure voterRow = entry.getValue();
            if (voterRow != null) {
               // Each row's height is computed for the full content width, as the labels' heights
               // are above.
               final GridData gd = new GridData(width, voterRow.computeHeight(width));
               this.getFigure().getLayoutManager().setConstraint(voterRow, gd);
            }
         }
      }

      // When the font has been disposed, validate and repaint are skipped; the constraints set
      // above are kept.
      if (this.getFont() != null && this.getFont().isDisposed()) {
         return;
      }
      this.validate();
      this.repaint();
   }
}
