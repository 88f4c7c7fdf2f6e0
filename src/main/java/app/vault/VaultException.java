package app.vault;

/**
 * Base class for the vault exceptions.
 *
 * <p>These are <b>checked</b> exceptions.
 */
public abstract class VaultException extends Exception {

	/**
	 * Subclasses pass a message that becomes the exception's detail text.
	 */
	public VaultException(String message) {
		super(message);
	}
}
