package com.tortaro.anywherepad.ui.button;

import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.TraverseKeyListener;
import com.tortaro.ui.theme.resource.PlainHyperlink;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Composite composed of label and numeric input cells to be used
 * for code entry.
 *
 */
public class CodeEntry extends Composite {

  private static final String SEPARATOR = "-";

  private ArrayList<Text> cells;

  private PlainHyperlink prefixLabel;

  private PlainHyperlink separatorLabel;

  /**
   * Package-visible because CodeKeyListener reads it.
   */
  int cellCount;

  private String prefix;

  /**
   * Index of the cell taken as focused. FocusIn, the modify listener and CodeKeyListener all move
   * it, so they must stay in step.
   */
  int focusIndex;

  /**
   * Whether the last Verify let a digit in. GTK reports a digit typed over a selected one as two
   * Modify events, both after the digit is in; only the first is handed on.
   */
  private boolean digitEntered;

  public CodeEntry(final Composite parent, final int style, final int cells, final String prefix) {
    super(parent, style);

    cellCount = cells;
    this.prefix = prefix;

    configureLayout();
    createCells();
  }

  /**
   * prefix must not be null; an empty prefix adds no separator.
   */
  private void configureLayout() {
    // Account for the prefix label (made even for an empty prefix) + possible hyphen
    final int prefixLength = Math.max(prefix.length(), 1) + (StringUtils.isEmpty(prefix) ? 0 : 1);
    setLayout(SwtUiUtils.createSpacedGridLayout(prefixLength + cellCount));

    GridData layoutData = SwtUiUtils.createGridData(0, 0, true, false);
    layoutData.horizontalAlignment = SWT.LEFT;
    setLayoutData(layoutData);
  }

  /**
   * Create the labels and inputs included in this entry.
   */
  private void createCells() {
    // The label
    prefixLabel = createLabel(prefix);
    // The prefix label exists even for an empty prefix so setPrefix always has a label; only the
    // separator depends on the prefix.
    if (!StringUtils.isEmpty(prefix)) {
      separatorLabel = createLabel(SEPARATOR);
    }

    cells = new ArrayList<>(cellCount);

    // The text-box that serves as the number and value
    for (int i = 0; i < cellCount; i++) {
      Text inputCell = (Text) createCell(false);
      cells.add(inputCell);
      bindCell(inputCell, i);
    }

    focusIndex = 0;
  }

  /**
   * Create a label.
   *
   */
  private PlainHyperlink createLabel(final String text) {
    PlainHyperlink label = (PlainHyperlink) createCell(true);
    label.setText(text);

    return label;
  }

  public void setPrefix(final String prefix) {
    prefixLabel.setText(prefix);
    if (StringUtils.isEmpty(prefix) == (separatorLabel != null)) {
      if (separatorLabel == null) {
        separatorLabel = createLabel(SEPARATOR);
        separatorLabel.getParent().getParent().moveBelow(prefixLabel.getParent().getParent());
        ((GridLayout) getLayout()).numColumns++;
      } else {
        separatorLabel.getParent().getParent().dispose();
        separatorLabel = null;
        ((GridLayout) getLayout()).numColumns--;
      }
    }
    this.prefix = prefix;
    pack();
  }

  /**
   * Bind event handling for the cell.
   *
   */
  private void bindCell(final Text cell, final int index) {
    cell.addKeyListener(new CodeKeyListener(this, cell));

    // Focus the next cell on input. GTK's second report of the same digit stops here, so neither
    // this nor a later listener (the code screen's verification) acts on it.
    cell.addListener(SWT.Modify, event -> {
      if (!cell.getText().isEmpty()) {
        if (!digitEntered) {
          event.type = SWT.None;
        } else if (focusIndex < cellCount - 1) {
          SwtUtils.focusWidget(getCell(++focusIndex));
        }
      }
      digitEntered = false;
    });

    // StringUtils.isNumeric rejects the empty string, so empty input is allowed separately to let
    // deletions and setText("") through.
    cell.addListener(SWT.Verify, event -> {
      boolean isValidInput = StringUtils.isNumeric(event.text);
      boolean isDeleteKey = (SWT.BS == event.keyCode);
      boolean isEmptyInput = StringUtils.isEmpty(event.text);
      digitEntered = isValidInput;
      event.doit = isValidInput || isDeleteKey || isEmptyInput;
    });

    // Update focus index
    cell.addListener(SWT.FocusIn, event -> {
      focusIndex = index;

      if (!StringUtils.isEmpty(cell.getText())) {
        selectAllText(cell);
      }
    });

    cell.addMouseListener(new OskClickListener());

    cell.addTraverseListener(new TraverseKeyListener());
  }

  void selectAllText(final Text cell) {
    SwtUtils.runOnUi(cell::selectAll, true);
  }

