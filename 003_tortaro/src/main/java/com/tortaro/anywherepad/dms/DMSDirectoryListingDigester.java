/*
 * Builds a DirectoryListing from a PARENT element. Its attributes fill the listing's ids, folder
 * name and adapter name. Each FILE_SYS_OBJ child becomes a map of element name to text, appended
 * in document order.
 */
package com.tortaro.anywherepad.dms;

import com.tortaro.anywherepad.premeeting.DMSFileInfoDetailsDigester;

import java.util.HashMap;

import org.apache.commons.digester3.Digester;

public class DMSDirectoryListingDigester extends Digester {

	public DMSDirectoryListingDigester() {

		setValidating ( false );

		addObjectCreate("PARENT", DirectoryListing.class);
		addSetProperties("PARENT", "OBJ_ID", "objId");
		addSetProperties("PARENT", "PARENT_FOLDER_ID", "parentFolderId");
		addSetProperties("PARENT", "FOLDER_NAME", "folderName");
		addSetProperties("PARENT", "FILE_ADAPTER_NM", "fileAdapterName");

		addObjectCreate("PARENT/FILE_SYS_OBJ", HashMap.class);
		// these elements to be extracted from the files info wrapper format.
		for ( String elem : DMSFileInfoDetailsDigester.FILE_SYS_ELEM ){
			String tag = "PARENT/FILE_SYS_OBJ/" + elem;
			// For each name in FILE_SYS_ELEM, calls put(name, bodyText) on the current map, so a
			// listed child element X with text v stores "X" mapped to "v".
			addCallMethod(tag, "put", 2);
			addObjectParam(tag, 0, elem);
			addCallParam(tag, 1);
		}

		// Runs when FILE_SYS_OBJ ends, adding the finished map to the listing.
		addSetNext("PARENT/FILE_SYS_OBJ", "addFileSysObjects");
	}
}
