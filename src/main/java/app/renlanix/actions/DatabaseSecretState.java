/*
 * DatabaseSecret variant that pairs an opened KeePassDatabase with an int index; both are set once
 * in the constructor and never change.
 */
package app.renlanix.actions;

import app.raldania.kotpass.database.KeePassDatabase;

public final class DatabaseSecretState extends DatabaseSecret {
    public final KeePassDatabase database;
    public final int keyFileIndex;

    public DatabaseSecretState(KeePassDatabase database, int keyFileIndex) {
        this.database = database;
        this.keyFileIndex = keyFileIndex;
    }
}
