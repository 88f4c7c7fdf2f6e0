/*
 * Checked vault exception subtype; its constructor passes the message straight to the base.
 */
package app.vault;

public final class VaultLockedException extends VaultException {

	public VaultLockedException(String message) {
		super(message);
	}
}
