package com.tortaro.anywherepad.network.service;

/**
 * Receives the meeting hosts that a Bonjour browse finds and loses.
 */
public interface OwlPadServiceListHandler {

	void addService(OwlPadService service);

	void removeService(String serviceName);

	void onError(Exception e);
}
