package com.tortaro.anywherepad.resolution.details;

import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.event.ResolutionViewerDownloadEvent;
import com.tortaro.anywherepad.E.e.event.ErrorEventData;
import com.tortaro.anywherepad.agendavote.dialogs.EllipsisLabel;
import com.tortaro.anywherepad.agendavote.dialogs.MarginFigure;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionLabel;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.vote.ui.figures.VoteItemRow;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.ui.label.AnimatedImageLabel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * VoteResultsPanel
 */
public class VoteResultsPanel extends MarginFigure {
   private EllipsisLabel titleLabel;
   /**
    * Used for both the left and right margins.
    */
   private static final int gap = ResolutionUi.SECTION_MARGIN_LEFT;
   private String resolutionId;
   /** Result rows keyed by vote option code. */
   private Map<String, VoteItemRow> resultRows = new HashMap<String, VoteItemRow>();
   private Integer yesCount;
   private Integer noCount;
   private Integer abstainCount;
   private Integer pendingCount;
   /** refresh button next to the Title Label */
   private AnimatedImageLabel refreshButton;
   /** Header Row panel **/
   private Figure headerRow;
   private VotePanel context;

   /**
    * Instantiates a new vote results panel.
    *
    * @param votePanel vote panel
    * @param resolutionId the resolution id
    */
   public VoteResultsPanel(final VotePanel votePanel, final String resolutionId) {
      // Starts with all four counts at zero.
      this(0, 0, 0, 0, resolutionId, votePanel);
   }

   /**
    * Instantiates a new vote results panel.
    *
    * @param yesCount the yes count
    * @param noCount the no count
    * @param abstainCount the abstain count
    * @param pendingCount the pending count
    * @param resolutionId the resolution id
    * @param votePanel vote panel
    */
   public VoteResultsPanel(final Integer yesCount, final Integer noCount, final Integer abstainCount,
         final Integer pendingCount, final String resolutionId, final VotePanel votePanel) {
      super(ResolutionUi.VOTE_MARGIN_TOP, gap, gap, ResolutionUi.SECTION_MARGIN_BOTTOM);
      this.resolutionId = resolutionId;
      this.context = votePanel;
      // Counts must be stored before buildLayout, which reads these fields to create the rows.
      this.setCounts(yesCount, noCount, abstainCount, pendingCount);
      this.buildLayout();
   }

   /**
    * Builds the layout.
    */
   private void buildLayout() {
      this.setupLayout();
      this.buildContent();
   }

   /**
    * Sets the layout.
    */
   private void setupLayout() {
      this.getFigure().setLayoutManager(new GridLayout(1, true));
   }

   /**
    * Builds the components of the layout.
    */
   private void buildContent() {
      this.buildTitleRow();
      this.buildVoteRows();
   }

   /**
    * Builds the title row.
    */
   private void buildTitleRow() {
      this.headerRow = new Figure();
      this.headerRow.setLayoutManager(ResolutionUi.createGridLayout(2, false));
      this.headerRow.setOpaque(false);

      // Add titleLabel
      this.addTitleLabel(this.headerRow);
      // Add refreshButton
      this.addRefreshButton(this.headerRow);
      // Add headerRow
      this.getFigure().add(this.headerRow);
   }

   /**
    * Builds the vote rows.
    */
   private void buildVoteRows() {
      this.addSpacer();
      // When the registry has no entry for the id, only Yes, No and Pending rows are built, and
      // Pending uses its own description.
      Meeting resolution = ResolutionRegistry.getResolution(resolutionId);
      this.addVoteRow(VoteOption.YES.getCode(), this.yesCount);
      this.addVoteRow(VoteOption.NO.getCode(), this.noCount);
      // Rows are built only here, from the constructor. If abstain is not allowed now, later
      // abstain counts find no row and are dropped.
      if (resolution != null && resolution.getVoteOptions().isShowAbstain()) {
         this.addVoteRow(VoteOption.ABSTAIN.getCode(), this.abstainCount);
      }
      // Once the decision is being recorded or voting has ended or closed, voters who did not vote
      // are labelled with the no-vote description instead of pending.
      if (resolution != null
            && (resolution.isRecordingDecision() || resolution.isVoteEndedOrClosed())) {
         this.addVoteRowWithNote(VoteOption.PENDING.getCode(), this.pendingCount,
               VoteOption.NO_VOTE.getDescription());
      } else {
         this.addVoteRowWithNote(VoteOption.PENDING.getCode(), this.pendingCount,
               VoteOption.PENDING.getDescription());
      }
   }

