/*
 * Replays one call to u1.d_2.a with the two stored objects and the stored long, passing the
 * composer it is invoked with, and returns Unit.
 */
package app.renlanix.actions;

/**
 * CachedRowContent's default state: the restart lambda of a foundation composable under R8 names
 * (u1.d_2.a over f2.n_2 and a Modifier); out of the build.
 */
public final class CachedRowContentLib implements app.functions.Function2 {
    public final Object first;
    public final Object second;
    public final long time;
    public final int $state;

    public CachedRowContentLib(Object obj, Object obj2, long j, int i, int i2) {
        this.$state = i2;
        this.first = obj;
        this.second = obj2;
        this.time = j;
    }

    @Override // app.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        m2.s_2 composer2 = (m2.s_2) obj;
        ((Number) obj2).getClass();
        switch (this.$state) {
            default:
                // The incoming obj2 is only checked to be a non-null Number. The call always
                // passes updateChangedFlags(1) in its place, and every $state reaches this default
                // branch.
                u1.d_2.a((f2.n_2) this.first, (y2.r_2) this.second, this.time, composer2, m2.b_2.updateChangedFlags(1));
                break;
        }
        return v7.Unit.INSTANCE;
    }
}
