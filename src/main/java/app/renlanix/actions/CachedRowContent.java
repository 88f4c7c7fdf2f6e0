package app.renlanix.actions;

/**
 * Restart lambda for a row composable. In state 0, first and second must be Strings. In any other
 * state they must be f2.n_2 and y2.r_2.
 */
public final class CachedRowContent implements app.functions.Function2 {
    public final Object first;
    public final Object second;
    public final long time;
    public final int $state;

    public CachedRowContent(Object obj, Object obj2, long j, int i, int i2) {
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
            case 0:
                // Changed flags of 7 force the call and mark the leading arguments for the callee.
                EntryFieldRows.renderRow((String) this.first, (String) this.second, this.time, composer2, m2.b_2.updateChangedFlags(7));
                break;
            default:
                u1.d_2.a((f2.n_2) this.first, (y2.r_2) this.second, this.time, composer2, m2.b_2.updateChangedFlags(1));
                break;
        }
        return v7.Unit.INSTANCE;
    }
}
