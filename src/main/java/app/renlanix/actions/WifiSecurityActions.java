/*
 * Renders the stored action through one of the EntryLabels button or row composables, chosen by
 * kind, with p0 as the composer. Kinds 0 and 1 use ActionButton, 2 ActionIconButton, 3 and 4
 * ActionTextButton, 5 and 8 ActionMenuItem, 6 and 7 ActionListItem, 9 ActionCard, and every other
 * kind ActionRow.
 */
package app.renlanix.actions;

public final class WifiSecurityActions implements i8.e_2 {
    public final int kind;
    public final i8.a_2 action;

    /**
     * The first int argument is not stored; kind comes from the second.
     */
    public WifiSecurityActions(int i, int kind, i8.a_2 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object g(Object p0, Object p1) {
        // p0 is cast to m2.s_2, and p1 is never read, not even unboxed as the sibling classes do.
        m2.s_2 composer = (m2.s_2) p0;
        switch (this.kind) {
            case 0:
                EntryLabels.ActionButton(this.action, composer, m2.b_2.B(1));
                break;
            case 1:
                EntryLabels.ActionButton(this.action, composer, m2.b_2.B(1));
                break;
            case 2:
                EntryLabels.ActionIconButton(this.action, composer, m2.b_2.B(1));
                break;
            case 3:
                EntryLabels.ActionTextButton(this.action, composer, m2.b_2.B(1));
                break;
            case 4:
                EntryLabels.ActionTextButton(this.action, composer, m2.b_2.B(1));
                break;
            case 5:
                EntryLabels.ActionMenuItem(this.action, composer, m2.b_2.B(1));
                break;
            case 6:
                EntryLabels.ActionListItem(this.action, composer, m2.b_2.B(1));
                break;
            case 7:
                EntryLabels.ActionListItem(this.action, composer, m2.b_2.B(1));
                break;
            case 8:
                EntryLabels.ActionMenuItem(this.action, composer, m2.b_2.B(1));
                break;
            case 9:
                // ActionCard here and ActionRow in the default branch get m2.b_2.B(7), while every
                // other branch passes m2.b_2.B(1).
                EntryLabels.ActionCard(this.action, composer, m2.b_2.B(7));
                break;
            default:
                EntryLabels.ActionRow(this.action, composer, m2.b_2.B(7));
                break;
        }
        return v7.p_2.a;
    }
}
