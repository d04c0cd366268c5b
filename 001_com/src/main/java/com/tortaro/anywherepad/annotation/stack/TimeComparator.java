package com.tortaro.anywherepad.annotation.stack;

import java.util.Comparator;

/**
 * Orders items by getTime ascending, oldest first. Because it is raw, non-StackableItem arguments
 * fail with ClassCastException and a null time fails with NullPointerException.
 */
final class TimeComparator implements Comparator {
	/**
	 * Compares its two annotations for order. Returns a negative integer, zero, or a positive integer as the first
	 * argument is less than, equal to, or greater than the second.
	 * 
	 * @param oneArg
	 *            the first object to be compared.
	 * 
	 * @param twoArg
	 *            the second object to be compared.
	 * 
	 * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater
	 *         than the second.
	 * 
	 * @throws ClassCastException
	 *             if the arguments' types prevent them from being compared by this Comparator.
	 */
	public int compareTime( StackableItem oneArg, StackableItem twoArg ) {
		// Comparison is based on the time of the annotation, since we want the
		// oldest annotation as the target for the stack
		return oneArg.getTime().compareTo( twoArg.getTime() );
	}

	@Override
	public int compare( Object oneArg, Object twoArg ) {
		return compareTime( (StackableItem) oneArg, (StackableItem) twoArg );
	}
}
