/*
 * Holds the URL string passed to the adapter when requesting an HTTP connection.
 */
package com.tortaro.azelf.network.identifier;

public class UrlNetworkIdentifier implements NetworkIdentifier
{
	private String url;
	
	public UrlNetworkIdentifier(String url)
	{
		this.url = url;
	}
	
	public String getUrl()
	{
		return this.url;
	}

}
