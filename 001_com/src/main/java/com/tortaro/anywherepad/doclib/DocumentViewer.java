/*
 * Library screen contract: open and close hooks, showing a source, current-folder navigation.
 */
package com.tortaro.anywherepad.doclib;

public interface DocumentViewer {
	void onOpen();
	void onClose();
	void showLibrary(DocumentSource library);
	LibraryNode getCurrentFolder();
	void setCurrentFolder(LibraryNode node);
}
