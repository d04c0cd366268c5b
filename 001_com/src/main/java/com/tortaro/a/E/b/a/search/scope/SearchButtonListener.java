/*
 * Relays a click on the search button to SearchField.submit, the same path the Return key takes.
 */
package com.tortaro.a.E.b.a.search.scope;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SearchButtonListener extends SelectionAdapter
{
	final SearchField searchField;

	SearchButtonListener( SearchField searchField )
	{
		this.searchField = searchField;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		searchField.submit();
	}
}
