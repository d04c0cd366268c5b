/*
 * Kinds of connection a network adapter can be asked to open.
 */
package com.tortaro.azelf.network.adapter;

public enum ConnectionType {
	HTTP_REQ,
	WEBSOCKET,
	HTTP_CLIENT,
	TCP
}
