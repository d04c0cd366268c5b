package com.tortaro.anywherepad.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Common behavior for requests whose response is a JSON object.
 *
 * @param <R> the parsed result type
 * @param <P> request parameters
 */
public abstract class AbstractJsonRequest<R, P extends RequestParams>
    extends BaseNetworkService<R, P> {

    /**
     * Final, so subclasses supply only parseJson. Any failure is logged and returns null,
     * including a non-object JSON value.
     */
    @Override
    protected final R parseBody(InputStream body, RequestParams params) {
        try {
            JsonObject jobj = this.readJsonObject(body);
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(String.format("Successfully retrieved JSON object from service %s", this.getClass().getSimpleName()));
            }
            return this.parseJson(jobj);
        }
        catch (Exception ex) {
            LOGGER.error("Failed to parse received data as JSON.", ex);
            return null;
        }
    }

    /**
     * Converts the incoming JSON to the specific interface type.
     *
     * @param json the JSON object, never {@code null}
     * @return a POJO representing the results of the query
     */
    protected abstract R parseJson(JsonObject json);

    // The whole body is parsed.
    private JsonObject readJsonObject(InputStream body) throws IOException {
        // Reads with the platform default charset. An empty body fails to parse,
        // which parseBody turns into null.
        String jsonString = IOUtils.toString(body);
        JsonParser parser = new JsonParser();
        return parser.parse(jsonString).getAsJsonObject();
    }
}
