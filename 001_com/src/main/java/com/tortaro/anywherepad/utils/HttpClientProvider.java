/*
 * Supplies an Apache HttpClient through its single method, createHttpClient.
 */
package com.tortaro.anywherepad.utils;

import org.apache.http.client.HttpClient;

public interface HttpClientProvider {
  HttpClient createHttpClient();
}
