package app.renlanix.actions;

/**
 * What the import screen read from the picked file and imports on the Import button: an opened
 * database (DatabaseSecretState) or the parsed rows of an exported CSV (EncryptedSecretState).
 */
public abstract class DatabaseSecret {
}
