/*
 * File-system event whose id selects one of the ON_ constants and which may carry an optional data
 * object; FileSystemEventListener has one callback for each constant.
 */
package com.tortaro.owlpad.event.filesys;

import com.tortaro.owlpad.event.PadEvent;

public class FileSystemEvent extends PadEvent {

    private static final long serialVersionUID = -8509579665964788940L;

    /**
     * Ids run from 0 to 12 with no gaps, one for each listener callback.
     */
    public static final int ON_SELECT_LIST_ITEM = 0;
    public static final int ON_SHOW_DOCUMENTS_LIST = 1;
    public static final int ON_SHOW_UPLOAD_LIST = 2;
    public static final int ON_SHOW_UNREAD_LIST = 3;
    public static final int ON_DOWNLOAD_FILE = 4;
    public static final int ON_SYNCH_ANNOTATIONS = 5;
    public static final int ON_REFRESH_INFO = 6;
    public static final int ON_UPLOAD_ALL = 7;
    public static final int ON_GET_UPDATES = 8;
    public static final int ON_SYNCH_ALL = 9;
    public static final int ON_DELETE_LOCAL_COPY = 10;
    public static final int ON_OPEN_FILE = 11;
    public static final int ON_CLEAR_UNREAD_LIST = 12;

    private final Object data;

    /**
     * The two-argument form leaves data null, so callers of getData must handle null.
     */
    public FileSystemEvent(Object source, int id) {
        this(source, null, id);
    }

    /**
     * Argument order differs from the other constructor: data comes before id.
     */
    public FileSystemEvent(Object source, Object data, int id) {
        super(source, id);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
