package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.xml.ResponseEnvelope;

/**
 * Container for {@link Callback Callbacks} notified with a {@link ResponseEnvelope}.
 *
 * @param <V> the envelope payload type
 */
public class ResponseListeners<V> extends Notifier<ResponseEnvelope<V>> {

}