   private void addSpacer() {
      final Figure figure = new Figure();
      // An empty figure, 10 pixels high, that separates the header from the result rows.
      this.getFigure().add(figure, new GridData(SWT.DEFAULT, 10));
   }

   /**
    * Adds the row.
    *
    * @param key the key
    * @param count the count
    */
   private void addVoteRow(final String key, final Integer count) {
      addVoteRowWithNote(key, count, "");
   }

   private void addVoteRowWithNote(final String key, final Integer count, final String note) {
      final VoteItemRow voteItemRow = new VoteItemRow(key, count);
      // An empty note leaves the row's name unchanged.
      if (StringUtils.isNotEmpty(note)) {
         voteItemRow.setName(note);
      }
      this.getFigure().add(voteItemRow);
      this.resultRows.put(key, voteItemRow);
   }

   /**
    * Adds the title label.
    *
    * @param headerRow Header Row panel
    */
   private void addTitleLabel(final Figure headerRow) {
      this.titleLabel = new ResolutionLabel();
      this.titleLabel.setText(UiText.RESOLUTION_VOTE_RESULTS_TITLE.getText());
      this.titleLabel.setAlignTop(false);
      // The title takes the spare width of the two-column header. The refresh button keeps its own
      // size.
      headerRow.add(this.titleLabel, FigureUtils.createGridData(0, 0, true, false));
   }

   /**
    * Adds the refresh button.
    *
    * @param headerRow Header Row panel
    */
   private void addRefreshButton(final Figure headerRow) {
      this.refreshButton = new AnimatedImageLabel();
      this.refreshButton.setImage(ResolutionUi.REFRESH_ICON.getImage());
      // Its own font, as the panel's other labels have (VoteItemRow, ResolutionLabel): the panel is also laid out
      // while its page is kept aside, off the viewer's canvas, where no font is inherited.
      this.refreshButton.setFont(SwtUiUtils.getDefaultFont());
      headerRow.add(this.refreshButton, FigureUtils.createGridData(0, 0, false, false));
      this.attachRefresh(this.refreshButton);
   }

   /**
    * Attaches the refresh click handling to the button.
    *
    * @param refreshButton refresh button image
    */
   private void attachRefresh(final AnimatedImageLabel refreshButton) {
      this.bindRefresh(refreshButton);
   }

   /**
    * Creates the refresh click handler and attaches it to the icon.
    *
    * @param refreshIcon Refresh Icon
    */
   private void bindRefresh(final AnimatedImageLabel refreshIcon) {
      new RefreshHandler(this, this.context.getHost(), refreshIcon).addListenersTo(refreshIcon);
   }

