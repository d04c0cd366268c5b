/*
 * Builds a FileSysFolder from a PARENT element, mapping its four upper-case attributes to bean
 * properties. Each FILE_SYS_OBJ child becomes a HashMap that is passed to addFileSysObjects.
 */
package com.tortaro.anywherepad.response;

import java.util.HashMap;

import com.tortaro.anywherepad.meeting.FileSysObjectDigester;

import org.apache.commons.digester3.Digester;

public class FolderDigester extends Digester {
    public FolderDigester() {
        this.setValidating(false);
        this.addObjectCreate("PARENT", FileSysFolder.class);
        this.addSetProperties("PARENT", new String[]{"OBJ_ID", "PARENT_FOLDER_ID", "FOLDER_NAME", "FILE_ADAPTER_NM"},
                new String[]{"objId", "parentFolderId", "folderName", "fileAdapterName"});
        this.addObjectCreate("PARENT/FILE_SYS_OBJ", HashMap.class);
        for (String prop : FileSysObjectDigester.fieldNames) {
            String p = "PARENT/FILE_SYS_OBJ/" + prop;
            // For every known field name, put is called with the name as key (param 0) and the
            // child element's body text as value (param 1).
            this.addCallMethod(p, "put", 2);
            this.addObjectParam(p, 0, prop);
            this.addCallParam(p, 1);
        }
        this.addSetNext("PARENT/FILE_SYS_OBJ", "addFileSysObjects");
    }
}
