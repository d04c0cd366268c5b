package com.tortaro.conversations.net.exceptions;

import com.tortaro.conversations.net.rpc.api.RpcType;

/**
 * Wrapper for RPC errors coming back from the server that are not
 * communication errors.
 *
 */
public class RpcException
        extends Exception {

    // the type of request for which we got this error.
    public final RpcType rpcType;

    // request ID for which we got this error.
    public final String rpcId;

    // error code obtained from the server.
    public final String errorCode;

    // informative message included in the error. may be null.
    public final String backend_error_message;

    /**
     * Known server error codes; compare them with isErrorCode, which uses equals rather than
     * reference identity.
     */
    public static final String ERR_CONV_DELETED = "conv_deleted";
    public static final String ERR_DOC_DELETED = "doc_deleted";
    public static final String ERR_RECORD_EXISTS = "record_already_exists";
    public static final String ERR_BAD_PARAMETER = "bad_parameter_value";
    public static final String ERR_BATCH = "batch_error";

    private static final long serialVersionUID = -7318602525330836078L;

    public RpcException(RpcType rpcType, String rpcId, String errorCode,
            String backendErrorMessage) {

        // No message is passed to the superclass, so getMessage() returns null and the details
        // appear only through toString.
        this.rpcType = rpcType;
        this.rpcId = rpcId;
        this.errorCode = errorCode;
        this.backend_error_message = backendErrorMessage;

    }

    @Override
    public String toString() {
        return "RpcException [rpcType=" + rpcType + ", rpcId=" + rpcId
                + ", errorCode=" + errorCode + ", backend_error_message="
                + backend_error_message + "]";
    }


    /**
     * 
     * @param errorCode
     * @return true if the error code (passed in as parameter) is same as that of this instance
     */
    public boolean isErrorCode(String errorCode){
        return isErrorCode(errorCode, this);
    }
    
    /**
     * 
     * @param errorCode
     * @param cex
     * @return true if the error code (passed in as parameter) is same as that of the given exception,
     * false if not same or if the exception is not an RPC Exception 
     */
    public static boolean isErrorCode(String errorCode, Exception cex){
        // The errorCode argument receives the equals call, so a null errorCode throws
        // NullPointerException; a null or non-RpcException ex yields false.
        return errorCode.equals(getErrorCode(cex));
    }
    
    /**
     * 
     * @param ex
     * @return the error code of the exception or null if it's not an RPC exception
     */
    public static String getErrorCode(Exception ex){
        String error = null;
        // instanceof is false for null, so a null ex also returns null.
        if(ex instanceof RpcException) error = ((RpcException)ex).errorCode;
        return error;
    }
    
}
