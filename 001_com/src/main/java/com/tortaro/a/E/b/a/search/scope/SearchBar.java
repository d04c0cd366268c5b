/*
 * Stacks a search field above a MenuPanel filter bar in one SWT composite column. After
 * construction, applyTheme pushes colours, icons and texts into both children, and bindResults
 * hands both the same SearchPresenter. The field reads the presenter on every submit, so
 * bindResults must run before the user can search. clearSearch only refreshes the filter bar's
 * selection and leaves the typed query in place.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.theme.ThemeManager;
import com.tortaro.theme.ThemeSource;
import com.tortaro.a.E.b.a.search.SearchPresenter;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SearchBar
{
	private static final ImageResource searchIcon = new ImageResource( "search_box_icon.png" );
	private static final ImageResource cancelIcon = new ImageResource( "search_cancel.png" );

	private final Composite container;

	private SearchField searchField;
	private MenuPanel filterBar;

	public SearchBar( Composite parent )
	{
		container = new Composite( parent , SWT.NONE );
		GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout( 1 );
		container.setLayout( gridLayout );

		searchField = new SearchField( container );
		// The field keeps its own size at the left, while the filter bar below stretches across
		// the full width.
		searchField.setLayoutData( new GridData( SWT.LEFT , SWT.TOP , false , false ) );

		filterBar = new MenuPanel( container );
		filterBar.setLayoutData( new GridData( SWT.FILL , SWT.TOP , true , false ) );
	}

	public void setLayoutData( Object layoutData )
	{
		container.setLayoutData( layoutData );
	}

	public void setBackground( Color background )
	{
		container.setBackground( background );
	}

	public void applyTheme()
	{
		// Selected filter items take their colours from the active theme source, while the other
		// colours come from fixed Theme entries.
		ThemeSource sourceTheme = ThemeManager.getInstance().getTheme();

		searchField.setBorderBackground( Theme.textFieldBorderColor.getColor() );
		searchField.setInputBackground( Theme.textFieldBgColor.getColor() );
		searchField.setTextForeground( Theme.textFieldTextColor.getColor() );

		searchField.setIcon( searchIcon.getImage() );
		searchField.setClearIcon( cancelIcon.getImage() );
		searchField.setPlaceholder( UiText.SEARCH_TEXT_PLACEHOLDER.getText() );

		searchField.setButtonText( UiText.SEARCH_BUTTON.getText() );

		filterBar.setSpacerBackground( Theme.mainContentDividerColor.getColor() );
		filterBar.setItemSelectedBackground( sourceTheme.getTertiaryColor() );
		filterBar.setItemSelectedForeground( sourceTheme.getQuaternaryColor() );
		filterBar.setItemForeground( Theme.labelColor.getColor() );
	}

	public void clearSearch()
	{
		filterBar.refreshSelection();
	}

	/**
	 * The field gets the presenter for submitting queries and the filter bar gets it as its
	 * callbacks.
	 */
	public void bindResults( SearchPresenter controller )
	{
		searchField.setController( controller );

		filterBar.setCallbacks( controller );
	}
}
