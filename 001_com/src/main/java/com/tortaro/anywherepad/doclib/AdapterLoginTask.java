/*
 * Shows a login modal for one adapter, sends the entered credentials to the server on a background
 * thread under a progress indicator, and reports the outcome. A failed login shows an error and,
 * unless the error code equals TIMEOUT_MESSAGE, opens a new modal and tries again, so attemptLogin
 * returns only on success, on timeout, or when isSubmitted reports true.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.ui.dialog.LoginModal;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Displays adapter log in modal and attempts logging into a specified adapter.
 * 
 */
public class AdapterLoginTask extends LoginModal {

    private String adapterName;

    public AdapterLoginTask(String adapterName) {
        this.adapterName = adapterName;
    }

    /**
     * Displays the modal and attempts to log into the specified adapter.
     * 
     * @return true if login successful.
     */
    public boolean attemptLogin() {
        open();
        // When isSubmitted reports true the attempt ends with false and no request is sent.
        if (isSubmitted()) {
            return false;
        }

        AtomicBoolean success = new AtomicBoolean(false);
        ErrorResponse errorResponse = new ErrorResponse();

        loginAsync(success, errorResponse);

        if (!success.get()) {
            showLoginError(errorResponse);
            if (!DocLibConstants.TIMEOUT_MESSAGE.equals(errorResponse.getCode())) {
                // Each retry builds a new modal, so the recursion deepens by one frame per failed
                // attempt.
                return new AdapterLoginTask(adapterName).attemptLogin();
            }
            return false;
        }
        return true;
    }

    private void loginAsync(AtomicBoolean success, ErrorResponse errorResponse) {
        BuilderFactory.newTaskBuilder(MessageKey.GEN_PLS_WAIT.getText())
                .runThread(new Thread(() -> success.set(DmsConnector.loginAdapter(adapterName, getUsername(), getPassword(), errorResponse))));
    }

    private void showLoginError(ErrorResponse errorResponse) {
        Label2 errorText = MessageKey.DMS_ADAPTER_LOGIN_FAIL;
        // LOGIN_FAIL_CODE wins over any server message; with neither, the generic adapter login
        // failure text is shown.
        if (DocLibConstants.LOGIN_FAIL_CODE.equals(errorResponse.getCode())) {
            errorText = MessageKey.DMS_ADAPTER_INCORRECT_LOGIN;
        } else if (errorResponse.getMessage() != null) {
            errorText = new BareText(errorResponse.getMessage());
        }
        DialogFactory.showModalDiagnose(errorText);
    }

}
