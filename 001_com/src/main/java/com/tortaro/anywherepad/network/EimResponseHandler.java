/*
 * Parses an XML response into a ResponseEnvelope with SAX, handling the eim, status, message and
 * params elements itself and forwarding all other elements and text to a delegate handler. The eim
 * start must come first because it creates the envelope that later end events write into. Text
 * inside status and message is buffered between startCollecting and stopCollecting. When params
 * ends, whatever the delegate built is stored as the params value. getContent returns the
 * envelope, so this handler can itself serve as a delegate.
 */
package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.xml.Params;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.anywherepad.xml.ResponseMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the {@code eim} response envelope. Elements that are not
 * part of the envelope itself are passed on to a delegate handler.
 *
 * @param <T> the type of content produced by the delegate
 */
public class EimResponseHandler<T> extends DefaultHandler implements ResponseContentHandler {

    private final ResponseContentHandler<T> delegate;

    private ResponseEnvelope<T> response;
    private ResponseMessage message;
    private Params<T> params;
    /**
     * True only between the start and end of a status or message element; it decides whether
     * characters buffers text or forwards it to the delegate.
     */
    private boolean collecting;
    private StringBuilder buffer;

    public EimResponseHandler(ResponseContentHandler<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        switch (qName) {

            case "eim":
                response = new ResponseEnvelope<>();
                break;

            case "status":
                startCollecting();
                break;

            case "message":
                readMessageAttributes(attributes);
                startCollecting();
                break;

            case "params":
                this.params = new Params<>();
                break;

            default:
                delegate.startElement(uri, localName, qName, attributes);
                break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        switch (qName) {

            case "status":
                // The buffered text must be a plain integer; text such as "1 " or "ok" makes
                // Integer.parseInt throw NumberFormatException.
                this.response.setStatus(Integer.parseInt(stopCollecting()));
                break;

            case "message":
                this.message.setText(stopCollecting());
                this.response.setMessage(message);
                break;

            case "params":
                // The delegate has seen the elements nested in params by this point, so its
                // content is taken here.
                this.params.setValue(delegate.getContent());
                this.response.setParams(params);
                break;

            default:
                delegate.endElement(uri, localName, qName);
                break;
        }
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {
        // Text outside status and message is passed to the delegate.
        if (collecting) {
            buffer.append(ch, start, length);
        } else {
            delegate.characters(ch, start, length);
        }
    }

    private void startCollecting() {
        collecting = true;
        buffer = new StringBuilder();
    }

    private String stopCollecting() {
        collecting = false;
        return buffer.toString();
    }
    /**
     * Creates a fresh message for each message element; a missing code attribute leaves the code
     * unset.
     */
    private void readMessageAttributes(Attributes attributes) {
        this.message = new ResponseMessage();
        final String code = attributes.getValue("code");
        if (code != null) {
            this.message.setCode(code);
        }
    }

    /**
     * @return the response
     */
    public ResponseEnvelope<T> getResponse() {
        return response;
    }

    @Override
    public Object getContent() {
        return this.getResponse();
    }
}
