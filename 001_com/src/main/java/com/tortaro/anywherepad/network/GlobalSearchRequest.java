/*
 * Sends a search to the /globalsearch endpoint and turns the JSON reply into a StatusResponse with
 * Gson. A success body is read with custom deserializers for snippets and records, while an error
 * body is read with a default Gson instance. Both paths decode the stream as UTF-8 and close it
 * when done. They log and return null when reading or parsing fails.
 */
package com.tortaro.anywherepad.network;

import com.tortaro.search.core.SectionedText;
import com.tortaro.a.w.b.records.RecordDeserializer;
import com.tortaro.a.w.b.records.SearchRecord;
import com.tortaro.a.w.b.records.SnippetDeserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalSearchRequest extends UrlEncodedNetworkService<StatusResponse, RequestParams> {

    private static final Logger logger = LoggerFactory.getLogger(GlobalSearchRequest.class);

    protected StatusResponse readErrorResponse(InputStream errors, RequestParams params) {
        // A missing error stream is logged and reported as a null result instead of being read.
        if (errors == null) {
            logger.error("Error stream is null.");
            return null;
        }

        try (InputStreamReader reader = new InputStreamReader(errors, "UTF-8")) {
            Gson gson = new Gson();
            return gson.fromJson(reader, StatusResponse.class);
        } catch (JsonSyntaxException | JsonIOException | IOException e) {
            logger.error("There was a problem reading the error response.", e);
        }
        return null;
    }

    /**
     * Parses a search response body.
     *
     * @return the parsed response, or {@code null} if it could not be read
     */
    protected StatusResponse readSearchResponse(InputStream body, RequestParams params) {
        try (InputStreamReader reader = new InputStreamReader(body, "UTF-8")) {
            GsonBuilder gsonBuilder = new GsonBuilder();

            // Gson uses each adapter wherever it meets that type in the tree, so each SearchRecord
            // in the hits array is built by RecordDeserializer and each SectionedText by
            // SnippetDeserializer.
            gsonBuilder.registerTypeAdapter(SectionedText.class, new SnippetDeserializer());
            gsonBuilder.registerTypeAdapter(SearchRecord.class, new RecordDeserializer());

            Gson gson = gsonBuilder.create();
            return gson.fromJson(reader, StatusResponse.class);

        } catch (JsonSyntaxException e) {
            // Malformed JSON lands here and yields null, the same result as a read failure below.
            logger.error("Syntax error. Returning null", e);
        } catch (JsonIOException | IOException e) {
            logger.error("There was a problem with the connection.", e);
        }
        return null;
    }

    @Override
    protected String getEndpoint() {
        return "/globalsearch";
    }

    @Override
    protected StatusResponse parseBody(InputStream body, RequestParams params) {
        return this.readSearchResponse(body, params);
    }

    @Override
    protected StatusResponse parseFailure(InputStream error, RequestParams params) {
        return this.readErrorResponse(error, params);
    }

}
