package com.tortaro.owlpad.controller;

/**
 * A simple, marker interface for containing controller-internal data.
 * No methods are required here.
 * 
 */
public interface ControllerData{
	

}
