package com.tortaro.survey.form;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.button.DragScrollListener;
import com.tortaro.anywherepad.ui.button.HorizontalPanListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.survey.SurveyConstants;
import com.tortaro.survey.SurveyManager;
import com.tortaro.survey.model.Row;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.swt.graphics.GC;

/**
 * A panel which displays rating question rows as a matrix. The questions are
 * listed vertically in a header column on the left, and the answer choices of
 * each question are arranged horizontally in a scrollable area on the right.
 * <p>
 * A horizontal scrollbar is shown when the answer choices need more width
 * than is visible.
 * 
 * @see RatingRow
 */
public class SurveyRatingsPanel extends Panel implements WidthAdjustable {
  private static final ColorResource ODD_ROW_COLOR =
      new ColorResource("surveys.form.odd_rating_row");

  private static final ColorResource EVEN_ROW_COLOR =
      new ColorResource("surveys.form.even_rating_row");

  /**
   * Model of the rating question, providing its choices and layout sizes.
   */
  private RatingChoicePanel model;

  // The layout data of the scroll pane holding the answer choices
  private GridData scrollData;
  // The layout data for controlling the rating rows' width
  private GridData rowsData;
  private Panel headerPanel;
  private GridData headerData;
  private Panel rowsPanel;

  // The panel to which this panel is added
  private Panel container;
  // The layout data of this panel within the container
  private GridData selfData;

  private boolean oddRow;

  private List<RatingRow> rows;
  private ScrollPane scrollPane;
  private DragScrollListener colorizer;

  /**
   * This panel contains all the questions rows and aligns them properly to a grid
   * for easy visual alignment.
   * 
   * @param container  The panel to which this panel is added
   * @param ratingResult  The model of the rating question
   */
  public SurveyRatingsPanel(Panel container, RatingChoicePanel ratingResult) {
    this.container = container;
    // Starts false so the first addRow flips it to true and the first row gets ODD_ROW_COLOR.
    oddRow = false;
    this.model = ratingResult;
    rows = new ArrayList<>();
    // This order matters. selfData must exist before setAvailableWidth runs, and bindRows needs
    // the panels and colorizer that createComponents builds.
    attachToParent();
    createComponents();
    bindRows();
  }

  /**
   * Lets the model lay out its figures into the header and rows panels and
   * registers its column panels with the scroll listener.
   */
  private void bindRows() {
    model.layoutInto(headerPanel, rowsPanel);
    colorizer.installOnFigures(model.getColumnPanels());
  }

  private void attachToParent() {
    selfData = FigureUtils.createGridData(false);
    container.add(this, selfData);
  }

  /**
   * Creates the layout, the header and rows panels and the layout listener.
   * 
   * @see #attachToParent()
   * @see #installLayoutListener()
   */
  private void createComponents() {
    configureLayout();
    createHeaderAndRows();
    installLayoutListener();
  }

  /**
   * Installs a {@link RatingsLayoutListener} which updates the background
   * after each layout.
   * 
   * @see RatingsLayoutListener#postLayout(org.eclipse.draw2d.IFigure)
   */
  private void installLayoutListener() {
    addLayoutListener(new RatingsLayoutListener(this));
  }

  /**
   * Applies the 2-column layout for the header column and the answer area.
   */
  private void configureLayout() {
    final GridLayout layout = FigureUtils.createGridLayout(2);
    // With no gap, the header column sits flush against the answer area and each row's background
    // reads as one band.
    layout.horizontalSpacing = 0;
    setLayoutManager(layout);
  }

  /**
   * Creates the header panel and the horizontally scrollable rows panel.
   * 
   * @see #addRow(RatingRow)
   */
  private void createHeaderAndRows() {
    headerPanel = new Panel();
    headerPanel.setLayoutManager(FigureUtils.createGridLayout());
    headerData = FigureUtils.createGridData(false, true);
    add(headerPanel, headerData);

    rowsPanel = new Panel();
    // The grid has one column per choice column. Cells added by addRow wrap after getColumnCount()
    // cells, so rows only line up when each row adds exactly that many.
    GridLayout rowsLayout = FigureUtils.createGridLayout(getColumnCount());
    rowsLayout.horizontalSpacing = 0;
    rowsLayout.makeColumnsEqualWidth = true;
    rowsPanel.setLayoutManager(rowsLayout);
    rowsPanel.setBackgroundColor(SurveyConstants.INCOMPATIBLE_MESSAGE.getColor());
    rowsData = FigureUtils.createGridData(true, true);

    // The rows panel is wrapped so that rowsData.widthHint can size it inside the single contents
    // figure of the scroll pane.
    final Panel panel = new Panel();
    panel.setLayoutManager(FigureUtils.createGridLayout());
    panel.add(rowsPanel, rowsData);

    scrollPane = new ScrollPane();
    scrollPane.setContents(panel);
    scrollData = FigureUtils.createGridData();
    add(scrollPane, scrollData);
    // Only horizontal scrolling is allowed; the height always follows the rows.
    scrollPane.setVerticalScrollBarVisibility(ScrollPane.NEVER);
    // The pan listener is installed on the rows panel and on every cell panel (addRow, bindRows),
    // so a drag starting on any cell pans the answers.
    colorizer = new HorizontalPanListener(scrollPane);
    colorizer.installOnFigure(rowsPanel);
  }

  public int getRowCount() {
    return model.getQuestion().getOptions().size();
  }

  /**
   * Adds a question row to the header and rows panels, alternating the
   * row colours.
   */
  public void addRow(RatingRow row) {
    row.attachPanels(headerPanel, rowsPanel);
    colorizer.installOnFigures(row.updateColumns());
    rows.add(row);
    // The flip happens before colouring, so rows alternate odd, even, odd and so on.
    oddRow = !oddRow;
    row.setRowColor(currentRowColor());
    // The background depends on the colour of the last added row, so it is refreshed after every
    // row.
    updateBackground();
  }
  
