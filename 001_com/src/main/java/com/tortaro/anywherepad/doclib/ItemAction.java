/*
 * Receives the library item chosen in a row; DocumentLibraryView implements it.
 */
package com.tortaro.anywherepad.doclib;

@FunctionalInterface
public interface ItemAction {
	void accept(LibraryItem item);
}
