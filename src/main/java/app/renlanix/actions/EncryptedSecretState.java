package app.renlanix.actions;

import app.importer.EncryptedSecret;

/**
 * Secret variant that holds an EncryptedSecret to import.
 */
public final class EncryptedSecretState extends DatabaseSecret {
    public final EncryptedSecret secret;

    public EncryptedSecretState(EncryptedSecret encryptedSecret) {
        this.secret = encryptedSecret;
    }
}
