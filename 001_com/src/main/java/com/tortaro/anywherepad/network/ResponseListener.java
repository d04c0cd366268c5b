package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.xml.ResponseEnvelope;

/**
 * Listeners that takes a response envelope
 *
 * @param <R> Body type of the response envelope.
 */
public interface ResponseListener<R> extends Callback<ResponseEnvelope<R>> {
}
