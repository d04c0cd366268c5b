/*
 * Small prompt asking for one assignee's email address, titled with the recipient's name.
 * requestEmail stores the seed value and the title, opens the dialog and returns email after open
 * returns. createContents copies the seed into the text field. Done writes the validated field
 * text back into email; Cancel leaves the seed, so the caller gets either the edited text or the
 * value it passed in.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.utils.ParentTextPair;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EmailInputDialog extends BaseDialogWrapper {

  /**
   * Package-private so EmailDoneListener can write the result; holds the seed until then.
   */
  String email;
  private String title;

  public EmailInputDialog(Shell parent) {
    super(parent);
  }

  @Override
  protected void createContents(Composite parent) {
    parent.setLayout(SwtUiUtils.createSpacedGridLayout(2));

    final Label mainLabel = new Label(parent, SWT.NULL);
    mainLabel.setFont(SwtUiUtils.getDefaultFont());
    mainLabel.setText(UiText.ASSIGN_EXTERNAL_PERSON_EMAIL.getText());

    final ParentTextPair pair = SwtUiUtils.createHintedTextField(parent, SWT.NULL, "");
    pair.getParent()
        .setLayoutData(
            SwtUiUtils.createGridData(
                LayoutDimension.ACTION_ITEM_NOTIFY_ASSIGNEES_SET_EMAIL_WIDTH.getDimension(),
                0,
                true,
                true));
    final Text field = pair.getInput();
    // requestEmail sets email before open, and defaultString has already turned null into an empty
    // string.
    field.setText(email);

    createButtonBar();

    createPrimaryButton(UiText.BUTTON_DONE).addSelectionListener(new EmailDoneListener(this, field));
    createButton(UiText.GEN_BUTTON_CANCEL).addSelectionListener(new EmailCancelListener(this));
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    // title comes from requestEmail, so the dialog must be opened through it to have a shell
    // title.
    shell.setText(title);
    shell.setBackgroundMode(SWT.INHERIT_FORCE);
  }

  public String requestEmail(String recipient, String email) {
    // A null seed becomes an empty string, so the caller gets a non-null result when nothing is
    // typed.
    this.email = StringUtils.defaultString(email);
    // A null recipient throws NullPointerException here, before the dialog opens.
    this.title = Objects.requireNonNull(recipient);
    open();
    return this.email;
  }
}
