/*
 * Configures Commons Digester to read a FILE_SYS_OBJ XML element into a HashMap. The keys are the
 * child element names listed in FILE_SYS_ELEM, and the values are those elements' text.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.HashMap;

import org.apache.commons.digester3.Digester;

public class DMSFileInfoDetailsDigester extends Digester {
	
	/**
	 * Only child elements named here are copied into the map; any other child of FILE_SYS_OBJ has
	 * no rule and is ignored.
	 */
	public static final String[] FILE_SYS_ELEM = {
		"PATH",
		"HAS_CHILDREN",
		"PWORD",
		"ACCESSIBLE_CHILDREN", 
		"NONACCESSIBLE_CHILDREN",
		"OBJ_ID",
		"PERM_TYPE",
		"OBJ_TYPE",
		"NAME",
		"PARENT_FOLDER_ID",
		"EDITED_BY",
		"FILE_TYPE",
		"FILE_SIZE",
		"CONVERTED_FILE_SIZE",
		"PDF_STATUS",
		"FILE_NAME",
		"FILE_VERSION",
		"ANNOT_VERSION",
		"BEING_EDITED_BY",
		"CREATE_DT",
		"CREATE_BY",
		"LAST_MOD_DT",
		"INHERIT_PERM",
		"DOC_ID",
		"UPLOAD_DT",
		"UPLOAD_BY",
		"UPLOAD_BY_USER",
		"LAST_MOD_BY_USER",
		"VERSION_INFO",
		"FILE_SIZE_INFO",
		"LAST_MOD",
		"HAS_NEW_VERSION",		
		"CREATE_DT_STR",
		"LAST_MOD_DT_STR",
		"UPLOAD",
		"UPLOAD_DT_STR",
		"DOC_ENCRYPTION_KEY",
		"CONNECT_LEVEL",
		"HAS_NEW_ANNOT",
		"HAS_NEW_VERSION",
		"FILE_ADAPTER_NM",
		"ERR_MSG",
		"ERR_CODE",
		"SEQ",
		"CHECKSUM",
		"OBJ_STATUS",
		"FOLDER_COUNT",
		"FILE_COUNT"
	};
	
	public DMSFileInfoDetailsDigester() {
        setValidating(false);
        
        addObjectCreate("FILE_SYS_OBJ", HashMap.class);
        
        for(String elem : FILE_SYS_ELEM){
        	String tag = "FILE_SYS_OBJ/" + elem;
        	// For <FILE_SYS_OBJ><NAME>a.pdf</NAME></FILE_SYS_OBJ>, these rules call put("NAME",
        	// "a.pdf") on the map. Parameter 0 is the fixed element name and parameter 1 is the
        	// element's body text.
        	addCallMethod(tag, "put", 2);
        	addObjectParam(tag, 0, elem);
        	addCallParam(tag, 1);
        }
	}
}
