/*
 * Renders the stored items one after another, with a Divider between neighbours. Kind 0 treats
 * each item as a Function2 and invokes it with the composer. Any other kind treats each item as a
 * Pair of a ChangedItem and a Number and draws EntryLabels.ChangedItemRow for it. In both
 * branches, when composer.shouldExecute returns false the whole body is skipped with
 * skipToGroupEnd.
 */
package app.renlanix.actions;

import java.util.ArrayList;

import app.merge.ChangedItem;

public final class ListColumnContent implements i8.e_2 {
    public final int kind;
    public final ArrayList items;

    public ListColumnContent(int kind, ArrayList list) {
        this.kind = kind;
        this.items = list;
    }

    @Override
    public final Object g(Object p0, Object p1) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p0;
        // changed holds change bits; (changed & 3) != 2 is false only when the low two bits equal
        // 2, e.g. changed = 2 or 6, which is the only case where shouldExecute may allow skipping.
        int changed = (Integer) p1;
        switch (this.kind) {
            case 0:
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    ArrayList list = this.items;
                    // size is read once before the loop, so the list must not change while it is
                    // being drawn.
                    int size = list.size();
                    int index = 0;
                    int position = 0;
                    while (position < size) {
                        Object item = list.get(position);
                        position++;
                        int nextIndex = index + 1;
                        // index starts at zero and only grows, so it turns negative only after an
                        // int overflow past Integer.MAX_VALUE items; throwIndexOverflow then
                        // throws.
                        if (index < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2) item;
                        // a divider goes between consecutive items
                        if (index > 0) {
                            // Using a different group key for the divider branch keeps its
                            // composition separate from the empty group of the first item;
                            // endReplaceGroup closes either group before the item draws.
                            composer.startReplaceGroup(-1608793291);
                            app.content.ComponentsKt.Divider(0.0F, composer, 0, 1);
                        } else {
                            composer.startReplaceGroup(1649863512);
                        }
                        composer.endReplaceGroup();
                        // Each item gets the composer and 0 as its change flags, so no skip
                        // information is passed down to it.
                        content.invoke(composer, 0);
                        index = nextIndex;
                    }
                } else {
                    // When the body is skipped, skipToGroupEnd keeps the composer's position
                    // aligned with the previous composition.
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    ArrayList list = this.items;
                    int size = list.size();
                    int index = 0;
                    int position = 0;
                    while (position < size) {
                        Object item = list.get(position);
                        position++;
                        int nextIndex = index + 1;
                        if (index < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        kotlin.Pair pair = (kotlin.Pair) item;
                        ChangedItem change = (ChangedItem) pair.getFirst();
                        // The second value is read as a Number, so an Integer or a Long both work;
                        // a Long is narrowed by intValue.
                        int changeIndex = ((Number) pair.getSecond()).intValue();
                        if (index > 0) {
                            composer.startReplaceGroup(-1077910176);
                            app.content.ComponentsKt.Divider(0.0F, composer, 0, 1);
                        } else {
                            composer.startReplaceGroup(935997325);
                        }
                        composer.endReplaceGroup();
                        // For items [(a, 5), (b, 7)] this draws row(a, 5), then a divider, then
                        // row(b, 7); an empty list draws nothing.
                        EntryLabels.ChangedItemRow(change, changeIndex, composer, 0);
                        index = nextIndex;
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
