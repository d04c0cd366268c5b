/*
 * Routes log calls from the proxy search library to ProxyFinder's SLF4J logger, formatting each
 * message with MessageFormat and mapping the library's levels onto SLF4J levels.
 */
package com.tortaro.anywherepad.utils;

import com.github.markusbernhardt.proxy.search.browser.ie.IEProxySearchStrategy;
import com.github.markusbernhardt.proxy.search.wpad.WpadProxySearchStrategy;
import com.github.markusbernhardt.proxy.util.Logger.LogBackEnd;
import com.github.markusbernhardt.proxy.util.Logger.LogLevel;

import java.text.MessageFormat;

class LogBridge implements LogBackEnd {
	final ProxyFinder owner;
	
	LogBridge(ProxyFinder owner) {
		this.owner = owner;
	}
	
    @Override
    public void log(Class<?> clazz, LogLevel loglevel, String message, Object ... parameter) {
        // Placeholders such as {0} are filled from parameter in order, following MessageFormat's
        // quoting rules.
        String msg = MessageFormat.format(message, parameter);
        
        // trace and debug messages of the wpad/ie proxy search are logged at INFO.
        boolean isWpadIe = WpadProxySearchStrategy.class.equals(clazz) || IEProxySearchStrategy.class.equals(clazz);
        switch (loglevel) {
            case TRACE:
            	// Raising these to info makes them appear whenever info is enabled, even with
            	// trace logging switched off.
            	if(isWpadIe)
            		ProxyFinder.logger.info(msg);
            	else
            		ProxyFinder.logger.trace(msg);
                break;
            case DEBUG:
            	if(isWpadIe)
            		ProxyFinder.logger.info(msg);
            	else
            		ProxyFinder.logger.debug(msg);
                break;
            case WARNING:
            	ProxyFinder.logger.warn(msg);
                break;
            case INFO:
            	ProxyFinder.logger.info(msg);
                break;
            case ERROR:
            	ProxyFinder.logger.error(msg);
                break;
        }
    }
}
