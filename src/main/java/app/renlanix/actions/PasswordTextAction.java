package app.renlanix.actions;

/**
 * Returns a state built from one of the two string slots of the field. The result is never built
 * from null.
 */
public final class PasswordTextAction implements app.functions.Function0 {
    public final v7.f_2 field;
    public final int $state;

    public PasswordTextAction(v7.f_2 fieldAlias, int i) {
        this.$state = i;
        this.field = fieldAlias;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        String str;
        switch (this.$state) {
            case 0:
                v7.f_2 fieldAlias = this.field;
                String str2 = fieldAlias != null ? (String) fieldAlias.P : null;
                if (str2 == null) {
                    // A missing field or a missing value becomes an empty string.
                    str2 = "";
                }
                return m2.b_2.u(str2);
            default:
                v7.f_2 fieldAlias2 = this.field;
                if (fieldAlias2 != null && (str = (String) fieldAlias2.Q) != null) {
                    return m2.b_2.u(str);
                }
                // Fallback when the second slot is absent.
                return m2.b_2.u("22");
        }
    }
}
