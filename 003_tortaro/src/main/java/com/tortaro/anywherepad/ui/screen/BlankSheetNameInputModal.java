/*
 * Modal dialog that asks for a whiteboard name and blocks the caller until it closes. launch
 * builds the shell, then runs its own event loop until OK, Cancel or the window's close button
 * disposes the shell. doOk stores the trimmed name, falling back to a generated default, and
 * getBlankSheetName reads it afterwards. The default is built once per launch from a label, the
 * device type and the current time, and serves both as the field's hint and as the fallback.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.TextHintListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class BlankSheetNameInputModal {
	private Shell shell;
	private Text txtBlankSheetName;
	/**
	 * Null until OK is chosen; stays null after Cancel.
	 */
	private String blankSheetName;

	private static enum CLICKED { OK, CANCEL, };
	/**
	 * Stays null if the shell is closed without either button, so launch then returns false.
	 */
	private CLICKED clicked = null;

	/**
	 * The pattern joins date and time with an underscore and uses hyphens, with no colons or
	 * spaces, in the timestamp.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	private String defaultWhiteboardName;
	/**
	 *
	 * @return true if OK is clicked
	 */
	public boolean launch() {
		// Computed before the text field exists, so the hint and the fallback for empty input are
		// the same string.
		defaultWhiteboardName = getDefaultWhiteboardName();
		Display d = SWTUtils.getDisplay();

		Color bgColor = SWTResourceManager.getColor(59, 78, 111);

		// APPLICATION_MODAL blocks input to the application's other windows while this shell is
		// open.
		shell = new Shell( SWTUtils.getShell(), SWT.APPLICATION_MODAL);		 
		shell.setSize(394, 149);
		shell.setBackground( bgColor );
		SWTUtils.center( SWTUtils.getShell(), shell );

		String label = "Whiteboard Name";
		Label lblNewLabel = new Label(shell, SWT.TRANSPARENT);
		lblNewLabel.setFont( UiUtils.getRegFont() );
		lblNewLabel.setForeground( UiUtils.getForeground() );
		lblNewLabel.setBounds(20, 10, 353, 25);
		lblNewLabel.setText( label + ":" );
		lblNewLabel.setBackground( bgColor );

		Canvas canvas = new Canvas(shell, 0);
		canvas.setBackground(SWTResourceManager.getColor(1));
		canvas.setBounds(20, 41, 353, 30);
		txtBlankSheetName = new Text(canvas, SWT.SINGLE);

		txtBlankSheetName.setLocation(0, 5);
		txtBlankSheetName.setSize(353, 20);
		txtBlankSheetName.setMessage(defaultWhiteboardName);
		txtBlankSheetName.setToolTipText( label );
		txtBlankSheetName.setFont( UiUtils.getRegFont() );
		txtBlankSheetName.setTextLimit(250);
		txtBlankSheetName.setText("");

		// Pressing Return in the field acts like OK.
		txtBlankSheetName.addTraverseListener( new TraverseListener() {

			public void keyTraversed(TraverseEvent e) {
				if ( e.detail == SWT.TRAVERSE_RETURN )
					doOk();				
			}

		});

		txtBlankSheetName.addPaintListener( new TextHintListener() );

		final AnywherePadButton btnCancel = createButton( shell,  ResourceUtils.getLabel("button.cancel"), bgColor );
		btnCancel.setBounds(20, 91, 141, 35);
		btnCancel.setInnerMarginWidth( 41 );		
		btnCancel.addSelectionListener( new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {				
				doCancel();
			}
		});

		final AnywherePadButton btnSave = createButton(shell, ResourceUtils.getLabel("button.ok"), bgColor );
		btnSave.setBounds( 232, 91, 141, 35);
		btnSave.setInnerMarginWidth( 49 );		
		btnSave.addSelectionListener( new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {		
				doOk();			
			}
		});


		shell.open();		
		shell.layout();

		// The nested event loop is what keeps launch blocking; doOk and doCancel close the shell,
		// which disposes it and ends the loop.
		while ( !shell.isDisposed() )
		{
			if (!d.readAndDispatch())
				d.sleep();
		}

		shell.dispose();
		return CLICKED.OK.equals( clicked );
	}

	/**
	 * Shared button style: the background stays bgColor in every state, and the text is white when
	 * normal or inactive and light blue when hovered, selected or clicked. It is public and
	 * static, so other screens can reuse it.
	 */
	public static AnywherePadButton createButton( Composite parent, String aLabel, Color bgColor )
	{
		final AnywherePadButton button = SWTUtils.getRegButton( parent );

		button.setText( aLabel );		
		button.setToolTipText( aLabel );
		button.setSize( 141, 33 ) ;

		final Color white = SWTResourceManager.getColor( SWT.COLOR_WHITE );
		final Color focus = SWTResourceManager.getColor(166, 206, 255);
		
		button.setDefaultColors( bgColor, bgColor, white, white );
		button.setHoverColors( bgColor, bgColor, focus, focus );
		button.setSelectedColors( bgColor, bgColor, focus, focus );
		button.setClickedColors( bgColor, bgColor, focus, focus );
		button.setInactiveColors( bgColor, bgColor, white, white );
		return button;
	}

	private void doOk()
	{
		clicked = CLICKED.OK;
		// Example: input of three spaces trims to empty, so the default generated at launch is
		// used instead.
		blankSheetName = txtBlankSheetName.getText().trim();
		if ( StringUtils.isEmpty( blankSheetName ) )
			blankSheetName = defaultWhiteboardName;
		shell.close();
	}

	private void doCancel()
	{
		clicked = CLICKED.CANCEL;
		shell.close();
	}

	public String getBlankSheetName()
	{
		return blankSheetName;
	}

	public static void main( String[] args )
	{
		BlankSheetNameInputModal modal = new BlankSheetNameInputModal();
		modal.launch();
	}
	
	/**
	 * Joins label, device type and timestamp with underscores. Each call reads the clock again,
	 * which is why launch keeps one result.
	 */
	public String getDefaultWhiteboardName() {
		StringBuilder buf = new StringBuilder();
		buf.append( Labels.blank_sheet.getLabel() )
		.append( "_" )
		.append( AnywherePadEngine.getDeviceType() )
		.append( "_" )
		.append( sdf.format(new Date()) );
		return buf.toString();
	}
}
