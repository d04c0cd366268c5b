/*
 * Sends a device registration update to the updateDevReg endpoint and turns the reply into a
 * ResponseEnvelope. A successful reply is returned only when its status is 1. Any other status or
 * a parse error is logged, shows an error dialog and yields null. A failure reply body is not read
 * and also yields null.
 */
package com.tortaro.anywherepad.device;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.network.AbstractServiceRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.anywherepad.xml.ResponseMessage;

import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

public class DeviceRegistrationUpdateRequest extends AbstractServiceRequest {
    @Override
    public Version getConfig() {
        return null;
    }

    @Override
    protected String getEndpoint() {
        return "/jsp/dm/servlet/updateDevReg";
    }

    @Override
    protected Object parseBody(InputStream in, RequestParams requestParams) {
        // The cast requires the params to be a DeviceActionRequest; any other RequestParams throws
        // ClassCastException.
        return parseRegistrationResponse(in, (DeviceActionRequest) requestParams);
    }

    @Override
    protected Object parseFailure(InputStream in, RequestParams requestParams) {
        return readNullResponse(in, (DeviceActionRequest) requestParams);
    }

    protected ResponseEnvelope<Void> readNullResponse(InputStream in, DeviceActionRequest requestParams) {
        return null;
    }

    @SuppressWarnings("unchecked")
    protected ResponseEnvelope<Void> parseRegistrationResponse(InputStream in, DeviceActionRequest requestParams) {
        try {
            Persister persister = new Persister();
            ResponseEnvelope<Void> response = persister.read(ResponseEnvelope.class, in);
            // Any status other than 1, such as 0, counts as a failure. Its display text, or an
            // empty string when there is no message, becomes the exception text that the catch
            // block logs.
            if (response.getStatus() != 1) {
                ResponseMessage message = response.getMessage();
                throw new IOException(message != null ? message.getDisplayText() : "");
            } else {
                return response;
            }
        } catch (Exception e) {
            // Parse errors and rejected statuses share this path, so the null result does not tell
            // a caller which one happened.
            LOGGER.error("Unable to to send the device registration update.", e);
            DialogFactory.showModalInfo(MessageKey.AUTHENTICATION_UPDATE_DEVICE_REG_ERROR);
        }
        return null;
    }
}
