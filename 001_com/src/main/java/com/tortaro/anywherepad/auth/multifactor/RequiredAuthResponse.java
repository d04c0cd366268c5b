/*
 * Gson target for the required-auth lookup, exposing the raw steps code and its parsed AuthSteps.
 */
package com.tortaro.anywherepad.auth.multifactor;

import com.tortaro.anywherepad.network.ServerResponse;
import com.google.gson.annotations.SerializedName;
import com.surelogic.Nullable;

public class RequiredAuthResponse extends ServerResponse {
    @SerializedName("required_auth_steps")
    private String requiredAuthSteps;
    
    public String getRequiredAuthSteps() {
        return this.requiredAuthSteps;
    }
    
    /**
     * A missing or blank code gives NONE, and an unrecognized one gives null.
     */
    @Nullable
    public AuthSteps getAuthSteps() {
        return AuthSteps.fromCode(this.requiredAuthSteps);
    }
}
