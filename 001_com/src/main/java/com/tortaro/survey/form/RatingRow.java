package com.tortaro.survey.form;

import com.tortaro.text.TextWrapper;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.survey.SurveyConstants;
import com.tortaro.survey.model.Choice;
import com.tortaro.survey.model.Row;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;

/**
 * A question row of a rating matrix, holding the question text and one
 * cell panel per answer choice. The question and the cells are added to
 * panels shared by all rows of a {@link SurveyRatingsPanel}.
 * 
 * @see SurveyRatingsPanel
 */
public class RatingRow extends QuestionListPanel {

  private Panel questionPanel;
  private GridData headerData;
  private IFigure content;

  private List<Panel> cellPanels;
  private GridData cellData;

  public RatingRow(SurveyForm form, Row row, Choice choice) {
    super(form, row, choice);
  }

  @Override
  protected void buildRows() {
    // super builds the choice rows first; getRows() below depends on them.
    super.buildRows();
    cellPanels = new ArrayList<>();
    for (ChoiceRow rowPanel: getRows()) {
      // Each choice is wrapped in its own centred cell, so attachPanels can move it into the
      // shared rows panel and setRowColor can tint it.
      final Panel panel = new Panel();
      panel.setLayoutManager(FigureUtils.createGridLayout());
      final GridData data = FigureUtils.createGridData(true, true);
      data.horizontalAlignment = SWT.CENTER;
      data.verticalAlignment = SWT.CENTER;
      panel.add(rowPanel, data);
      cellPanels.add(panel);
    }
  }

  @Override
  protected int getColumnCount() {
    return 2;
  }

  @Override
  protected int getRowAlignment() {
    return SWT.CENTER;
  }

  @Override
  protected boolean usesEqualWidth()  {
    return false;
  }

  @Override
  protected int getColumnSpacing() {
    return 0;
  }

  @Override
  protected void addLayoutListeners() {
  };

  @Override
  protected void addFigure(IFigure content, GridData dataLeft) {
    this.content = content;
    // The question text gets its own panel with a horizontal margin, so attachPanels can move it
    // into the header panel as one unit.
    questionPanel = new Panel();
    final GridLayout layout = FigureUtils.createGridLayout();
    layout.marginWidth = SurveyConstants.HORIZONTAL_SPACING;
    questionPanel.setLayoutManager(layout);
    questionPanel.add(content, dataLeft);
    final GridData data = FigureUtils.createGridData(true, true);
    data.verticalAlignment = GridData.CENTER;
    add(questionPanel, data);
  }

  /**
   * This will be used to preserve the alternate rows colors for visual scanning.
   * 
   * @param color  The background colour of this row
   */
  public void setRowColor(ColorResource color) {
    questionPanel.setBackgroundColor(color.getColor());
    setAnswerColor(1, color.getColor());
    for (Panel cellPanel: cellPanels) {
      cellPanel.setBackgroundColor(color.getColor());
    }
  }

  /**
   * Adds the question to the header panel and the answer cells to the
   * rows panel.
   * 
   * @param headerPanel The panel holding the questions
   * @param rowsPanel The panel into which the answer choice per row
   *  would fit into.
   */
  public void attachPanels(Panel headerPanel, Panel rowsPanel) {
    // Adding to another panel takes the figure out of this row. attachPanels must run before
    // setWidthHint, which writes headerData and cellData.
    headerData = FigureUtils.createGridData(true);
    headerData.verticalAlignment = GridData.FILL;
    headerPanel.add(questionPanel, headerData);
    for (Panel cellPanel: cellPanels) {
      // cellData is reassigned for every cell and ends up holding the last cell's data.
      cellData = FigureUtils.createGridData(true, true);
      cellData.verticalAlignment = GridData.FILL;
      cellData.horizontalAlignment = GridData.FILL;
      rowsPanel.add(cellPanel, cellData);
    }
  }

  @Override
  public void setAvailableWidth(int widthHint) {
    // The text width excludes the margin on both sides of questionPanel. Example: width 200 with
    // spacing 8 leaves 184 for the text.
    super.setAvailableWidth(widthHint - 2 * SurveyConstants.HORIZONTAL_SPACING);
    // The taller of the wrapped question and the first cell wins. The same height goes to both
    // panels so the row lines up across them.
    int height = Math.max(computeHeight(widthHint), updateMinWidth());
    headerData.heightHint = height;
    if (cellData != null) {
      cellData.heightHint = height;
    }
  }

  /**
   * This will be called by {@link SurveyRatingsPanel} to calculate the width
   * needed to display the question text in a single line.
   * 
   * @param gc  The UI context used to measure the width of the question.
   * @return The width in pixels required to display the question in
   *  a single line.
   */
  public int measureContentWidth(GC gc) {
    // Both side margins are added to the single-line text width to match questionPanel's layout.
    return TextWrapper.measureWidth(getDisplayedText(), gc) + 2 * SurveyConstants.HORIZONTAL_SPACING;
  }

  private int computeHeight(int widthHint) {
    final Dimension dimension = questionPanel.getPreferredSize(widthHint, SWT.DEFAULT);
    // Two spacings are added as vertical padding above and below the text.
    return dimension.height + 2 * SurveyConstants.HORIZONTAL_SPACING;
  }

  private int updateMinWidth() {
    // With no cells, only the question height decides the row height.
    if (cellPanels == null || cellPanels.isEmpty()) {
      return 0;
    }

    return cellPanels.get(0).getPreferredSize(SWT.DEFAULT, SWT.DEFAULT).height;
  }

  @Override
  public void updateLayout() {
  }

  public List<Panel> updateColumns() {
    return cellPanels;
  }

  @Override
  public int getLocationY() {
    // The y position is read from questionPanel because after attachPanels it lives in the header
    // panel.
    return questionPanel.getLocation().y;
  }
}
