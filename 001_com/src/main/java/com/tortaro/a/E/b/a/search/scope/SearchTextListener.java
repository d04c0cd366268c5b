/*
 * On each text change, enables the search button and shows the clear label only while the field
 * holds text; spaces count as text.
 */
package com.tortaro.a.E.b.a.search.scope;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SearchTextListener implements ModifyListener
{
	final SearchField searchField;

	SearchTextListener( SearchField searchField )
	{
		this.searchField = searchField;
	}

	@Override
	public void modifyText( ModifyEvent e )
	{
		boolean hasSearchText = StringUtils.isNotEmpty( searchField.textInput.getText() );

		searchField.searchButton.setEnabled( hasSearchText );
		searchField.clearLabel.setVisible( hasSearchText );
	}
}
