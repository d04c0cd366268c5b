/*
 * Params for JSON requests. The body from getJsonBody must be non-null for JsonNetworkService.
 */
package com.tortaro.anywherepad.network;

import com.google.gson.JsonObject;

public abstract class JsonRequestParams extends RequestParams {
    public abstract JsonObject getJsonBody();
}
