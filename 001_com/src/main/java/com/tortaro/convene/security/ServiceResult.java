package com.tortaro.convene.security;

import com.tortaro.anywherepad.response.core.common.ErrorResponse;

/**
 * The outcome of a call to a DMS service: the value it returned, or the error it reported.
 */
public final class ServiceResult<T> {

    private final T value;
    private final ErrorResponse error;

    private ServiceResult(T value, ErrorResponse error) {
        this.value = value;
        this.error = error;
    }

    public static <T> ServiceResult<T> success(T value) {
        return new ServiceResult<>(value, null);
    }

    /** Raw, so that callers can cast it to the result type they return. */
    @SuppressWarnings("rawtypes")
    public static ServiceResult failure(ErrorResponse error) {
        return new ServiceResult<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    /** Null for a failure. */
    public T getValue() {
        return value;
    }

    /** Null for a success. */
    public ErrorResponse getError() {
        return error;
    }
}
