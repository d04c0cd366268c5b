/*
 * Handlers that dialog buttons return from open, read back by FreeTextSearchBar.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.anywherepad.dialog.DialogHandler;

enum SearchChoice implements DialogHandler {
  SEARCH, CANCEL, NEXT_DOCUMENT, WHOLE_PACK;
}
