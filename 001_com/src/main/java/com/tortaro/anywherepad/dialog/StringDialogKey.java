/*
 * Dialog key whose identity is a plain string, so two keys with equal text count as the same
 * dialog in the registry.
 */
package com.tortaro.anywherepad.dialog;

import com.tortaro.richtext.Label2;
import com.surelogic.NonNull;

import java.util.Objects;

public class StringDialogKey implements DialogCallback {
    @NonNull
    private final String value;

    public StringDialogKey(final Label2 title, final Label2 header, final Label2 message) {
        // Joins the label keys header first: title key t, header h and message m give "h-t-m".
        this(header.getKey() + "-" + title.getKey() + "-" + message.getKey());
    }

    public StringDialogKey(final String value) {
        this.value = Objects.requireNonNull(value);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Equals 31 + value.hashCode(), matching equals, which compares only value.
        result = prime * result + value.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof StringDialogKey)) {
            return false;
        }
        final StringDialogKey other = (StringDialogKey) obj;
        return this.value.equals(other.value);
    }

    @Override
    public String toString() {
        return value;
    }
}
