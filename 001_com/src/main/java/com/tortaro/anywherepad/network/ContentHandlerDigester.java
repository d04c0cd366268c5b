/*
 * A Digester whose parsing is driven by a ResponseContentHandler set as its custom content
 * handler. getRoot returns what that handler built instead of Digester's own root object.
 */
package com.tortaro.anywherepad.network;

import org.apache.commons.digester3.Digester;

public class ContentHandlerDigester<T> extends Digester {

    private final ResponseContentHandler<T> contentHandler;

    public ContentHandlerDigester(ResponseContentHandler<T> contentHandler) {
        this.contentHandler = contentHandler;
        this.setCustomContentHandler(contentHandler);
    }

    @Override
	public T getRoot() {
		return contentHandler.getContent();
	}
}
