/*
 * Checked vault exception that only forwards its message to the base class.
 */
package app.vault;

public final class VaultFormatException extends VaultException {

	public VaultFormatException(String message) {
		super(message);
	}
}
