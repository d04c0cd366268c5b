/*
 * Builds the search input row. An outer two-column composite holds a bordered panel and the search
 * button, and the bordered panel's one-pixel margins let its own background show as a frame around
 * an inner three-column panel of icon, text and clear label. Each text change goes to
 * SearchTextListener, which enables the button and shows the clear label only while there is text.
 * Return and the button both call submit, which writes the query into the presenter's options and
 * restarts the search. Colours, icons, texts and the presenter arrive later through the setters.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.a.E.b.a.search.SearchOptions;
import com.tortaro.a.E.b.a.search.SearchPresenter;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.TraverseKeyListener;
import com.tortaro.ui.theme.DisplayScale;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import com.tortaro.ui.theme.CursorFactory;

public class SearchField
{
	private final Composite root;
	private final Composite borderPanel;

	private final Composite contentPanel;
	private final CLabel iconLabel;
	final Text textInput;
	final CLabel clearLabel;
	final StyledButton searchButton;

	private SearchPresenter controller;

	SearchField( Composite parent )
	{
		root = new Composite( parent , SWT.NONE );
		GridLayout gridLayout = new GridLayout( 2 , false );
		gridLayout.marginWidth = DisplayScale.scale( 15 );
		gridLayout.marginHeight = DisplayScale.scale( 15 );
		gridLayout.horizontalSpacing = DisplayScale.scale( 15 );
		root.setLayout( gridLayout );
		// INHERIT_FORCE makes every child paint the root's background unless it sets its own, as
		// borderPanel and contentPanel do.
		root.setBackgroundMode( SWT.INHERIT_FORCE );

		borderPanel = new Composite( root , SWT.NONE );
		GridLayout borderLayout = SwtUiUtils.createSpacedGridLayout( 1 );
		// The 1-pixel margins on all four sides leave a thin strip of borderPanel showing around
		// contentPanel; setBorderBackground colours that strip, and it serves as the field's
		// border.
		borderLayout.marginTop = 1;
		borderLayout.marginBottom = 1;
		borderLayout.marginRight = 1;
		borderLayout.marginLeft = 1;
		borderPanel.setLayoutData( SwtUiUtils.createGridData( 0 , 0 , false , true ) );
		borderPanel.setLayout( borderLayout );

		contentPanel = new Composite( borderPanel , SWT.NONE );
		GridData contentData = SwtUiUtils.createGridData( 0 , 0 , true , true );
		contentPanel.setLayoutData( contentData );
		GridLayout contentLayout = SwtUiUtils.createSpacedGridLayout( 3 );
		// No gap between icon, text and clear label; the icon's 5-pixel indent and the clear
		// label's right margin give the only spacing.
		contentLayout.horizontalSpacing = 0;
		contentPanel.setLayout( contentLayout );

		iconLabel = new CLabel( contentPanel , SWT.NONE );
		GridData gridData = SwtUiUtils.createGridData( 0 , 0 , false , true );
		gridData.verticalAlignment = SWT.CENTER;
		gridData.horizontalAlignment = SWT.CENTER;
		gridData.horizontalIndent = DisplayScale.scale( 5 );
		iconLabel.setLayoutData( gridData );

		textInput = new Text( contentPanel , SWT.NONE );
		// Width hint of 630 scaled pixels for the text; the column also grabs any extra space.
		GridData textData = SwtUiUtils.createGridData( DisplayScale.scale( 630 ) , 0 , true , true );
		textData.verticalAlignment = SWT.CENTER;
		textInput.setLayoutData( textData );
		textInput.setFont( SwtUiUtils.getDefaultFont() );
		textInput.addPaintListener( new HintTextPainter() );
		textInput.addMouseListener( new OskClickListener() );
		textInput.addTraverseListener( new TraverseKeyListener() );

		// Runs alongside the TraverseKeyListener added above; only the Return traversal triggers a
		// search.
		textInput.addTraverseListener( traverseEvent -> {
			if ( traverseEvent.detail == SWT.TRAVERSE_RETURN )
			{
				submit();
			}
		} );

		textInput.addModifyListener( new SearchTextListener( this ) );

		clearLabel = new CLabel( contentPanel , SWT.NONE );
		GridData clearData = SwtUiUtils.createGridData( 0 , 0 , false , true );
		clearData.verticalAlignment = SWT.CENTER;
		clearLabel.setLayoutData( clearData );
		clearLabel.setCursor( CursorFactory.getCursor( SWT.CURSOR_HAND ) );
		// Hidden at start because the text is empty; SearchTextListener shows it once there is
		// text.
		clearLabel.setVisible( false );
		// setText fires an SWT modify event, so clearing also hides this label and disables the
		// button through SearchTextListener.
		clearLabel.addListener( SWT.MouseUp , event -> clearText() );
		clearLabel.setRightMargin( DisplayScale.scale( 5 ) );

		searchButton = SwtUtils.createDefaultButton( root );
		searchButton.setCheckable( false );
		searchButton.setThemeActive( true );
		searchButton.setLayoutData(
				SwtUiUtils.createGridData( DisplayScale.scale( 120 ) , Theme.buttonHeight , false , false ) );
		searchButton.setCursor( CursorFactory.getCursor( SWT.CURSOR_HAND ) );
		// Starts disabled to match the empty text; SearchTextListener toggles it from then on.
		searchButton.setEnabled( false );
		searchButton.addSelectionListener( new SearchButtonListener( this ) );
	}

	public void setLayoutData( Object layoutData )
	{
		root.setLayoutData( layoutData );
	}

	public void setBackground( Color background )
	{
		root.setBackground( background );
	}

	public void setBorderBackground( Color background )
	{
		borderPanel.setBackground( background );
	}

	public void setInputBackground( Color background )
	{
		contentPanel.setBackground( background );

		textInput.setBackground( background );
	}

	public void setTextForeground( Color foreground )
	{
		textInput.setForeground( foreground );
	}

	public void setPlaceholder( String text )
	{
		textInput.setMessage( text );
	}

	public void setIcon( Image icon )
	{
		iconLabel.setImage( icon );
	}

	public void setClearIcon( Image icon )
	{
		clearLabel.setImage( icon );
	}

	public void setButtonText( String text )
	{
		searchButton.setLabelText( text );
	}

	public void setController( SearchPresenter controller )
	{
		this.controller = controller;
	}

	/**
	 * The presenter must be set first: its options are fetched before the empty check. Empty text
	 * returns without changing anything, but text of only spaces is not empty and is submitted.
	 */
	final void submit()
	{
		SearchOptions searchOptions = controller.getOptions();

		String query = textInput.getText();

		if ( StringUtils.isEmpty( query ) )
		{
			return;
		}

		// The query is written into the presenter's own options object before restartSearch, so
		// the restarted search sees it.
		searchOptions.setQuery( query );
		controller.restartSearch();
	}

	private void clearText()
	{
		textInput.setText( "" );
	}
}
