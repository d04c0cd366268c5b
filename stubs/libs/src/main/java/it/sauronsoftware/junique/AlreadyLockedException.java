// Stand-in for the JUnique single-instance library (not served by any registry), written from its
// callers: thrown when another process already holds the lock of an id.
package it.sauronsoftware.junique;

public class AlreadyLockedException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlreadyLockedException(String id) {
		super("Lock already held: " + id);
	}
}
