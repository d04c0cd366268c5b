/*
 * Supplies what a multifactor request is built from: an auth token that may be absent and can be
 * replaced, the vote-or-sign action and a content hash.
 */
package com.tortaro.anywherepad.auth.multifactor;

import com.surelogic.NonNull;
import com.surelogic.Nullable;

public interface AuthContext {
    @Nullable
    String getAuthToken();

    void setAuthToken(String token);

    @NonNull
    VoteSignAction getAction();

    @NonNull
    String getContentHash();

    // sdbm-style hash of the content, as 16 upper-case hex digits
    public default String hashContent(final String content) {
        final int p = 16;
        long hash = 0x0000;
        for (int i = 0; i < content.length(); i++) {
            // Each step multiplies the running hash by 65599 and wraps on long overflow; for "A",
            // 0 plus 65 gives 0000000000000041.
            hash = content.charAt(i) + (hash << 6) + (hash << p) - hash;
        }

        return String.format("%016X", hash);
    }
}
