/*
 * Small dialog for assigning an external person, prefilled from the AssigneeRequest given to
 * setPerson. It shows the name as a fixed label and the email in an editable text field. Save and
 * Cancel go through SaveExternalPersonListener and CancelExternalPersonListener, which report to
 * the ExternalPersonCallback set by setCallback. The dialog never closes itself; the callback
 * does. The title passed to the constructor becomes the shell text.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.osk.OskClickListener;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ExternalPersonDialog extends BaseDialogWrapper {
	
	private final String title;
	/**
	 * Package-visible so the button listeners can call it; it must be set before either button is
	 * clicked.
	 */
	ExternalPersonCallback callback;
	private AssigneeRequest person;

	/**
	 * Constructs a new instance.
	 *
	 * @param window
	 *            the parent shell
	 * @param titleText
	 *            the dialog title
	 */
	public ExternalPersonDialog(Shell window, String titleText) {
		super(window);

		title = titleText;
	}
	
	public void setCallback(ExternalPersonCallback callback) {
		// A null callback is rejected with NullPointerException.
		this.callback = Objects.requireNonNull(callback);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}
	
	@Override
	protected void initializeShell() {
		super.initializeShell();
		getShell().setData("postItShell", true);
	}

	@Override
	protected void createContents(Composite container) {
		// Children inherit the modal background color.
		container.setBackgroundMode(SWT.INHERIT_DEFAULT);
		container.setBackground(Theme.modalBgColor.getColor());
		GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(2);
        gridLayout.verticalSpacing = LayoutDimension.ACTION_ITEM_ASSIGN_PERSON_VERTICAL_SPACING.getDimension();
        gridLayout.horizontalSpacing = LayoutDimension.ACTION_ITEM_ASSIGN_PERSON_HORIZONTAL_SPACING.getDimension();
		container.setLayout(gridLayout);
		
		Label nameLabel = new Label(container, SWT.NONE);
        nameLabel.setText(UiText.ASSIGN_EXTERNAL_PERSON_NAME.getText());
        nameLabel.setFont(SwtUiUtils.getDefaultFont());
        nameLabel.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, false));
        Label nameValue = new Label(container, SWT.NONE);
        // The name is a Label and cannot be edited; a null person or null name shows as empty
        // text.
        nameValue.setText(person != null && person.getName() != null ? person.getName() : "");
        nameValue.setFont(SwtUiUtils.getDefaultFont());
        nameValue.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false));
        
        Label emailLabel = new Label(container, SWT.NONE);
        emailLabel.setText(UiText.ASSIGN_EXTERNAL_PERSON_EMAIL.getText());
        emailLabel.setFont(SwtUiUtils.getDefaultFont());
        emailLabel.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, false));
        Text emailValue = new Text(container, SWT.BORDER);
        emailValue.setText(person != null && person.getEmail() != null ? person.getEmail() : "");
        emailValue.setFont(SwtUiUtils.getDefaultFont());
        emailValue.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false));

        // One on-screen keyboard click listener is shared by both value widgets.
        OskClickListener oskClickListener = new OskClickListener();
        nameValue.addMouseListener(oskClickListener);
        emailValue.addMouseListener(oskClickListener);

		// Focus starts in the email field, the only editable one.
		SwtUtils.focusWidget(emailValue);
		
		// An empty zero-size cell fills the first of the two grid columns, so the note lines up
		// under the values.
		new Composite(container, SWT.NONE).setLayoutData(new GridData(0, 0));

		Label note = new Label(container, SWT.NONE);
		note.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false));
		note.setText(UiText.ASSIGN_EXTERNAL_PERSON_EMAIL_NOTIF.getText());
        note.setFont(SwtUiUtils.getBodyFont());
        note.setForeground(Theme.modalSubtitleColor.getColor());

		createButtonBar();
		// The save listener gets the widgets themselves and reads their text only when clicked.
		createPrimaryButton(UiText.BUTTON_SAVE).addSelectionListener(new SaveExternalPersonListener(this, nameValue, emailValue));
		createButton(UiText.GEN_BUTTON_CANCEL).addSelectionListener(new CancelExternalPersonListener(this));
	}

	@Override
	protected void registerListeners() {
	}

	@Override
	protected void unregisterListeners() {
	}

	/**
	 * @param person the person to set
	 */
	public void setPerson(AssigneeRequest person) {
		// The person is read only when the contents are built, so it must be set before then to
		// prefill the fields.
		this.person = person;
	}
}
