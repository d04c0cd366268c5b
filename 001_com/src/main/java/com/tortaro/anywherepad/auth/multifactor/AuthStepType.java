/*
 * Kinds of authentication step; SUCCESS appears among the factors of no AuthSteps value.
 */
package com.tortaro.anywherepad.auth.multifactor;

public enum AuthStepType {
    PASSWORD,
    SMS,
    TOKEN,
    SUCCESS;
}
