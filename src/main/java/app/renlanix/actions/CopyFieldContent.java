package app.renlanix.actions;

/**
 * Renders CopyFieldButton for the value. Both kinds do the same, and the third constructor
 * argument is not stored.
 */
public final class CopyFieldContent implements i8.e_2 {
    public final int kind;
    public final k6.z_2 storage;
    public final String value;

    public CopyFieldContent(k6.z_2 storage, String str, int i, int kind) {
        this.kind = kind;
        this.storage = storage;
        this.value = str;
    }

    @Override
    public final Object g(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                m2.s_2 composer = (m2.s_2) p0;
                ((Number) p1).intValue();
                CodeFormatter.CopyFieldButton(this.storage, this.value, composer, m2.b_2.B(1));
                break;
            default:
                m2.s_2 composer2 = (m2.s_2) p0;
                ((Number) p1).intValue();
                CodeFormatter.CopyFieldButton(this.storage, this.value, composer2, m2.b_2.B(1));
                break;
        }
        return v7.p_2.a;
    }
}
