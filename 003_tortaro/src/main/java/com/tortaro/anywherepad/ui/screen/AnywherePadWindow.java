/*
 * Base composite for the app's screens. It sets a shared background that children inherit and,
 * unless told otherwise, places a title image label at the top left. Subclasses report their
 * preferred size through the two abstract getters.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public abstract class AnywherePadWindow extends Composite {
	/**
	 * Null when the window was built with hasTitle false.
	 */
	protected CLabel pageTitle;

	/**
	 * The public constructor
	 */
	public AnywherePadWindow( Composite parent, int style, boolean hasTitle ) {
		super(parent, style);

		setBackgroundMode( SWT.INHERIT_DEFAULT );
		setBackground( SWTUtils.getBackgroundColor() );

		if ( hasTitle )
		{
			pageTitle = new CLabel(this, 0);
			pageTitle.setBackground(SWTResourceManager.getImage(AnywherePadWindow.class, "/images/apad_title.png"));
			pageTitle.setBackgroundMode(SWT.INHERIT_DEFAULT);
			pageTitle.setBounds(0, 10, 194, 32);
			pageTitle.setText("");
		}
	}

	/**
	 * Defaults to showing the title.
	 */
	public AnywherePadWindow( Composite parent, int style ) {
		this( parent, style, true );
	}
	
	
	public abstract int getWindowWidth();

	public abstract int getWindowHeight();
}
