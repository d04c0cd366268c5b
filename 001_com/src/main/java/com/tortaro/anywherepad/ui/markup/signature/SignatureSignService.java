/*
 * Service request for signing that parses the reply envelope with the Simple XML Persister and
 * repackages its message code and text as a SignatureResponse in the envelope's params. Both parse
 * hooks cast the params to DocPageRequest, so other request types raise ClassCastException.
 * Failure responses and any parse error produce null.
 */
package com.tortaro.anywherepad.ui.markup.signature;

import com.tortaro.anywherepad.network.AbstractServiceRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.Params;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

public class SignatureSignService extends AbstractServiceRequest
{

    public static final Version API_VERSION = new Version(4, 9);

    @Override
    public Version getConfig()
    {
        return API_VERSION;
    }


    @Override
    protected String getEndpoint()
    {
        return "/jsp/dms/dsig/sign";
    }


    @Override
    protected Object parseBody(InputStream inputStream, final RequestParams params)
    {
        return parseSignResponse(inputStream, (DocPageRequest) params);
    }

    @Override
    protected Object parseFailure(InputStream inputStream, final RequestParams params)
    {
        // parseEmptySignResponse discards the stream and returns null.
        return parseEmptySignResponse(inputStream, (DocPageRequest) params);
    }

    protected ResponseEnvelope<SignatureResponse> parseEmptySignResponse(InputStream inputStream,
        DocPageRequest createParams)
    {
        return null;
    }

    protected ResponseEnvelope<SignatureResponse> parseSignResponse(InputStream inputStream,
        DocPageRequest createParams)
    {
        try
        {
            Persister persister = new Persister();
            ResponseEnvelope<SignatureResponse> envelope = persister.read(ResponseEnvelope.class, inputStream);
            // The envelope's own params are replaced, so callers get the result from its params as
            // a SignatureResponse whose code and text come from getMessage().
            SignatureResponse signatureResponse = new SignatureResponse();
            // If getMessage() returns null, the NullPointerException is caught below, logged, and
            // null is returned.
            signatureResponse.setErrorCode(envelope.getMessage().getCode());
            signatureResponse.setErrorMessage(envelope.getMessage().getText());
            Params<SignatureResponse> params = new Params<SignatureResponse>();
            params.setValue(signatureResponse);
            envelope.setParams(params);

            return envelope;
        }
        catch (Exception ex)
        {
            LOGGER.error("Failed to process input of web service digitalSignature", ex);
        }
        return null;
    }
}
