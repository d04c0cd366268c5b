/*
 * Event code under which DocLibModule registers the document library handler.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.azelf.core.IEventCode;

public enum OpenDocLibEvent implements IEventCode {
    OPEN_DOCUMENT_LIBRARY_MODULE;
}
