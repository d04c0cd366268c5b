/*
 * Shows one AnnotationType as a checkbox image beside its text label in a two-column grid. Each
 * mouse-down on the composite or on either label flips the checked flag and swaps the image.
 * Callers set the starting state with setChecked and read the choice back through isChecked and
 * getOption.
 */
package com.tortaro.anywherepad.ui.erase;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Checkbox used to represent a specific annotation type in the erase-all
 * modal
 * 
 */
public class EraseAllCheckbox extends Composite implements MouseListener {

	/** The width and height for the checkbox */
	public static final int RADIO_BUTTON_SIZE = Messages
	        .getIntValue("surveys.choice.radio_button.size");

	/** Padding for labels */
	private static final int ERASE_ALL_INDENT = Messages
	        .getIntValue("erase_all.modal.horizontal_indent");

	/** Current selection state */
	private boolean checked = false;

	/** Set as a field to modify image on toggle */
	private Label radioButton;

	/** The type to represent */
	private AnnotationType option;

	/**
	 * Constructs a new EraseAllCheckbox object.
	 */
	public EraseAllCheckbox(final Composite parent, final AnnotationType option) {
		super(parent, SWT.NONE);
		this.option = option;

		// Keep this order: createRadioButton assigns radioButton before updateImage reads it, and
		// the image label takes the first grid column, ahead of the text label.
		createLayout();
		createRadioButton();
		createLabel();
		addListeners();
	}

	private void createLayout() {
		setLayout(SwtUiUtils.createSpacedGridLayout(2));
		setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
	}

	private void createRadioButton() {
		radioButton = new Label(this, SWT.NONE);

		GridData gd = SwtUiUtils.createGridData(RADIO_BUTTON_SIZE,
		        RADIO_BUTTON_SIZE, false, false);

		radioButton.setBackground(Theme.modalBgColor.getColor());
		// The listener goes on both child labels as well as the composite, since a click lands on
		// the control under the pointer; without this, clicks on the image or text would not
		// toggle.
		radioButton.addMouseListener(this);
		radioButton.setLayoutData(gd);

		updateImage();
	}

	private void createLabel() {
		Label label = new Label(this, SWT.NONE);
		label.setFont(SwtUiUtils.getDefaultFont());
		label.setText(option.getLabel());

		label.setBackground(Theme.modalBgColor.getColor());
		label.addMouseListener(this);

		GridData gdl = SwtUiUtils.createGridData(
		        LayoutDimension.ERASE_ALL_MODAL_WIDTH.getValue(), 0,
		        false, true);
		gdl.verticalAlignment = SWT.CENTER;
		gdl.horizontalIndent = ERASE_ALL_INDENT;
		label.setLayoutData(gdl);
	}

	private void addListeners() {
		this.addMouseListener(this);
	}

	/**
	 * Sets the state outright rather than flipping it, so calling it twice with the same value
	 * gives the same result.
	 */
	public void setChecked(final boolean value) {
		this.checked = value;
		updateImage();
	}

	private void updateImage() {
		radioButton.setImage(checked ? Theme.checkboxCheckedImage.getImage()
		        : Theme.checkboxUncheckedImage.getImage());
	}

	private void toggle() {
		checked = !checked;
		updateImage();
	}

	public boolean isChecked() {
		return checked;
	}

	public AnnotationType getOption() {
		return option;
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
	}

	@Override
	public void mouseDown(final MouseEvent e) {
		// State flips on mouse-down only, so two quick clicks leave it where it started.
		toggle();
	}

	@Override
	public void mouseUp(final MouseEvent e) {
	}
}
