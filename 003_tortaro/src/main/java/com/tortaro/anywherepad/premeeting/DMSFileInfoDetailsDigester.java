/*
 * Configures a Commons Digester that turns a FILE_SYS_OBJ XML element into a HashMap. Each listed
 * child element becomes an entry keyed by its element name, with the element's body text as the
 * value. Child elements not in FILE_SYS_ELEM add nothing to the map.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.HashMap;

import org.apache.commons.digester3.Digester;

/**
 * Extracts and stores data transfered from Backend to be deciphered by this Digester
 */
public class DMSFileInfoDetailsDigester extends Digester {

	/**
	 * These are the element names under FILE_SYS_OBJ that are copied into the map, each name
	 * serving as its own key.
	 */
	public static final String[] FILE_SYS_ELEM = new String[] { "PATH",
			"HAS_CHILDREN", "PWORD", "ACCESSIBLE_CHILDREN",
			"NONACCESSIBLE_CHILDREN", "OBJ_ID", "PERM_TYPE", "OBJ_TYPE",
			"NAME", "PARENT_FOLDER_ID", "EDITED_BY", "FILE_TYPE",
			"FILE_SIZE", "CONVERTED_FILE_SIZE", "PDF_STATUS", "FILE_NAME",
			"FILE_VERSION", "ANNOT_VERSION", "BEING_EDITED_BY", "CREATE_DT",
			"CREATE_BY", "LAST_MOD_DT", "INHERIT_PERM", "DOC_ID", "UPLOAD_DT",
			"UPLOAD_BY", "UPLOAD_BY_USER", "LAST_MOD_BY_USER", "VERSION_INFO",
			"FILE_SIZE_INFO", "LAST_MOD", "HAS_NEW_VERSION", "CREATE_DT_STR",
			"LAST_MOD_DT_STR", "UPLOAD", "UPLOAD_DT_STR", "DOC_ENCRYPTION_KEY",
			"CONNECT_LEVEL", "HAS_NEW_ANNOT", "HAS_NEW_VERSION",
			"FILE_ADAPTER_NM" };

	/**
	 * Public constructor for DMSFileInfoDetailsDigester
	 */
	public DMSFileInfoDetailsDigester() {
		setValidating(false);
		addObjectCreate("FILE_SYS_OBJ", HashMap.class);

		for (String elem : FILE_SYS_ELEM) {
			String tag = "FILE_SYS_OBJ" + "/" + elem;
			// Calls put(key, value) with the fixed element name as key and the element's body text
			// as value.
			addCallMethod(tag, "put", 2);
			addObjectParam(tag, 0, elem);
			addCallParam(tag, 1);
		}
	}
}
