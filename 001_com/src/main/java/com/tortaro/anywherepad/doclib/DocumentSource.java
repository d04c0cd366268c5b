package com.tortaro.anywherepad.doclib;

import java.util.List;

/** Source of the objects shown in the document library. */
public interface DocumentSource {
	List<LibraryItem> getDocumentLibraryObjects();

	void setObjId(String objId);

	String getObjId();

	/**
	 * When false, DocumentListViewer reports itself unavailable.
	 */
	boolean isProperlyLoaded();

}
