/*
 * Maps each short code to an ordered list of step types; PW+SMS, for example, lists PASSWORD then
 * SMS, and NONE lists nothing.
 */
package com.tortaro.anywherepad.auth.multifactor;

import com.surelogic.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public enum AuthSteps {
    NONE("NONE"),
    PASSWORD("PW", AuthStepType.PASSWORD),
    SMS("SMS", AuthStepType.SMS),
    PASSWORD_AND_SMS("PW+SMS", AuthStepType.PASSWORD, AuthStepType.SMS);
    
    private final String code;
    private final List<AuthStepType> factors;
    
    private AuthSteps(final String c, final AuthStepType... factors) {
        this.code = Objects.requireNonNull(c);
        // Arrays.asList wraps the varargs array in a fixed-size list, so getFactors callers cannot
        // add or remove factors.
        this.factors = Arrays.asList(factors);
    }
    
    public String getCode() {
        return this.code;
    }
    
    public List<AuthStepType> getFactors() {
        return this.factors;
    }
    
    /**
     * Blank or null codes mean NONE; a non-blank code that matches no value exactly, case
     * included, gives null.
     */
    @Nullable
    public static AuthSteps fromCode(final String code) {
        if (StringUtils.isBlank(code)) {
            return AuthSteps.NONE;
        }
        
        for (AuthSteps s : AuthSteps.values()) {
            if (s.getCode().equals(code)) {
                return s;
            }
        }
        
        return null;
    }
}
