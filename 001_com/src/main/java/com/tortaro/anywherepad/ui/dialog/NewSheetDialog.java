/*
 * Asks for the name of a new blank sheet. isConfirmed opens the dialog and reports whether it
 * ended through onOk. After that, getName gives the trimmed name, or a generated default when the
 * field was left blank. The default is built when the contents are created and is shown as the
 * field's hint. Return in the field (through EnterKeyListener) and the OK button both reach onOk,
 * and Cancel reaches onCancel; both close the dialog.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.TraverseKeyListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewSheetDialog extends PasswordDialogBase {
	private Text nameText;
	private String name;
	/**
	 * Stays null unless OK or Cancel sets it, so closing the dialog any other way makes
	 * isConfirmed return false.
	 */
	private DialogResult result = null;
	/**
	 * The timestamp pattern uses only dashes and an underscore as separators.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	private String defaultName;

	public NewSheetDialog() {
		super(SwtUtils.getMainShell());
	}

	/**
	 * result is read once open returns, and it counts as confirmed only when onOk ran.
	 */
	public boolean isConfirmed() {
		open();
		return DialogResult.OK.equals(result);
	}

	final void onOk() {
		this.result = DialogResult.OK;
		// Input that is only whitespace trims to empty and falls back to the default. For example,
		// "   " becomes defaultName.
		this.name = nameText.getText().trim();
		if(StringUtils.isEmpty(name)){
			name = defaultName;
		}
		close();
	}

	final void onCancel() {
		result = DialogResult.CANCEL;
		close();
	}

	public String getName() {
		return this.name;
	}

	public String generateDefaultName() {
		return UiText.BLANK_SHEET.getText() + "_" + AppContext.getPlatformName() + "_"
				+ dateFormat.format(new Date());
	}

	@Override
	protected void createContents(Composite parent) {

		// Computed once when the contents are built, so the timestamp reflects when the dialog was
		// opened, not when OK was pressed.
		defaultName = generateDefaultName();

		Composite container = parent;
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.verticalSpacing = 10;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		container.setLayout(layout);
		container.setBackground(getDialogParent().getBackground());

		Label labelName = new Label(container, SWT.TRANSPARENT);
		labelName.setFont(SwtUiUtils.getDefaultFont());
		labelName.setLayoutData(SwtUiUtils.createGridData(0, Theme.textboxHeight, true, false));
		labelName.setText(UiText.BLANK_SHEET_NAME.getText() + ":");
		labelName.setBackground(getDialogParent().getBackground());

		int textWidth = LayoutDimension.WHITEBOARD_MODAL_TEXTBOX_WIDTH.getDimension();
		final Canvas textBox = new Canvas(container, SWT.BORDER);
		textBox.setBackground(Theme.textFieldBgColor.getColor());
		textBox.setLayoutData(SwtUiUtils.createGridData(textWidth, Theme.textboxHeight, false, false));

		nameText = new Text(textBox, SWT.SINGLE);
		nameText.addMouseListener(new OskClickListener());
		// The text sits 5 pixels down inside the bordered canvas, which draws the box and
		// background.
		nameText.setLocation(0, 5);
		nameText.setSize(textWidth, Theme.textboxHeight);
		// The default name appears as a hint, and the field starts empty; onOk then substitutes
		// the same default.
		nameText.setMessage(defaultName);
		nameText.setFont(SwtUiUtils.getDefaultFont());
		nameText.setTextLimit(250);
		nameText.setText("");
		nameText.addKeyListener(new SelectAllKeyListener(nameText));
		nameText.addTraverseListener(new TraverseKeyListener());
		// Passing this dialog makes Return call onOk.
		nameText.addTraverseListener(new EnterKeyListener(this));
		nameText.addPaintListener(new HintTextPainter());

		createButtonBar();

		createButton(UiText.BUTTON_OK).addSelectionListener(new SheetOkListener(this));
		createCancelButton(UiText.BUTTON_CANCEL).addSelectionListener(new SheetCancelListener(this));

	}

	@Override
	int getInputWidth() {
		return -1;
	}

	@Override
	protected int getHorizontalAlignment() {
		return SWT.FILL;
	}

	@Override
	protected void disposeFields() {
		SwtUtils.focusWidget(nameText);
	}

	@Override
	protected void onOpen() {
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(UiText.BLANK_SHEET_ADD.getText());
	}
}
