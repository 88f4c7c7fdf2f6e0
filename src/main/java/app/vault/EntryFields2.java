package app.vault;

import java.util.Set;

import collections.SetFactory;

/**
 * Holds only the shared set of standard field names, built once.
 */
public abstract class EntryFields2 {
	/**
	 * Names of the standard entry fields.
	 */
	public static final Set<String> standardFieldNames = SetFactory.setOf(
			new String[]{"Title", "UserName", "Password", "URL", "Notes"});
}
