/*
 * Member-less marker type; UrlNetworkIdentifier implements it to wrap a URL.
 */
package com.tortaro.azelf.network.identifier;

public interface NetworkIdentifier {

}
