/*
 * Carries the code and text of a signing reply and maps the code to a user-facing Label2. Five
 * codes select fixed MessageKey entries, and any other code falls back to a BareText of the stored
 * message.
 */
package com.tortaro.anywherepad.ui.markup.signature;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;

import org.apache.commons.lang3.StringUtils;

public class SignatureResponse
{
    private String errorCode;
    private String errorMessage;

    public boolean isErrorCodeEmpty()
    {
        return StringUtils.isEmpty(errorCode);
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public Label2 toServiceError()
    {
        // This local shadows the field; the default branch reads the field through
        // getErrorMessage().
        Label2 errorMessage = null;
        // Call isErrorCodeEmpty first: a switch on a null String throws NullPointerException,
        // while an empty code reaches the default branch.
        switch (errorCode)
        {
            case "10047":
                errorMessage = MessageKey.INCORRECT_CERT_PASSWORD;
                break;
            case "10050":
                errorMessage = MessageKey.NO_PERMISSION_TO_ACCESS_DOC;
                break;
            case "10051":
                errorMessage = MessageKey.UPLOAD_DIGITAL_SIG_TO_SIGN;
                break;
            case "10052":
                errorMessage = MessageKey.DIGITAL_SIG_EXPIRED;
                break;
            case "10053":
                errorMessage = MessageKey.DIGITAL_SIG_REVOKED;
                break;
            default:
                errorMessage = new BareText(getErrorMessage());
                break;
        }

        return errorMessage;

    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
}
