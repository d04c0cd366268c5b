/*
 * Policy levels parsed from a name string, with checks for DISALLOW and ALLOW_PW_ONLY.
 */
package com.tortaro.anywherepad.auth.multifactor;

public enum MultifactorPolicy {
    NONE,
    DISALLOW,
    ALLOW_PW_ONLY,
    ALLOW;
    
    /**
     * Matching is exact and case-sensitive; null or unrecognized names fall back to NONE rather
     * than failing.
     */
    public static MultifactorPolicy fromName(final String name) {
        for (final MultifactorPolicy p : MultifactorPolicy.values()) {
            if (p.name().equals(name)) {
                return p;
            }
        }
        
        return NONE;
    }    
    
    public boolean isDisallowed() {
        return this.equals(DISALLOW);
    }
    
    public boolean isPasswordOnly() {
        return this.equals(ALLOW_PW_ONLY);
    }
}
