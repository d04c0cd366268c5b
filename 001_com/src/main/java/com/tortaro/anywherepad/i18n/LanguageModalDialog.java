/*
 * Modal dialog that lets the user pick the application language. In one column it stacks a wrapped
 * message, a language list, a spacer and an OK/Cancel button bar. The list only records the pick:
 * OK passes it to LocaleUtils2.changeLanguage and closes the dialog, and Cancel closes without
 * changing anything. The languageList field is shared with the list subclass and the OK listener,
 * so createContents must set it before either of them runs.
 */
package com.tortaro.anywherepad.i18n;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.text.TextWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class LanguageModalDialog extends BaseDialogWrapper {
  /**
   * Read from the messages once, when the class loads, and used for both margins of the message
   * area.
   */
  private static final int TEXT_MARGIN = Messages.getIntValue("modal_btn_text_margin");

  /**
   * Package-visible so DialogLanguageList and OkSelectionListener can reach it; it is null until
   * createListArea runs.
   */
  LanguageList languageList;
  
  public LanguageModalDialog(Shell parentShell) {
    super(parentShell);
  }

  @Override
  protected void createContents(Composite parent) {
    parent.setLayout(SwtUiUtils.createSpacedGridLayout(1));
    // The creation order below is also the top-to-bottom order, because the layout has a single
    // column.
    fillContents(parent);
    parent.setBackground(getBackgroundColour());
  }

  private void fillContents(Composite composite) {
    createMessageArea(composite);
    createListArea(composite);
    
    // Vertical gap between the language list and the buttons.
    createSpacer(composite, LayoutDimension.LANGUAGE_MODAL_VERTICAL_SPACING.getDimension());
    
    createButtons();
  }
  
  private void createSpacer(Composite composite, int size) {
    Composite spacer = new Composite(composite, SWT.NONE);
    spacer.setBackground(getBackgroundColour());
    spacer.setLayoutData(SwtUiUtils.createGridData(0, size, true, false));
  }
  
  private void createMessageArea(Composite composite) {
    Composite messageArea = new Composite(composite, SWT.NONE);
    messageArea.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
    
    GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
    
    layout.marginWidth = TEXT_MARGIN;
    layout.marginHeight = TEXT_MARGIN;
    messageArea.setLayout(layout);
    messageArea.setBackground(getBackgroundColour());
    
    Label label = new Label(messageArea, SWT.NONE);
    // The message is wrapped with the default font to LANGUAGE_MODAL_WIDTH, the same width
    // dimension the list's layout data uses below, and is truncated at the right.
    label.setText(TextWrapper.wrapAndTruncate(4, SwtUiUtils.getDefaultFont(), UiText.LANGUAGE_MODAL_TEXT.getText(), LayoutDimension.LANGUAGE_MODAL_WIDTH.getDimension(), true, TruncationMode.TRUNCATE_RIGHT));
    label.setFont(SwtUiUtils.getDefaultFont());
    label.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
    label.setBackground(getShell().getBackground());
  }
  
  private void createListArea(Composite composite) {
    languageList = new DialogLanguageList(this, composite);
    // configureLayout switches the list to the arrow colour for its active background and redraws
    // it.
    languageList.configureLayout();
    
    GridData gridData = SwtUiUtils.createGridData(LayoutDimension.LANGUAGE_MODAL_WIDTH.getDimension(), 0, false, true);
    
    languageList.setLayoutData(gridData);
  }

  private void createButtons() {
    createButtonBar();
    createOkButton();
    createCancelButton();
  }

  private void createOkButton() {
    createPrimaryButton(UiText.BUTTON_OK).addSelectionListener(new OkSelectionListener(this));
  }

  private void createCancelButton() {
    createButton(UiText.BUTTON_CANCEL, false).addSelectionListener(new CancelSelectionListener(this));
  }

  @Override
  protected void onDialogOpened() {
    // Focus goes to the list on open, so its key listener receives arrow keys right away.
    languageList.forceFocus();
  }
  
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(UiText.LANGUAGE_MODAL_TITLE.getText());
  }
  
  private Color getBackgroundColour() {
    // Uses the shell's own background, so the dialog's composites match the shell.
    return getShell().getBackground();
  }

  /** Opens the dialog as a modal window (open). */
  public void openModalWindow() {
    open();
  }
}
