package com.tortaro.anywherepad.utils;

import com.sun.jna.platform.win32.Secur32;
import com.sun.jna.platform.win32.Sspi;
import com.sun.jna.platform.win32.Sspi.CredHandle;
import com.sun.jna.platform.win32.Sspi.CtxtHandle;
import com.sun.jna.platform.win32.Sspi.SecBufferDesc;
import com.sun.jna.platform.win32.Sspi.TimeStamp;
import com.sun.jna.platform.win32.W32Errors;
import com.sun.jna.ptr.IntByReference;

import java.util.Base64;
import java.util.Objects;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Windows authenticator to generate SSPI security tokens.
 * 
 * <p>Uses JNA to access Secur32 (SSPI) API.
 */
public class WindowsAuthenticator {

    /** Logging. */
    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsAuthenticator.class);
    private static final String LOG_PREFIX = "[Windows Auth] ";

    public static final String NTLM_PACKAGE = "NTLM";
    public static final String NEGOTIATE_PACKAGE = "Negotiate";

    /**
     * All handles are final and reused across generateToken calls, so one instance serves one
     * authentication exchange.
     */
    private final String packageName;
    private final String servicePrincipalName;
    private final CredHandle credentialsHandle;
    private final TimeStamp credentialsExpiry;
    private final CtxtHandle contextHandle;
    private final IntByReference contextAttributes;
    
    /**
     * Once set, every later generateToken call throws.
     */
    private boolean authFailed = false;
    private int lastStatus;

    /**
     * Constructor for a Windows authenticator using specific security package and the computer's host name.
     * 
     * <p>The host name is required to build the service principal name needed to initialize the security context.
     * 
     * @param packageName a security package, e.g. {@link #NTLM_PACKAGE} or {@link #NEGOTIATE_PACKAGE}
     * @param host the host name of the current machine
     */
    public WindowsAuthenticator(final String packageName, final String host) {
        // A null package fails here, before any native call.
        this.packageName = Objects.requireNonNull(packageName);

        LOGGER.info(String.format("%sCreating an authenticator for request %s, but using %s", LOG_PREFIX, packageName, this.packageName));

        // For example, host "pc01" gives "HTTP/pc01".
        servicePrincipalName = "HTTP/" + host;
        LOGGER.info(String.format("%sSPN: %s", LOG_PREFIX, servicePrincipalName));

        // Acquire Windows credentials for the current logged in user
        credentialsHandle = new CredHandle();
        credentialsExpiry = new TimeStamp();
        // On failure this releases, marks the authenticator failed and throws out of the
        // constructor through @SneakyThrows. contextHandle is still null at that point.
        acquireCredentials(this.packageName, credentialsHandle, credentialsExpiry);
        
        contextHandle = new CtxtHandle();
        contextAttributes = new IntByReference();
    }

    /**
     * Generate a SSPI token to send to the server as Base64 string.
     * 
     * @param inToken the token from the server if any
     * @return the generated SSPI token to send to the server
     */
    @SneakyThrows
    public String generateToken(final String inToken) {
        
        SecBufferDesc inBuffer = null;
        
        // Ensure authentication has not failed already
        ensureNotFailed();

        // A blank token means the first leg, so no input buffer is passed.
        if (StringUtils.isNotBlank(inToken)) {

            // A string that is not valid Base64 throws IllegalArgumentException.
            final byte[] inBytes = Base64.getDecoder().decode(inToken);
            // Init input buffer with the decoded token
            inBuffer = new SecBufferDesc(Sspi.SECBUFFER_TOKEN, inBytes);
        }

        // Init output buffer and fill it with the generated token bytes
        final SecBufferDesc outBuffer = new SecBufferDesc(Sspi.SECBUFFER_TOKEN, Sspi.MAX_TOKEN_SIZE);
        // contextHandle is both input and output, so the context carries over between calls.
        lastStatus = initializeContext(credentialsHandle, contextHandle, inBuffer, outBuffer, contextAttributes);
        LOGGER.info("[Windows Auth] Token generated with result: " + lastStatus);

        // Only OK and CONTINUE_NEEDED are accepted. Any other status frees the handles and makes
        // this instance unusable.
        if (lastStatus != W32Errors.SEC_E_OK && lastStatus != W32Errors.SEC_I_CONTINUE_NEEDED) {

            releaseHandles();
            throw new SspiException("Failed to initialize security context", lastStatus);
        }

        // Convert generated token to base64 string
        final String outToken = Base64.getEncoder().encodeToString(outBuffer.getBytes());
        // The exchange is complete, so the native handles are no longer needed.
        if (lastStatus == W32Errors.SEC_E_OK) {
            releaseHandles();
        }
        return outToken;
    }

    /**
     * Tells if the authentication process needs more data from the server to complete.
     * That means caller should provide input token retrieved from server in next calls to {@link #generateToken(String)}.
     * 
     * @return true if more token processing is needed
     */
    public boolean isContinueNeeded() {
        // false before the first generateToken call, because lastStatus starts at 0, which equals
        // SEC_E_OK.
        return lastStatus == W32Errors.SEC_I_CONTINUE_NEEDED;
    }

    private void releaseHandles() {

        // The null checks matter because this can run from the constructor before contextHandle is
        // assigned.
        if (contextHandle != null) {
            
            Secur32.INSTANCE.DeleteSecurityContext(contextHandle);
        }
        
        if (credentialsHandle != null) {
            
            Secur32.INSTANCE.FreeCredentialsHandle(credentialsHandle);
        }
        
        // Freeing the handles also marks the authenticator unusable for further calls.
        authFailed = true;
    }

    private void ensureNotFailed() throws SspiException {
        if (authFailed) {
            throw new SspiException("Authentication has failed already.");
        }        
    }
    
    @SneakyThrows
    private int acquireCredentials(final String packageName, final CredHandle credentialsHandle, final TimeStamp credentialsExpiry) {

        // Get a handler for the credentials of the current user
        final int acquireResult = Secur32.INSTANCE.AcquireCredentialsHandle(null, packageName, Sspi.SECPKG_CRED_OUTBOUND, null, null, null, null, credentialsHandle,
                credentialsExpiry);
        
        LOGGER.info("[Windows Auth] Credentials acquired with result: " + acquireResult);
        if (acquireResult != W32Errors.SEC_E_OK) {
            releaseHandles();
            throw new SspiException("Failed to acquire credentials handle. ", acquireResult);
        }
        
        return acquireResult;
    }

    private int initializeContext(final CredHandle credentialsHandle, final CtxtHandle contextHandle, final SecBufferDesc inTokenBuffer, final SecBufferDesc outTokenBuffer,
            final IntByReference contextAttributes) {

        // On the first call the context handle is still null, so null is passed and a new context
        // is created in contextHandle.
        return Secur32.INSTANCE.InitializeSecurityContext(credentialsHandle, contextHandle.isNull() ? null : contextHandle, servicePrincipalName, Sspi.ISC_REQ_CONNECTION, 0,
                Sspi.SECURITY_NATIVE_DREP, inTokenBuffer, 0, contextHandle, outTokenBuffer, contextAttributes, null);
    }
}
