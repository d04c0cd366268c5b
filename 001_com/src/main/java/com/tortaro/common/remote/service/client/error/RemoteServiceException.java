package com.tortaro.common.remote.service.client.error;

/**
 * An error reply of a remote service (the DMS): the reply's error code and its text.
 */
public class RemoteServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    public RemoteServiceException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
