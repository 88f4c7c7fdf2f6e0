package app.vault;

/**
 * A named binary attachment.
 */
public final class Attachment {

	/** File name. */
	public final String name;

	/** Raw binary data. */
	public final byte[] data;

	/**
	 * Stores the array as given; callers that change it later change the attachment too.
	 */
	public Attachment(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}
}
