package app.renlanix.actions;

import java.util.ArrayList;

import app.merge.ChangedItem;

/**
 * Draws a column of rows with a divider between neighbours. Kind 0 treats items as content
 * lambdas; any other kind treats them as pairs of a ChangedItem and its index.
 */
public final class ListColumnContent implements i8.e_2 {
    public final int kind;
    public final ArrayList items;

    public ListColumnContent(int kind, ArrayList list) {
        this.kind = kind;
        this.items = list;
    }

    @Override
    public final Object g(Object p0, Object p1) {
        m2.s_2 composer = (m2.s_2) p0;
        int changed = (Integer) p1;
        switch (this.kind) {
            case 0:
                // Rendering is skipped and composer.U() called when the changed bits say nothing
                // changed, that is when (changed & 3) == 2.
                if (tech.renlanix.android.R(changed & 1, (changed & 3) != 2)) {
                    ArrayList list = this.items;
                    int size = list.size();
                    int index = 0;
                    int position = 0;
                    while (position < size) {
                        Object item = list.get(position);
                        position++;
                        int nextIndex = index + 1;
                        // index only counts up from zero, so this branch cannot be reached unless
                        // the int overflows.
                        if (index < 0) {
                            t6.a_2.A();
                            throw null;
                        }
                        i8.e_2 content = (i8.e_2) item;
                        // a divider goes between consecutive items
                        if (index > 0) {
                            // Each branch opens a group with its own key and composer.p(false)
                            // closes it, so both paths keep the same group structure.
                            composer.Z(-1608793291);
                            i9.s_2.f(0.0F, composer, 0, 1);
                        } else {
                            composer.Z(1649863512);
                        }
                        composer.p(false);
                        content.g(composer, 0);
                        index = nextIndex;
                    }
                } else {
                    composer.U();
                }
                return v7.p_2.a;
            default:
                if (tech.renlanix.android.R(changed & 1, (changed & 3) != 2)) {
                    ArrayList list = this.items;
                    int size = list.size();
                    int index = 0;
                    int position = 0;
                    while (position < size) {
                        Object item = list.get(position);
                        position++;
                        int nextIndex = index + 1;
                        if (index < 0) {
                            t6.a_2.A();
                            throw null;
                        }
                        // Items must be pairs whose first value is a ChangedItem and whose second
                        // is a Number; any other type throws ClassCastException.
                        v7.f_2 pair = (v7.f_2) item;
                        ChangedItem change = (ChangedItem) pair.P;
                        int changeIndex = ((Number) pair.Q).intValue();
                        // As in kind 0, no divider goes above the first row, so n rows get n - 1
                        // dividers.
                        if (index > 0) {
                            composer.Z(-1077910176);
                            i9.s_2.f(0.0F, composer, 0, 1);
                        } else {
                            composer.Z(935997325);
                        }
                        composer.p(false);
                        EntryLabels.ChangedItemRow(change, changeIndex, composer, 0);
                        index = nextIndex;
                    }
                } else {
                    composer.U();
                }
                return v7.p_2.a;
        }
    }
}
