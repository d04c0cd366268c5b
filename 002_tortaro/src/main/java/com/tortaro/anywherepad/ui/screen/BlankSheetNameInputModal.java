/*
 * Asks for a sheet name in a modal: launch() runs show(), which lays out a caption, a bordered
 * text field showing a generated default name as its hint, and OK and Cancel buttons, then blocks
 * until the shell is disposed. OK (button or Enter) and Cancel record which was chosen and dispose
 * the shell; launch() returns true only for OK, and getBlankSheetName() then holds the entered or
 * default name.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.TextHintListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.snapps.swt.SquareButton;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/***
 * Modal that asks the user for the name of a new blank sheet; an empty input
 * falls back to a generated default name.
 */
public class BlankSheetNameInputModal extends AnywherePadAbstractModal {
	
	private Text txtBlankSheetName;
	private String blankSheetName;
	
	private enum CLICKED {
		OK, CANCEL,
	};
	/**
	 * Stays null if the window is closed another way, so launch() returns false.
	 */
	private CLICKED clicked = null;
	
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	
	/**
	 * Set once in layoutContents, so the hint and the fallback share one timestamp however long
	 * the user waits.
	 */
	private String defaultWhiteboardName;
	
	public BlankSheetNameInputModal() {
		super(SWTUtils.getShell(),  SWT.CLOSE);
	}

	public boolean launch() {
		show();
		return CLICKED.OK.equals(clicked);
	}
	
	/**
	 * Before creating the button, updates the DPI and the regular and button font sizes in
	 * SWTUtils from the default display.
	 */
	public static AnywherePadButton createButton(Composite parent, String aLabel, Color bgColor) 
	{
		Point p = Display.getDefault().getDPI();
		SWTUtils.setDeviceDPI(p);
		SWTUtils.setRegFontSizePt(SWTUtils.toPointY(14));
		SWTUtils.setButtonFontSizePt(SWTUtils.toPointY(12));
		return SWTUtils.getFixedSizedButton(parent, aLabel);
	}
	
	private void doOk() {
		clicked = CLICKED.OK;
		// Trimming turns input of only spaces into an empty string, which then falls back to the
		// default name.
		blankSheetName = txtBlankSheetName.getText().trim();
		if (StringUtils.isEmpty(blankSheetName)) {
			blankSheetName = defaultWhiteboardName;
		}
		// Disposing ends the event loop in show(), letting launch() return.
		disposeShell();
	}

	private void doCancel() {
		clicked = CLICKED.CANCEL;
		disposeShell();
	}
	
	/**
	 * Null unless OK was chosen, since only doOk assigns it.
	 */
	public String getBlankSheetName() {
		return blankSheetName;
	}

	/**
	 * Built anew from the current time on every call.
	 */
	public String getDefaultWhiteboardName() {
		
		// <label>_<device type>_<timestamp>
		return Labels.blank_sheet.getLabel() +
				"_" + AnywherePadEngine.getDeviceType() +
				"_" + sdf.format(new Date());
	}
	
	@Override
	protected void layoutContents(Composite parent) {
		
		defaultWhiteboardName = getDefaultWhiteboardName();
		
		GridLayout gl = UiUtils.createGridLayout(1);
		gl.verticalSpacing = 10;
		gl.marginBottom = 0;
		gl.marginTop = 0;
		parent.setLayout(gl);
		parent.setBackground(getShell().getBackground());
		
		final String label = ResourceUtils.getLabel("blank_sheet.name");
		Label lblCaption = new Label(parent, SWT.TRANSPARENT);
		lblCaption.setFont(UiUtils.getRegFont());
		lblCaption.setLayoutData(UiUtils.createGridData(353, 25, false, false));
		lblCaption.setText(label + ":");
		lblCaption.setBackground(getShell().getBackground());
		
		// The text sits at y 5 with height 20 inside this 30-pixel-high canvas, leaving 5 pixels
		// above and below.
		Canvas canvas = new Canvas(parent, SWT.BORDER);
		//add a few background to canvas to avoy too much black background color when use text input
		canvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		canvas.setLayoutData(UiUtils.createGridData(349, 30, false, false));
		
		txtBlankSheetName = new Text(canvas, SWT.SINGLE);
		txtBlankSheetName.setLocation(0, 5);
		txtBlankSheetName.setSize(353, 20);
		txtBlankSheetName.setMessage(defaultWhiteboardName);
		txtBlankSheetName.setToolTipText(label);
		
		txtBlankSheetName.setFont(UiUtils.getRegFont());
		txtBlankSheetName.setTextLimit(250);
		// Empty text lets the message hint show the default name.
		txtBlankSheetName.setText("");
		
		//whenever the user press ctrl+a the text in the input box can be selected
		txtBlankSheetName.addKeyListener(new SelectAllKeyListener(txtBlankSheetName));
		
		//whenever the user press on enter key the text can be marked as entered
		txtBlankSheetName.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Enter acts like the OK button.
				if (e.detail == SWT.TRAVERSE_RETURN) {
					doOk();
				}
			}
		});
				
		txtBlankSheetName.addPaintListener(new TextHintListener());
		
		// Must come before addButtonToButtonPanel, which reads this panel's layout; OK is added
		// first so it sits left of Cancel.
		addBottomButtonPanel();
		
		SquareButton btnSave = addButtonToButtonPanel(ResourceUtils.getLabel("button.ok"));
		btnSave.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				doOk();
			}
		});
		
		
		SquareButton btnCancel = addButtonToButtonPanel(ResourceUtils.getLabel("button.cancel"));
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				doCancel();
			}
		});
	}

	@Override
	protected void onShow() {
	}

	@Override
	protected void onDispose() {
	}

	@Override
	protected void positionShell(Shell shell) {
		// Centres on the application shell, after the modal's size is set.
		SWTUtils.center(SWTUtils.getShell(), shell);
	}


	@Override
	protected void layoutShell(Shell shell) {
		// Super sets the white background and the one-column grid first; the background is then
		// replaced, before addBottomButtonPanel copies it.
		super.layoutShell(shell);
		
		Color bgColor = EIMConstants.WHITE;
		shell.setBackground(bgColor);
		shell.setImages(AnywherePadMain.icons);
		shell.setText(ResourceUtils.getLabel("blank_sheet.add"));
		
	}
}
