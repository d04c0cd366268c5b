/*
 * Service request to the toggleInviteQuickTour endpoint. A normal response body is read as an XML
 * envelope by a Simple XML Persister and returned when its status is 1. Any other status, and any
 * parse error, is logged and gives a null result. The failure path always gives null.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.network.AbstractServiceRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.anywherepad.xml.ResponseMessage;

import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

public class ToggleInviteQuickTourRequest extends AbstractServiceRequest {

    protected ResponseEnvelope<Void> parseEmptyResponse(InputStream data, RequestParams params) {
        return null;
    }

    protected ResponseEnvelope<Void> parseToggleResponse(InputStream data, RequestParams params) {
        try {
            Persister persister = new Persister();
            ResponseEnvelope<Void> result = persister.read(ResponseEnvelope.class, data);
            // status 1 marks a successful response
            if (result.getStatus() == 1) {
                return result;
            } else {
                // The error text stays empty when the envelope carries no message. The IOException
                // below is caught by the enclosing catch, so it only carries that text into the
                // log.
                String errorMsg = "";
                ResponseMessage responseError = result.getMessage();
                if (responseError != null) {
                    errorMsg = responseError.getDisplayText();
                }
                throw new IOException(errorMsg);
            }
        } catch (Exception e) {
            LOGGER.error("Unable to toggle inviteQuickTour.", e);
        }
        return null;
    }

    @Override
    public Version getConfig() {
        return null;
    }

    @Override
    protected String getEndpoint() {
        return "/jsp/ge/servlet/toggleInviteQuickTour";
    }

    @Override
    protected Object parseBody(InputStream data, RequestParams params) {
        return parseToggleResponse(data, params);
    }

    @Override
    protected Object parseFailure(InputStream data, RequestParams params) {
        return parseEmptyResponse(data, params);
    }
}
