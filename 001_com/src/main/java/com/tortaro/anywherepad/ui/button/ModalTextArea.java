/*
 * Shows a block of text in a popup as a wrapped, read-only editor on the modal background.
 * initContent gives the container a one-column grid with 5-pixel margins, and buildContents adds
 * the text widget. setContent and setWidthHint use that widget, so they work only after
 * buildContents has run, and each one repacks the popup to fit. The last text set is kept in a
 * field and returned by createContent.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.widgets.HintTextEditor;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A popup that shows a wrapped, read-only block of text.
 */
public class ModalTextArea extends PopupPanel {

  // The text area.
  private StyledText textArea;
  private GridData textLayoutData;
  private String text;

  public ModalTextArea(final Composite parent) {
    super(parent);
    setUseThemeBackground(true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tortaro.anywherepad.ui.button.PopupPanel#createControls()
   */
  @Override
  protected void createControls() {

  }


  /*
   * (non-Javadoc)
   * 
   * @see com.tortaro.anywherepad.ui.button.PopupPanel#buildContents(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void buildContents(final Composite container) {
    // HintTextEditor is assigned to a StyledText field, so it must be a StyledText subclass. WRAP
    // breaks long lines at the available width, and READ_ONLY blocks edits.
    textArea = new HintTextEditor(container, SWT.WRAP | SWT.READ_ONLY);
    textLayoutData = SwtUiUtils.createGridData(0, 0, true, true);
    textArea.setLayoutData(textLayoutData);
    textArea.setFont(SwtUiUtils.getDefaultFont());
    textArea.setForeground(Theme.modalFgColor.getColor());
    // The background comes from getAlternateColors, so the text blends with the popup.
    textArea.setBackground(getAlternateColors().getColor());
    // Disabled, so the text takes no focus or input and only displays.
    textArea.setEnabled(false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tortaro.anywherepad.ui.button.PopupPanel#initContent(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void initContent(final Composite container) {
    final GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
    gridLayout.marginHeight =  5;
    gridLayout.marginWidth =  5;

    container.setLayout(gridLayout);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tortaro.anywherepad.ui.button.PopupPanel#onHide()
   */
  @Override
  protected void onHide() {

  }

  /**
   * Sets the message.
   * 
   * @param message the new message
   */
  public void setContent(final String message) {
    // Set the message on our text area.
    text = message;
    // StyledText rejects null text, so the message must not be null.
    textArea.setText(text);
    this.pack();
  }

  /**
   * Returns the last text passed to setContent, or null if none was set.
   */
  public String createContent() {
    return this.text;
  }


  /**
   * The hint goes on the layout data of the text area's parent container, so that container must
   * carry GridData. The repack then re-wraps the text to the new width.
   */
  public void setWidthHint(final int wHint) {
    ((GridData) textArea.getParent().getLayoutData()).widthHint = wHint;
    pack();
  }

  @Override
  protected ColorResource getAlternateColors() {
    return Theme.modalBgColor;
  }

}
