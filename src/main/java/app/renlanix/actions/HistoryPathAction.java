/*
 * Navigates the stored NavHostController when a is called: kind 0 goes to "history/" followed by
 * the UUID, and any other kind goes to the route EntryRoutes.editRoute builds for the same UUID.
 */
package app.renlanix.actions;

import androidx.navigation.NavHostController;
import java.util.UUID;

import app.navigation.EntryRoutes;

public final class HistoryPathAction implements i8.a_2 {
    public final int kind;
    public final NavHostController storage;
    public final UUID id;

    public HistoryPathAction(NavHostController storage, UUID id, int i) {
        this.kind = i;
        this.storage = storage;
        this.id = id;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                // The UUID is appended through its toString form, e.g.
                // "history/123e4567-e89b-12d3-a456-426614174000".
                this.storage.navigate("history/" + this.id);
                break;
            default:
                this.storage.navigate(EntryRoutes.editRoute(this.id, null, 2));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
