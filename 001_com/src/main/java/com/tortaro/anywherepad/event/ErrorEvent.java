/*
 * Event carrying an error title and message as StringSuppliers. Each is passed through
 * StringSuppliers.serializable before being stored under "errorTitleKey" and "errorMsgKey".
 */
package com.tortaro.anywherepad.event;

import com.tortaro.anywherepad.utils.ErrorCategory;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.binding.StringSuppliers;

public class ErrorEvent extends EventData {
    private static final long serialVersionUID = -3341820453237014391L;

    public ErrorEvent(StringSupplier errorTitleKey, StringSupplier errorMsgKey) {
        this(errorTitleKey, errorMsgKey, false);
    }

    /**
     * errorType is NETWORK_ERROR when isNetworkError is true and null otherwise. The two-argument
     * constructor always passes false.
     */
    public ErrorEvent(StringSupplier errorTitleKey, StringSupplier errorMsgKey, boolean isNetworkError) {
        set("errorTitleKey", StringSuppliers.serializable(errorTitleKey));
        set("errorMsgKey", StringSuppliers.serializable(errorMsgKey));
        set("errorType", isNetworkError ? ErrorCategory.NETWORK_ERROR : null);
    }

}