  /**
   * Create an input representing a numeric input or a label.
   * Provided {@code isLabel} is true, resulting control
   * is an instance of {@link PlainHyperlink} (as a lightweight label).
   * Otherwise, it is an instance of {@link Text} with only a number
   * value constraint.
   *
   */
  private Control createCell(final boolean isLabel) {
    int cellHeight = Theme.textboxHeight;
    Font difaultFont = getCellFont();
    int cellMargin = 1;
    // Input cells are square: both sides are the line height plus the margin.
    int dimension = SwtUiUtils.measureTextHeight("", difaultFont) + cellMargin;
    int cellWidth = dimension;
    Color borderColor = Theme.textFieldBorderColor.getColor();
    Color backgroundColor = Theme.textFieldBgColor.getColor();

    Composite border = new Composite(this, isLabel ? SWT.NO_BACKGROUND | SWT.TRANSPARENT : SWT.NONE);
    GridLayout rootLayout = SwtUiUtils.createSpacedGridLayout(1);
    rootLayout.marginHeight = cellMargin;
    rootLayout.marginWidth = cellMargin;
    border.setLayout(rootLayout);
    border.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
    border.setBackground(borderColor);

    Composite wrapper = new Composite(border, isLabel ? SWT.NO_BACKGROUND | SWT.TRANSPARENT : SWT.NONE);
    wrapper.setLayout(SwtUiUtils.createSpacedGridLayout(1));
    wrapper.setLayoutData(SwtUiUtils.createGridData(0, cellHeight, true, true));
    wrapper.setBackground(backgroundColor);

    Control control;

    if (!isLabel) {
      control = new Text(wrapper, SWT.SINGLE | SWT.CENTER);
    } else {
      control = new PlainHyperlink(wrapper, SWT.SINGLE | SWT.CENTER | SWT.NO_BACKGROUND | SWT.TRANSPARENT);
    }

    // Labels drop the width hint below so they size to their text.
    GridData layoutData = SwtUiUtils.createGridData(cellWidth, dimension, false, true);
    layoutData.horizontalAlignment = SWT.CENTER;
    control.setLayoutData(layoutData);
    control.setFont(difaultFont);
    // Centralize number to cell height
    layoutData.verticalIndent = SwtUiUtils.centerOffset(cellHeight - cellMargin, dimension);

    if (!isLabel) {
      control.setBackground(backgroundColor);
      // Restrict to a single digit value
      ((Text) control).setTextLimit(1);
    } else {
      layoutData.widthHint = SWT.DEFAULT;
      control.setForeground(getPrefixColor());
    }

    return control;
  }

  protected Color getPrefixColor() {
    return Theme.labelColor.getColor();
  }

  protected Font getCellFont() {
    return SwtUiUtils.getSubtitleBoldFont();
  }

  /**
   * @return First number cell in entry.
   */
  public Text getFirstCell() {
    return getCell(0);
  }

  /**
   * @return Last cell in entry.
   */
  public Text getLastCell() {
    return getCell(cellCount - 1);
  }

  /**
   * Retrieves the first empty cell index.
   * If somehow all cells are filled, the last index is returned.
   *
   */
  public int findFirstEmptyIndex() {
    // e.g. cells "1", "2", "", "" give 2; all filled give cellCount - 1.
    int ctr = 0;
    boolean found = false;

    while (!found && ctr < cellCount) {
      Text cell = getCell(ctr);
      found = cell.getText().isEmpty();
      if (!found) {
        ++ctr;
      }
    }

    if (!found) {
      // All cells are not empty, set index to last index
      ctr = cellCount - 1;
    }

    return ctr;
  }

  /**
   * Retrieve the input cell found at the provided {@code index}.
   * If {@code index} is out of bounds, the minimum or maximum value
   * is used accordingly.
   *
   */
  public Text getCell(final int index) {
    // Clamps, so -1 gives 0 and 9 with 6 cells gives 5. At least one cell is required; with none
    // this reads index -1.
    return cells.get(Math.min(Math.max(index, 0), cellCount - 1));
  }

  /**
   * Reset values to empty values and focus to first cell.
   */
  public void clear() {
    for (Text cell : cells) {
      cell.setText("");
    }

    // setText("") above leaves focusIndex untouched, so it is reset here.
    focusIndex = 0;
    SwtUtils.focusWidget(getFirstCell());
  }

  /**
   * Retrieve text value entered by the user excluding the prefix.
   *
   */
  public String getEnteredText() {
    StringBuilder value = new StringBuilder();
    for (Text cell : cells) {
      value.append(cell.getText());
    }
    return value.toString();
  }

  /**
   * Retrieve user input and prefix as concatenated value.
   *
   */
  public String getFullValue() {
    String value;
    // A whitespace-only prefix is dropped here, though the layout still shows a separator for it.
    if (StringUtils.isBlank(prefix)) {
      value = getEnteredText();
    } else {
      // HYPHEN_TOKEN joins the value; SEPARATOR is only the displayed label.
      value = prefix + AppConstants.HYPHEN_TOKEN + getEnteredText();
    }

    return value;
  }

  /**
   * Force focus on the prefix label.
   */
  public void focusInput() {
    prefixLabel.forceFocus();
  }
}
