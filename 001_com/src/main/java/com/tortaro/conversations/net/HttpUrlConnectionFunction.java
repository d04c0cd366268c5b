/*
 * Maps a URL to an HttpURLConnection so callers choose how connections open.
 */
package com.tortaro.conversations.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface HttpUrlConnectionFunction {
    HttpURLConnection get(URL url) throws IOException;
}
