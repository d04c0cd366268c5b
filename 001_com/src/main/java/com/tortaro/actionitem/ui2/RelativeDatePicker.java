/*
 * Date selector that can wrap its display text in a label format, replace the registerFilters text
 * with a fixed tooltip key, and format dates with a formatter that names today and yesterday.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.agendavote.dialogs.DateSelectorBase;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.TemporalFormatter;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Shell;

public class RelativeDatePicker extends DateSelectorBase {

  /**
   * When null, the display text is shown unformatted.
   */
  private UiText labelFormat;
  /**
   * When null, the base class's registerFilters text is used.
   */
  private UiText tooltipKey;

  public RelativeDatePicker(Shell parent, CLabel display) {
    this(parent, display, null, null);
  }

  public RelativeDatePicker(
      Shell parent, CLabel display, UiText labelFormat, UiText tooltipKey) {
    super(parent, display);
    this.labelFormat = labelFormat;
    this.tooltipKey = tooltipKey;
  }

  @Override
  protected String getDisplayText() {
    String result = super.getDisplayText();
    if (labelFormat == null) {
      return result;
    }
    // The base display text is passed as the message argument to the format.
    return labelFormat.formatMessage(result);
  }

  @Override
  protected String registerFilters() {
    if (tooltipKey != null) {
      return tooltipKey.getText();
    }
    return super.registerFilters();
  }

  @Override
  protected void syncFromPicker() {
    // Syncing is skipped until the selector is packed.
    if (!isPacked()) {
      return;
    }
    // The month and year shown before the base sync, compared afterwards.
    final int oldMonth = selectedDate.getMonthValue();
    final int oldYear = selectedDate.getYear();
    super.syncFromPicker();
    // same month shown: only the label needs refreshing
    if (selectedDate.getMonthValue() == oldMonth && selectedDate.getYear() == oldYear) {
      refreshDisplay();
    }
  }

  /** Shows the selected date's text on the display label again. */
  private void refreshDisplay() {
    displayLabel.setText(getDisplayText());
  }

  @Override
  public TemporalFormatter createFormatter() {
    // Returns a shared predefined format rather than a new formatter.
    return PredefinedDateFormat.DATE_WITH_TODAY_AND_YESTERDAY;
  }
}
