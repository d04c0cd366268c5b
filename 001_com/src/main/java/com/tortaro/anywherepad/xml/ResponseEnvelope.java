package com.tortaro.anywherepad.xml;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ResponseEnvelope to hold the XML data received from the server
 */
@Root(name="eim",strict=true)
public class ResponseEnvelope<V> implements Serializable {

    /**
     * Changing this id makes previously serialized envelopes unreadable by Java deserialization.
     */
    private static final long serialVersionUID = 8498151196064052634L;

    /** Status whether the request succeed or failed */
    @Element(name="status",required=false)
    private int status;

    /** Message sent from the server */
    @Element(name="message", required=false)
    private ResponseMessage message;

    /** Params of the response*/
    @Element(name="params", required=false)
    private Params<V> params;

    /**
     * Returns 0 when the response has no status element, because the field is a primitive left at
     * its default.
     */
    public int getStatus() {
	return status;
    }

    public void setStatus(int status) {
	this.status = status;
    }

    public ResponseMessage getMessage() {
	return message;
    }

    public void setMessage(ResponseMessage message) {
	this.message = message;
    }

    /**
     * Null when the response carries no params element.
     */
    public Params<V> getParams() {
	return params;
    }

    public void setParams(Params<V> params) {
	this.params = params;
    }

}
