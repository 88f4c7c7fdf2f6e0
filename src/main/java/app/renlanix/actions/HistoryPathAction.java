package app.renlanix.actions;

import java.util.UUID;

import app.navigation.EntryRoutes;

/**
 * Navigates to the history route (kind 0) or the edit route (any other kind) for the entry id.
 */
public final class HistoryPathAction implements i8.a_2 {
    public final int kind;
    public final k6.z_2 storage;
    public final UUID id;

    public HistoryPathAction(k6.z_2 storage, UUID id, int i) {
        this.kind = i;
        this.storage = storage;
        this.id = id;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                // The route is "history/" followed by the UUID's string form.
                k6.z_2.b(this.storage, "history/" + this.id);
                break;
            default:
                k6.z_2.b(this.storage, EntryRoutes.editRoute(this.id, null, 2));
                break;
        }
        return v7.p_2.a;
    }
}
