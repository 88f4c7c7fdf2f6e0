/*
 * Checked vault exception whose constructor only hands its message to the base class.
 */
package app.vault;

public final class VaultStateException extends VaultException {

	public VaultStateException(String message) {
		super(message);
	}
}
