/*
 * When a is called, builds a new EditorCoroutine from the stored app, vault, id and enabled flag
 * and hands it to s8.w_2.q with the stored scope; each call passes a fresh instance.
 */
package app.renlanix.actions;

import java.util.UUID;

import app.renlanix.tasks2.OpenVault;
import kotlinx.coroutines.CoroutineScope;
import tech.renlanix.android.RenlaNixApp;

public final class RefreshDatabaseAction implements i8.a_2 {
    public final CoroutineScope scope;
    public final RenlaNixApp app;
    public final OpenVault vault;
    public final UUID id;
    /**
     * Captured by value at construction, so a later change at the call site is not seen by this
     * action.
     */
    public final boolean enabled;

    public RefreshDatabaseAction(CoroutineScope scope, RenlaNixApp app, OpenVault vault, UUID id, boolean enabled) {
        this.scope = scope;
        this.app = app;
        this.vault = vault;
        this.id = id;
        this.enabled = enabled;
    }

    @Override
    public final Object a() {
        s8.w_2.q(this.scope, null, new EditorCoroutine(this.app, this.vault, this.id, this.enabled), 3);
        return v7.p_2.a;
    }
}
