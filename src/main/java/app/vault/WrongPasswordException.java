package app.vault;

/**
 * The master password / key file combination is wrong.
 */
public final class WrongPasswordException extends VaultException {

	/**
	 * Carries a fixed message, so no detail tells which of the two inputs was wrong.
	 */
	public WrongPasswordException() {
		super("Wrong master password or key file");
	}
}
