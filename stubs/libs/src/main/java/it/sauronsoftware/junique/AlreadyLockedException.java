// Stand-in for the JUnique single-instance library (not served by any registry), written from its
// callers: thrown when another process already holds the lock of an id.
package it.sauronsoftware.junique;

public class AlreadyLockedException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String id;

	public AlreadyLockedException(String id) {
		super("Lock already held: " + id);
		this.id = id;
	}

	public String getID() {
		return id;
	}
}
