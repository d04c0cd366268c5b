/*
 * Routes a Runnable onto the Swing event dispatch thread, and prints debug output to standard
 * streams.
 */
package com.tortaro.owlpad.utils;

import javax.swing.SwingUtilities;

public final class SwingUtils {

	public static void invoke( Runnable runnable ) {
		// On the dispatch thread the runnable finishes before this returns; otherwise invokeLater
		// queues it and returns at once.
		if ( SwingUtilities.isEventDispatchThread() ) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater( runnable );
		}
	}
	
	public static void printStackTrace( String message ) {
		try {
			// The thrown exception records the caller's stack, so the printed trace shows where
			// this was called.
			throw new Exception( message );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public static void start( String className, String methodName, Object... parameters ) {
	}
	
	public static void end( String className, String methodName, Object ... parameters ) {
	}
	private static int nest = 0;
	private static Object lock = new Object();
	
	public static void print( String name, Object value ) {
		System.out.println( name + ": " + value );
	}
	
	private SwingUtils() { }

}