  /**
   * This returns true if the choice id of the given row equals the
   * model's value.
   * 
   * @param otherAnswer  The row to compare.
   * @return False if the row has no choice id or the values differ.
   */
  public boolean matches(Row otherAnswer)  {
    // A null choice id never matches. Otherwise it matches only when equal to the model's
    // getChoiceCount().
    final Integer count = model.getChoiceCount();
    final Integer id = otherAnswer.getChoiceId();
    return id != null && id.equals(count);
  }

  /**
   * Sets the width available to this panel. The header column gets at least
   * the minimum row width and grows to fit the widest question text; the
   * rest of the width goes to the answer area.
   */
  @Override
  public void setAvailableWidth(int remainingWidth) {
    selfData.widthHint = remainingWidth;
    final int headerWidth = model.getPreferredWidth();
    // When the header minimum plus the answer area's preferred width do not fit, the header gets
    // only its minimum and the answer area scrolls. Example: remaining 500, minimum 150, preferred
    // 400 gives header 150, visible answers 350 and a rows panel 400 wide, so the scrollbar shows.
    if (remainingWidth < LayoutDimension.SURVEYS_RATING_MIN_ROW_WIDTH.getDimension() + headerWidth) {
      applyWidth(LayoutDimension.SURVEYS_RATING_MIN_ROW_WIDTH.getDimension());
      // headerData.widthHint is read after applyWidth, so it holds the minimum width just applied.
      applyWidths(remainingWidth - headerData.widthHint, headerWidth);
      return;
    }
    // model.getPreferredWidth() is reserved for the answer area; the header column may only take
    // what is left.
    final int availableWidth = remainingWidth - headerWidth;
    int filledWidth = LayoutDimension.SURVEYS_RATING_MIN_ROW_WIDTH.getDimension();
    // The GC is only used to measure question text in the scaled default font, and it is disposed
    // once the widths are applied.
    GC gc = new GC(SwtUtils.getDisplay());
    gc.setFont(SwtUiUtils.getScaledFont(SurveyConstants.DEFAULT_FONT_ID));
    for (RatingRow row: rows) {
      filledWidth = SurveyManager.clamp(row.measureContentWidth(gc) +
          SurveyConstants.HORIZONTAL_SPACING, filledWidth, availableWidth);
    }
    applyWidth(filledWidth);
    // The answer area sees whatever the header did not take, but the rows panel stays at least the
    // model's preferred width.
    applyWidths(remainingWidth - filledWidth, headerWidth);
    gc.dispose();
  }

  /**
   * This is used internally by {@link #setAvailableWidth(int)} to size the
   * answer area. The answer rows get at least their minimum width, while the
   * scroll pane shows only the given visible width.
   * 
   * @param headerWidth  The width left for the answer area.
   * @param rowWidth  The minimum width of the answer choices.
   */
  private void applyWidths(int headerWidth, int rowWidth) {
    // The rows panel is never narrower than the visible area, so cells stretch to fill it. When it
    // is wider, hasHorizontalOverflow reports overflow.
    rowsData.widthHint = Math.max(headerWidth, rowWidth);
    scrollData.widthHint = headerWidth;
    // Row heights are recomputed because the wrap width may have changed.
    model.updateHeight();
  }

  private void applyWidth(int width) {
    // An unchanged width skips re-hinting every row and recomputing its height.
    if (headerData.widthHint == width) {
      return;
    } else {
      headerData.widthHint = width;
    }
    for (RatingRow row: rows) {
      row.setAvailableWidth(width);
    }
  }

  private ColorResource currentRowColor() {
    return oddRow ? ODD_ROW_COLOR : EVEN_ROW_COLOR;
  }

  /**
   * This will be an external call to ensure that the main panel will always
   * be set to a colour that complements the horizontal scrollbar if applicable.
   * @see RatingsLayoutListener#postLayout(org.eclipse.draw2d.IFigure)
   * @see #hasHorizontalOverflow()
   */
  final void updateBackground() {
    // currentRowColor() is the last added row's colour, so the strip beside the scrollbar
    // continues that row.
    if (!hasHorizontalOverflow()) {
      setBackgroundColor(SurveyConstants.INCOMPATIBLE_MESSAGE.getColor());
    } else {
      setBackgroundColor(currentRowColor().getColor());
    }
  }


  /**
   * This returns true if the answer choices need more width than is visible.
   * The horizontal scrollbar is shown or hidden accordingly, and resized when shown.
   * @return True if the answer choice panel should display a scrollbar. 
   */
  private boolean hasHorizontalOverflow()  {
    // Both hints are set only by applyWidths, so this compares the rows panel width with the
    // visible width.
    final boolean overflow = rowsData.widthHint > scrollData.widthHint;
    // This runs after every layout through updateBackground, so scrollbar visibility always
    // follows the latest hints.
    scrollPane.setHorizontalScrollBarVisibility(overflow ? ScrollPane.ALWAYS: ScrollPane.NEVER);
    if (overflow) {
      updateScrollBar();
    }
    return overflow;
  }

  private void updateScrollBar() {
    final ScrollBar scrollBar = scrollPane.getHorizontalScrollBar() ;
    if (scrollBar == null) {
      return;
    }
    // Keeps the bar's current width and only forces its height.
    scrollBar.setPreferredSize(scrollBar.getSize().width, LayoutDimension.SURVEYS_FORM_SCROLL_WIDTH.getDimension());
  }

  private int getColumnCount() {
    return model.getColumnCount();
  }

}
