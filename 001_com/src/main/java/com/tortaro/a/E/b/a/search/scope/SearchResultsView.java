/*
 * Shows search results in a vertically scrolling draw2d canvas, where a content panel stacks a
 * results panel above a loading panel with an animated spinner. The results panel holds an
 * optional title, a no-results message and one figure per result row. The presenter wires in
 * through setContext, which must precede showResults and updateVisibility because they read its
 * options, and then drives the show, append and loading methods. Helper listeners route canvas
 * events back here: pointer entry focuses the canvas, resizing rewidens items, and reaching the
 * scroll end asks for the next page.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.a.E.b.a.search.SearchOptions;
import com.tortaro.a.E.b.a.search.SearchPresenter;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.controls.KineticScrollListener;
import com.tortaro.anywherepad.ui.label.AnimatedImageLabel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.search.core.Row;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.binding.StringSupplier;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

public class SearchResultsView {

  private static final String LOADING_GIF = "refresh_btnRefreshLoading.gif";
  private static final int MARGIN = Theme.searchMarginWidth;

  /**
   * Package-visible so the listener classes can focus the canvas and check its disposal.
   */
  final FigureCanvas canvas;
  private final Panel contentPanel;
  private final Panel resultsPanel;
  private final GridData resultsData;

  private final Label titleLabel;
  private final GridData titleData;

  private final Label messageLabel;
  private final GridData messageData;

  private final Panel loadingPanel;
  private final GridData loadingData;
  private final AnimatedImageLabel loadingIcon;

  /**
   * Result figures currently shown, in display order; used for resizing and disposal and emptied
   * together with the results panel.
   */
  private final List<ResultItemFigure> items = new ArrayList<>();

  /**
   * Package-visible for ScrollEndListener; set together with the options by setContext.
   */
  SearchPresenter controller;
  private SearchOptions state;

  public SearchResultsView(final Composite parent) {

    this.canvas = new FigureCanvas(parent, SWT.DOUBLE_BUFFERED);
    new KineticScrollListener(this.canvas);

    this.canvas.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
    this.canvas.setBackgroundMode(SWT.INHERIT_FORCE);
    this.canvas.setBackground(parent.getBackground());
    this.canvas.addMouseTrackListener(new CanvasFocusListener(this));

    this.contentPanel = new Panel();
    final GridLayout contentLayout = FigureUtils.createGridLayout(1);
    contentLayout.marginWidth = MARGIN;
    contentLayout.marginHeight = DisplayScale.scale(20);
    this.contentPanel.setLayoutManager(contentLayout);

    this.canvas.setContents(this.contentPanel);
    this.canvas.addControlListener(new ResizeListener(this));
    this.canvas.addDisposeListener(e -> releaseResources());

    // Every vertical-bar selection change is checked for having reached the end, which triggers
    // paging.
    final ScrollBar scroll = this.canvas.getVerticalBar();
    scroll.addSelectionListener(new ScrollEndListener(this, scroll));

    this.resultsPanel = new Panel();
    final GridLayout resultsLayout = FigureUtils.createGridLayout(1);
    resultsLayout.verticalSpacing = DisplayScale.scale(20);
    this.resultsPanel.setLayoutManager(resultsLayout);
    this.resultsData = FigureUtils.createGridData(true, true);
    this.contentPanel.add(this.resultsPanel, this.resultsData);

    this.titleLabel = new Label();
    this.titleLabel.setFont(SwtUiUtils.getDefaultFont());
    this.titleLabel.setForegroundColor(Theme.labelColor.getColor());
    this.titleData = FigureUtils.createGridData(false, false);
    this.titleData.horizontalIndent = DisplayScale.scale(5);
    this.resultsPanel.add(this.titleLabel, this.titleData);

    this.messageLabel = new Label();
    this.messageLabel.setFont(SwtUiUtils.getDefaultFont());
    this.messageLabel.setForegroundColor(Theme.labelColor.getColor());
    this.messageData = FigureUtils.createGridData(false, false);
    this.messageData.horizontalIndent = DisplayScale.scale(5);
    this.resultsPanel.add(this.messageLabel, this.messageData);

    this.loadingPanel = new Panel();
    final GridLayout loadingLayout = FigureUtils.createGridLayout(1);
    loadingLayout.marginHeight = DisplayScale.scale(10);
    this.loadingPanel.setLayoutManager(loadingLayout);
    this.loadingData = FigureUtils.createGridData(true, false);
    this.contentPanel.add(this.loadingPanel, this.loadingData);

    this.loadingIcon = new AnimatedImageLabel();
    // The spinner starts with no image; showLoadingAt loads the GIF and hideLoading clears it
    // again.
    this.loadingIcon.setImage(null);
    this.loadingIcon.setIconAlignment(PositionConstants.CENTER);
    this.loadingPanel.add(this.loadingIcon, FigureUtils.createGridData(true, true));
  }

  public void setLayoutData(final Object layoutData) {
    this.canvas.setLayoutData(layoutData);
  }

  public void setBackground(final Color color) {
    this.canvas.setBackground(color);
  }

  public void setMessage(final String message) {
    this.messageLabel.setText(message);
  }

  public void setContext(final SearchPresenter controller) {

    this.controller = controller;
    this.state = controller.getOptions();
  }

  final void updateItemWidths() {
    for (ResultItemFigure item : this.items) {
      item.resize(getAvailableWidth());
    }
  }

  /**
   * Canvas width less the vertical bar's width and the margin on both sides, e.g. a 400-pixel
   * canvas, 15-pixel bar and 10-pixel margin give 400 - 15 - 20 = 365.
   */
  private int getAvailableWidth() {

    return this.canvas.getSize().x - this.canvas.getVerticalBar().getSize().x
        - MARGIN * 2;
  }

  /**
   * Disposes every item, then empties the panel; removeAll also removes the title and message
   * labels, so the show methods add them back as needed.
   */
  private void clearResults() {

    for (final ResultItemFigure item : this.items) {
      item.dispose();
    }

    this.resultsPanel.removeAll();
    this.items.clear();
  }

  private void addResults(final List<? extends Row> results) {

    for (Row result : results) {
      // Width is passed as a method reference so the item can read the current width later rather
      // than a fixed value.
      ResultItemFigure item = new ResultItemFigure(result, this::getAvailableWidth, this.controller);
      final GridData itemData = FigureUtils.createGridData(true);
      item.attachTo(this.resultsPanel, itemData);
      this.items.add(item);
    }
  }

  /**
   * Always clears the results, even when visibility is unchanged; the panel is added to or removed
   * from the content panel only on an actual change, and re-adding puts it last.
   */
  private void setResultsVisible(boolean visible) {

    clearResults();
    if (this.resultsPanel.isVisible() != visible) {
      this.resultsPanel.setVisible(visible);
      if (visible) {
        this.contentPanel.add(this.resultsPanel, this.resultsData);
      } else {
        this.contentPanel.remove(this.resultsPanel);
      }
    }
  }

  /**
   * clearResults took the message label out, so it is added back at the end of the results panel.
   */
  private void showNoResults() {

    this.messageLabel.setVisible(true);
    this.resultsPanel.add(this.messageLabel, this.messageData);
  }

  /**
   * The supplier's text is read once here, at call time.
   */
  private void showTitle(final StringSupplier text) {

    this.titleLabel.setVisible(true);
    this.titleLabel.setText(text.get());
    this.resultsPanel.add(this.titleLabel, this.titleData);
  }

  private void showLoading() {
    showLoadingAt(-1);
  }

  /**
   * Index -1 appends the loading panel after the results; 0 puts it above them.
   */
  private void showLoadingAt(final int index) {

    this.loadingIcon.loadImage(LOADING_GIF);
    this.contentPanel.add(this.loadingPanel, this.loadingData, index);
    this.loadingPanel.setVisible(true);
  }

  /**
   * An empty or null query drops the results and hides the whole content panel; otherwise the
   * panel is shown and results are left as they are.
   */
  void updateVisibility() {

    boolean notEmpty = StringUtils.isNotEmpty(this.state.getQuery());
    if (!notEmpty) {
      clearResults();
    }
    this.contentPanel.setVisible(notEmpty);
  }

  /**
   * Replaces shown results: hides the spinner, clears and shows the results panel, adds the title
   * when filtered, then the message for an empty list or one item per row, and lays out.
   */
  public void showResults(final List<? extends Row> results) {

    hideLoading();

    setResultsVisible(true);
    if (this.state.isFiltered()) {
      showTitle(MessageKey.SEARCH_RESULT_OFFLINE_HINT);
    }

    if (results.isEmpty()) {
      showNoResults();

    } else {
      addResults(results);
    }

    this.canvas.layout();
  }

  /**
   * Adds a further page after the current items without clearing, leaving the title and message
   * untouched.
   */
  void appendResults(final List<? extends Row> results) {

    hideLoading();

    addResults(results);
    this.canvas.layout();
  }

  /**
   * Clears and removes the results so only the spinner shows.
   */
  void showLoadingOnly() {

    this.contentPanel.setVisible(true);

    setResultsVisible(false);
    showLoading();

    this.canvas.layout();
  }

  /**
   * Puts the spinner below the current results, keeping them.
   */
  void showLoadingKeepResults() {

    this.contentPanel.setVisible(true);
    showLoading();
    this.canvas.layout();
  }

  /**
   * Puts the spinner above the results, at index 0 of the content panel.
   */
  void showLoadingAtTop() {

    this.contentPanel.setVisible(true);

    showLoadingAt(0);
    this.canvas.layout();
  }

  void hideLoading() {

    // Returns early when the spinner is already hidden, so repeated calls do nothing.
    if (!this.loadingPanel.isVisible()) {
      return;
    }
    this.contentPanel.remove(this.loadingPanel);
    this.loadingPanel.setVisible(false);
    this.loadingIcon.setImage(null);
  }

  /**
   * Runs when the canvas is disposed, disposing each item and clearing the spinner image.
   */
  private void releaseResources() {

    for (final ResultItemFigure item : this.items) {
      item.dispose();
    }

    this.loadingIcon.setImage(null);
  }
}
