/*
 * Event reporting a changed value of a pad file, holding the previous value, the new value and a
 * page number, all fixed at construction.
 */
package com.tortaro.owlpad.event.file;

import com.tortaro.owlpad.event.PadEvent;

public class PadFileEvent extends PadEvent {

    private static final long serialVersionUID = 6676386843600848940L;

    /**
     * Id passed as the id argument for a widest-page-width change; the values are typed Object, so
     * listeners must cast them.
     */
    public static final int ON_WIDEST_PAGE_WIDTH_CHANGE = 1;

    private final Object oldValue;
    private final Object newValue;
    private final int pageNo;

    public PadFileEvent(Object source, int id, Object oldValue, Object newValue, int pageNo) {
        super(source, id);
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.pageNo = pageNo;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    public int getPageNo() {
        return pageNo;
    }
}
