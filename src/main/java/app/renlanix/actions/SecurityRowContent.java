/*
 * Renders a security value in one of two ways, chosen by constructor. The one-argument constructor
 * sets kind 0, which draws an EntryLabels.DetailRow labelled with the field_security string. The
 * two-argument constructor sets kind 1, which delegates to CodeFormatter.SecurityValue.
 */
package app.renlanix.actions;

import tech.renlanix.android.R;

public final class SecurityRowContent implements i8.e_2 {
    public final int kind;
    public final String security;

    public SecurityRowContent(String security) {
        this.kind = 0;
        this.security = security;
    }

    /**
     * The int argument only selects this constructor; its value is ignored and kind is always 1.
     */
    public SecurityRowContent(String security, int i) {
        this.kind = 1;
        this.security = security;
    }

    @Override
    public final Object g(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p0;
                int it = (Integer) p1;
                if (composer.shouldExecute((it & 3) != 2, it & 1)) {
                    String str = a.a_2.K(R.string.field_security, composer);
                    String security = this.security;
                    // An exact, case-sensitive match: only "None" is replaced by the
                    // wifi_open_network string, while "none" or any other value is shown as
                    // stored. A null security throws NullPointerException here.
                    if (security.equals("None")) {
                        composer.startReplaceGroup(997877557);
                        // Each branch opens a replace group with its own key, so the extra string
                        // lookup made only in this branch is tracked apart from the branch that
                        // keeps the stored text.
                        security = a.a_2.K(R.string.wifi_open_network, composer);
                    } else {
                        composer.startReplaceGroup(997879052);
                    }
                    composer.endReplaceGroup();
                    EntryLabels.DetailRow(str, security, false, 0L, null, null, null, composer, 0, 124);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) p0;
                ((Number) p1).intValue();
                CodeFormatter.SecurityValue(this.security, composer2, m2.b_2.B(1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
