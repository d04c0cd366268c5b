/*
 * Base type for network work items: a Callable that yields T, with one logger shared by all
 * subclasses.
 */
package com.tortaro.anywherepad.network.async;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class NetworkTask<T> implements Callable<T> {

    protected static final Logger logger = LoggerFactory.getLogger(NetworkTask.class);
}
