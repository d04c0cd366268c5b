/*
 * Service request with a fixed endpoint and API version whose response body is parsed into a
 * ResponseEnvelope of SignatureInfo with the Simple XML Persister. Both parse hooks cast the
 * params to SignatureListRequest, so any other request type raises ClassCastException. Failure
 * responses and unparseable bodies both yield null.
 */
package com.tortaro.anywherepad.ui.markup.signature;

import com.tortaro.anywherepad.network.AbstractServiceRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.sync.SignatureInfo;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

public class SignatureListService extends AbstractServiceRequest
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
        return "/jsp/dms/dsig/list";
    }


    @Override
    protected Object parseBody(InputStream inputStream, final RequestParams params)
    {
        return parseSignatureList(inputStream, (SignatureListRequest) params);
    }

    @Override
    protected Object parseFailure(InputStream inputStream, final RequestParams params)
    {
        // parseEmptyResponse ignores the stream and returns null.
        return parseEmptyResponse(inputStream, (SignatureListRequest) params);
    }

    protected ResponseEnvelope<SignatureInfo> parseEmptyResponse(InputStream inputStream,
        SignatureListRequest createParams)
    {
        return null;
    }

    protected ResponseEnvelope<SignatureInfo> parseSignatureList(InputStream inputStream,
        SignatureListRequest createParams)
    {
        try
        {
            Persister persister = new Persister();
            // Read through the raw ResponseEnvelope class, so the element type is not checked at
            // runtime; any exception during reading is logged and null is returned.
            ResponseEnvelope<SignatureInfo> envelope = persister.read(ResponseEnvelope.class, inputStream);

            return envelope;
        }
        catch (Exception ex)
        {
            LOGGER.error("Failed to process input of web service digitalSignature list", ex);
        }

        return null;
    }
}