   /**
    * Requests an updated resolution, or shows an error when the application is offline.
    */
   public void applyMargins() {
      // Online: show the loading animation and request the resolution again. The icon goes back to
      // the static image in resetRefreshIcon, which updateCounts calls. Offline: show a network
      // error and leave the icon as it is.
      if (!AppContext.isDmsOffline()) {
         if (this.refreshButton != null) {
            final String animationIconLoadingPath = "res_btnRefresh_loading.gif";
            this.refreshButton.loadImage(animationIconLoadingPath);
         }
         Application.raiseEvent(Events.newLogicEvent(VotingEvent.GET_UPDATED_RESOLUTION,
               new ResolutionViewerDownloadEvent(this.resolutionId, DownloadAction.REFRESH),
               IModel.class).build());
      } else {
         final ErrorEventData errorEventData =
               new ErrorEventData(MessageKey.RESOLUTION_APP_OFFLINE,
                     UiText.RESOLUTION_OFFLINE_REFRESH, ErrorCategory.NETWORK);
         Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_ERROR, errorEventData,
               PresenterModel.class).build());
      }
   }

   /**
    * Update counts.
    *
    * @param yesCount the yes count
    * @param noCount the no count
    * @param abstainCount the abstain count
    * @param pendingCount the pending count
    * @param resolutionId the resolution id
    */
   public void updateCounts(final Integer yesCount, final Integer noCount,
         final Integer abstainCount, final Integer pendingCount, final String resolutionId) {
      // The id is replaced so later refreshes and the closed check use it. The set of rows built
      // in the constructor stays the same.
      this.resolutionId = resolutionId;
      this.setCounts(yesCount, noCount, abstainCount, pendingCount);
      this.setVoteCount(VoteOption.YES.getCode(), yesCount);
      this.setVoteCount(VoteOption.NO.getCode(), noCount);
      this.setVoteCount(VoteOption.ABSTAIN.getCode(), abstainCount);
      // Same pending-label rule as in buildVoteRows.
      Meeting resolution = ResolutionRegistry.getResolution(resolutionId);
      if (resolution != null
            && (resolution.isRecordingDecision() || resolution.isVoteEndedOrClosed())) {
         this.setVoteCountWithNote(VoteOption.PENDING.getCode(), pendingCount,
               VoteOption.NO_VOTE.getDescription());
      } else {
         this.setVoteCountWithNote(VoteOption.PENDING.getCode(), pendingCount,
               VoteOption.PENDING.getDescription());
      }
      // Refresh is offered only to users who are not read-only, while voting is not closed and the
      // resolution uses show of hands. With no resolution found, the visibility is left as it was.
      if (this.refreshButton != null && resolution != null) {
         this.refreshButton.setVisible(!this.context.getHost().getUser().isReadOnly()
               && !this.isVotingClosed() && resolution.isShowOfHands());
      }
      // This runs on every update, ending any loading animation started by a refresh.
      this.resetRefreshIcon();
      this.updateContentWidth();
   }

   /**
    * Reset refresh icon.
    */
   public void resetRefreshIcon() {
      if (this.refreshButton != null) {
         this.refreshButton.setImage(ResolutionUi.REFRESH_ICON.getImage());
      }
   }

   /**
    * Sets the vote count.
    *
    * @param key the key
    * @param count the count
    */
   private void setVoteCount(final String key, final Integer count) {
      setVoteCountWithNote(key, count, "");
   }

   private void setVoteCountWithNote(final String key, final Integer count, final String note) {
      final VoteItemRow voteItemRow = this.resultRows.get(key);
      if (voteItemRow != null) {
         voteItemRow.setValue(count);
         if (!StringUtils.isEmpty(note)) {
            voteItemRow.setName(note);
         }
      }
   }

   /**
    * Sets the counts.
    *
    * @param yesCount the yes count
    * @param noCount the no count
    * @param abstainCount the abstain count
    * @param pendingCount the pending count
    */
   private void setCounts(final Integer yesCount, final Integer noCount,
         final Integer abstainCount, final Integer pendingCount) {
      this.yesCount = yesCount;
      this.noCount = noCount;
      this.abstainCount = abstainCount;
      this.pendingCount = pendingCount;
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
      if (this.headerRow != null) {
         this.getFigure().getLayoutManager()
               .setConstraint(this.headerRow, new GridData(width, ResolutionUi.REFRESH_ICON_HEIGHT));
         if (this.titleLabel != null) {
            // The title's width leaves room for the button: panel width minus 1.5 times the
            // loading icon's width, cut to an int. With width 300 and a 20-pixel icon, the title
            // gets 270.
            final GridData grid = new GridData(
                  (int) (width - (ResolutionUi.REFRESH_LOADING_ICON.getImage().getImageData().width * 1.5)),
                  ResolutionUi.REFRESH_ICON_HEIGHT);
            this.headerRow.getLayoutManager().setConstraint(this.titleLabel, grid);
         }
      }
      if (this.resultRows != null) {
         for (final String key : this.resultRows.keySet()) {
            final VoteItemRow itemRow = this.resultRows.get(key);
            if (itemRow != null) {
               // Result rows keep their preferred size and are centered in the column.
               final GridData gd = new GridData(SWT.DEFAULT, SWT.DEFAULT);
               gd.horizontalAlignment = SWT.CENTER;
               this.getFigure().getLayoutManager().setConstraint(itemRow, gd);
            }
         }

      }
      // Skip validating and painting once the font is disposed.
      if (this.getFont() != null && this.getFont().isDisposed()) {
         return;
      }
      this.validate();
      this.repaint();
   }

   private boolean isVotingClosed() {
      Meeting resolution = ResolutionRegistry.getResolution(this.resolutionId);
      // A missing resolution counts as closed.
      return resolution == null || resolution.isVoteClosed();
   }
}
