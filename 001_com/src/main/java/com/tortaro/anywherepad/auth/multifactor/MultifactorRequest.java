/*
 * Builds the form parameters for one call to the multifactor endpoint. The constructor records the
 * action and fills in identity fields from the AuthContext. addParams then supplies the action's
 * extra values by position. addDefaultParams, which MultifactorWebService runs before sending,
 * passes each expected parameter name to the base class's require.
 */
package com.tortaro.anywherepad.auth.multifactor;

import java.util.List;

import com.tortaro.anywherepad.network.RequestParams;
import org.apache.commons.lang3.StringUtils;

public class MultifactorRequest extends RequestParams {
    private static final String ACTION_KEY = "ACTION";
    private static final String SCOPE_KEY = "SCOPE";
    private static final String CONTENT_HASH_KEY = "CONTENT_HASH";
    private static final String AUTH_TOKEN_KEY = "AUTH_TOKEN";

    private final MultifactorAction action;

    public MultifactorRequest(final MultifactorAction action, final AuthContext authContext) {
        this.action = action;
        this.populateParams(authContext);
    }

    /**
     * With no usable token the request is identified by SCOPE (the vote-or-sign action name, such
     * as SIGN) plus CONTENT_HASH; with a token, only AUTH_TOKEN is sent. RESEND_SMS has no such
     * fallback, so a blank token throws IllegalArgumentException.
     */
    private void populateParams(final AuthContext authContext) {

        this.setValue(ACTION_KEY, this.action.toString());

        final String token = authContext.getAuthToken();
        if (StringUtils.isBlank(token)) {
            if (MultifactorAction.RESEND_SMS.equals(this.action)) {
                throw new IllegalArgumentException("No auth token found for resending sms when calling multifactor webservice.");
            }

            this.setValue(SCOPE_KEY, authContext.getAction().toString());
            this.setValue(CONTENT_HASH_KEY, authContext.getContentHash());
        }
        else {
            this.setValue(AUTH_TOKEN_KEY, token);
        }
    }

    /**
     * Values pair with getParameterNames by position: VALIDATE_TOKEN takes exactly ENTITY_ID,
     * ENTITY_TYPE and SCOPE in that order. A count mismatch or a null or blank value throws
     * IllegalArgumentException, and values before a blank one are already set when it throws.
     */
    public void addParams(final String... params) {
        final List<String> parameterNames = action.getParameterNames();
        if (parameterNames.size() != params.length) {
            throw new IllegalArgumentException(
                    String.format("The expected number of additional parameters for %s is %d. Given is %d.", action, parameterNames.size(),
                            params.length));
        }

        for (int i = 0; i < params.length; i++) {
            final String p = params[i], n = parameterNames.get(i);
            if (p == null || StringUtils.isBlank(p.toString())) {
                throw new IllegalArgumentException(String.format("Cannot set a null value for parameter %s in action %s.", n, action));
            }
            else {
                this.setValue(parameterNames.get(i), params[i].toString());
            }
        }
    }

    public void addDefaultParams() {
        final List<String> parameterNames = action.getParameterNames();
        for (final String pn : parameterNames) {
            require(pn);
        }
    }
}
