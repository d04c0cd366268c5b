/*
 * Base for the login-flow screens. It builds on the titled window, moves the title image right and
 * adds a logo beside it. It also offers helpers that subclasses call to fill a row-laid-out panel
 * with clickable link rows and thin separators. Mouse-up on any layer of a link row calls
 * handleSelected with that row's LINK_TYPE; the base version does nothing, so subclasses override
 * it to react.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.wb.swt.SWTResourceManager;

public abstract class AnywherePadLoginWindow extends AnywherePadWindow {

	/**
	 * One toolkit per window creates every hyperlink that genLinkRow builds.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

	/**
	 * Tag carried by each link row so that handleSelected can tell which row was clicked.
	 */
	protected enum LINK_TYPE {CONFIG_SERVER_URL, FORGOT_PASSWORD, TRY_ENTERPRISE};

	/**
	 * The public constructor
	 */
	public AnywherePadLoginWindow( Composite parent, int style) {
		super(parent, style );
		// The two-argument super constructor passes hasTitle true, so pageTitle already exists
		// here and can be repositioned.
		pageTitle.setBounds(273, 10, 191, 32);

		CLabel lblNewLabel = new CLabel(this, 0);

		lblNewLabel.setImage(SWTResourceManager.getImage(AnywherePadLoginWindow.class, "/images/logo.png"));
		lblNewLabel.setBounds(233, 10, 46, 36);
		lblNewLabel.setText("");
	}

	@Override
	public abstract int getWindowWidth();

	@Override
	public abstract int getWindowHeight();

	/**
	 * Builds one 353x38 row: a background-image canvas, an inset transparent canvas, and a packed
	 * container holding the hyperlink, centred horizontally inside the inset canvas. descResource
	 * is a label key resolved through ResourceUtils.
	 */
	protected void genLinkRow( String descResource, final LINK_TYPE type, Canvas mainPanel )
	{
		final Canvas tappableRow = new Canvas(mainPanel, 0 );
		tappableRow.setLayoutData( new RowData( 353, 38) );
		tappableRow.setBackgroundImage( SWTResourceManager.getImage( MeetingScheduleList.class, "/images/meeting_item_sep.png"));

		Canvas rowCanvas =new Canvas( tappableRow, SWT.TRANSPARENT );
		rowCanvas.setBounds( 5, 5, 343, 32 );


		RowLayout rowLayout = new RowLayout( );		
		rowLayout.center = true;

		Canvas linkContainer = new Canvas( rowCanvas, SWT.TRANSPARENT );
		linkContainer.setLayout( rowLayout );

		final Hyperlink hprLinkServerUrl = formToolkit.createHyperlink( linkContainer, ResourceUtils.getLabel( descResource ), SWT.CENTER );
		hprLinkServerUrl.setForeground( UiUtils.getLinkColor() );
		// Switches the link to the highlighted colour as soon as the pointer moves over it.
		hprLinkServerUrl.addMouseMoveListener( new MouseMoveListener() {		
			@Override
			public void mouseMove(MouseEvent e) {
				hprLinkServerUrl.setForeground( UiUtils.getHighlightedLinkColor() );	
			}		
		});
		
		hprLinkServerUrl.setFont( SWTResourceManager.getFont( "Arial", 13, 16777216 ) );
		hprLinkServerUrl.setBackground( SWTUtils.getBackgroundColor() );	
		formToolkit.paintBordersFor( hprLinkServerUrl );
		// Packing sizes the container to the link before it is centred within the row.
		linkContainer.pack();
		SWTUtils.centerX( rowCanvas, linkContainer );

		// All four layers get the listener, so a click anywhere in the row, not only on the text,
		// selects it.
		addControlMouseListener( type, tappableRow, rowCanvas, linkContainer, hprLinkServerUrl );
	}

	protected void addControlMouseListener( final LINK_TYPE type, Control... controls )
	{
		// Null entries are skipped, so callers may pass controls that do not exist.
		for ( Control c: controls )
		{
			if ( c == null )
				continue;

			c.addMouseListener( new MouseAdapter() {

				public void mouseUp(MouseEvent e) {
					handleSelected( type );
				}			
			});
		}
	}

	protected void genSeparator(Canvas mainPanel )
	{
		Canvas canvas = new Canvas(mainPanel, 0 );	
		canvas.setBackgroundImage( SWTResourceManager.getImage( MeetingScheduleList.class, "/images/meeting_item_sep.png"));
		canvas.setLayoutData( new RowData( 353, 1) );
	}

	/**
	 * Hook for subclasses, called on mouse-up with the clicked row's type.
	 */
	protected void handleSelected( LINK_TYPE type )
	{

	}
}
