/*
 * Handles the Cancel button: hides the owner's conversation, then clears the shared
 * SearchController through the bar's package-private fields.
 */
package com.tortaro.anywherepad.ui.search;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SearchCancelListener extends SelectionAdapter {
  final FreeTextSearchBar owner;

  SearchCancelListener(FreeTextSearchBar uiOwner) {
    this.owner = uiOwner;
  }
  
  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.searchOwner.hideConversation();
    owner.searchController.clearSearch();
  }
}
