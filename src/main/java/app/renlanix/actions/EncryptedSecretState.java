package app.renlanix.actions;

import app.importer.VaultEntryEncryptedExtras;

/**
 * Secret variant that holds the parsed rows of a CSV file to import.
 */
public final class EncryptedSecretState extends DatabaseSecret {
    public final VaultEntryEncryptedExtras secret;

    public EncryptedSecretState(VaultEntryEncryptedExtras encryptedSecret) {
        this.secret = encryptedSecret;
    }
}
