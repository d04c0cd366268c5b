package com.tortaro.anywherepad.network;

import org.xml.sax.ContentHandler;

/**
 * SAX handler supplying additional contents from the parsed response.
 *
 * @param <T> Type of content returned by the raw network response
 */
public interface ResponseContentHandler<T> extends ContentHandler {

    /**
     * EimResponseHandler reads this when the params element closes.
     */
    T getContent();

}
