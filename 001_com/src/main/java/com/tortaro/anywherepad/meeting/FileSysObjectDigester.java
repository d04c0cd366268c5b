/*
 * Configures a Digester that parses XML responses into either a HashMap of file-system object
 * fields or an ErrorResponse. Each FILE_SYS_OBJ element yields a new map filled with the text of
 * its listed child elements, and any other child is ignored; an ERROR element yields an
 * ErrorResponse carrying its code and message.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.response.core.common.ErrorResponse;

import java.util.HashMap;

import org.apache.commons.digester3.Digester;

public class FileSysObjectDigester extends Digester {

    public static final String[] fieldNames = { "PATH", "HAS_CHILDREN", "PWORD", "ACCESSIBLE_CHILDREN", "NONACCESSIBLE_CHILDREN",
            "OBJ_ID", "PERM_TYPE", "OBJ_TYPE", "NAME","PARENT_FOLDER_ID", "EDITED_BY", "FILE_TYPE",
            "FILE_SIZE", "CONVERTED_FILE_SIZE", "PDF_STATUS", "FILE_NAME",
            "FILE_VERSION", "ANNOT_VERSION", "BEING_EDITED_BY",
                "CREATE_DT", "CREATE_BY", "LAST_MOD_DT",
            "INHERIT_PERM", "DOC_ID", "UPLOAD_DT", "UPLOAD_BY", "UPLOAD_BY_USER",
            "LAST_MOD_BY_USER", "VERSION_INFO", "FILE_SIZE_INFO", "LAST_MOD",
            "HAS_NEW_VERSION", "CREATE_DT_STR", "LAST_MOD_DT_STR", "UPLOAD",
            "UPLOAD_DT_STR", "DOC_ENCRYPTION_KEY", "CONNECT_LEVEL", "HAS_NEW_ANNOT", "HAS_NEW_VERSION",
            "FILE_ADAPTER_NM", "ERR_MSG", "ERR_CODE", "SEQ", "CHECKSUM", "OBJ_STATUS", "FOLDER_COUNT", "FILE_COUNT" ,
            "RETENTION_END_DT", "RETENTION_POLICY", "PERM_TYPE", "PWD_DT"};

    public FileSysObjectDigester() {
        this.setValidating(false);
        this.addObjectCreate("FILE_SYS_OBJ", HashMap.class);
        // Each listed child element becomes a map entry keyed by its tag name.
        for(String field : fieldNames){
            // put is called with two arguments: slot 0 is the fixed tag name and slot 1 is the
            // element's body text, so <NAME>a.pdf</NAME> becomes put("NAME", "a.pdf").
            this.addCallMethod("FILE_SYS_OBJ/"+field, "put", 2);
            this.addObjectParam("FILE_SYS_OBJ/"+field, 0, field);
            this.addCallParam("FILE_SYS_OBJ/"+field, 1);
        }

        this.addObjectCreate("ERROR", ErrorResponse.class);
        // Copies the CODE attribute into the code property, while the element's body text becomes
        // message.
        this.addSetProperties("ERROR", "CODE", "code");
        this.addBeanPropertySetter("ERROR", "message");
    }
}
