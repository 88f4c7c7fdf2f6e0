package app.vault;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Holds only the shared set of standard field names, built once.
 */
public abstract class EntryFields2 {
	/**
	 * Names of the standard entry fields.
	 */
	public static final Set<String> standardFieldNames = SetsKt.setOf(
			new String[]{"Title", "UserName", "Password", "URL", "Notes"});
}
