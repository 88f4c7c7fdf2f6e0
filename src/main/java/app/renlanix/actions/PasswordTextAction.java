/*
 * Producer that wraps one String from an optional Pair with m2.b_2.u: state 0 takes the pair's
 * first element and any other state takes the second.
 */
package app.renlanix.actions;

public final class PasswordTextAction implements app.functions.Producer {
    public final kotlin.Pair field;
    public final int $state;

    public PasswordTextAction(kotlin.Pair fieldAlias, int i) {
        this.$state = i;
        this.field = fieldAlias;
    }

    @Override // app.functions.Producer
    public final Object invoke() {
        String str;
        switch (this.$state) {
            case 0:
                kotlin.Pair fieldAlias = this.field;
                String str2 = fieldAlias != null ? (String) fieldAlias.getFirst() : null;
                // A null pair or a null first element gives the empty string.
                if (str2 == null) {
                    str2 = "";
                }
                return m2.b_2.u(str2);
            default:
                kotlin.Pair fieldAlias2 = this.field;
                if (fieldAlias2 != null && (str = (String) fieldAlias2.getSecond()) != null) {
                    return m2.b_2.u(str);
                }
                // A null pair or a null second element falls back to the fixed text "22".
                return m2.b_2.u("22");
        }
    }
}
