/*
 * Multifactor actions, each with the extra parameter names it needs, in the order addParams
 * expects values; SEND_SMS needs none.
 */
package com.tortaro.anywherepad.auth.multifactor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum MultifactorAction {
    VALIDATE_PASSWORD("PASSWORD"),
    SEND_SMS,
    RESEND_SMS("AUTH_TOKEN"),
    VERIFY_SMS("SMS_CODE"),
    VALIDATE_TOKEN("ENTITY_ID", "ENTITY_TYPE", "SCOPE");

    private final List<String> parameterNames;

    private MultifactorAction(final String... parameterNames) {
        // The unmodifiable wrapper keeps callers from editing a list shared by every use of the
        // constant.
        this.parameterNames = Collections.unmodifiableList(Arrays.asList(parameterNames));
    }

    public List<String> getParameterNames() {
        return parameterNames;
    }
}
