/*
 * Captures two UUIDs and a NavHostController so that g, given a Composer and a boxed int, renders
 * EditEntryScreen with them.
 */
package app.renlanix.actions;

import java.util.UUID;

/**
 * Button content that always renders EditEntryScreen; both kinds behave the same. The fourth
 * constructor argument is not stored.
 */
public final class EntryRowContent implements i8.e_2 {
    public final int kind;
    public final UUID id;
    public final UUID networkId;
    public final androidx.navigation.NavHostController storage;

    public EntryRowContent(UUID id, UUID networkId, androidx.navigation.NavHostController storage, int i, int kind) {
        this.kind = kind;
        this.id = id;
        this.networkId = networkId;
        this.storage = storage;
    }

    @Override
    public final Object g(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                // p0 must be a Composer and p1 a Number; p1 is only unboxed and then discarded, so
                // a null p1 throws NullPointerException before rendering.
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p0;
                ((Number) p1).intValue();
                // id goes first and networkId second; both are UUIDs, so swapping them at the
                // constructor call would compile yet hand the screen the wrong values.
                screens.EditEntryScreenKt.EditEntryScreen(this.id, this.networkId, this.storage, composer, m2.b_2.B(1));
                break;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) p0;
                ((Number) p1).intValue();
                screens.EditEntryScreenKt.EditEntryScreen(this.id, this.networkId, this.storage, composer2, m2.b_2.B(1));
                break;
        }
        return v7.p_2.a;
    }
}
