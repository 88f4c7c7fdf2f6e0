/*
 * Draws one row of a lazy list of groups; j takes the item scope, the index, the composer and the
 * change flags, and $r8$classId decides what the row shows. With 0 it counts the snapshot's
 * entries that belong to the group and match its trash state, then draws VaultScreens.GroupRow
 * with two SelectionLambda callbacks. Any other value builds a path label and draws an OptionCard
 * whose ActionRunner click carries the group and two functions. The Object fields take different
 * types in each branch, so whoever builds the instance must match them to classId.
 */
package app.renlanix.actions;

import app.content.ComponentsKt;
import app.vault.DatabaseSnapshot;
import app.vault.GroupNode;
import app.vault.VaultEntry;

import java.util.ArrayList;
import java.util.List;

public final class GroupListContent implements i8.g_2 {

    public final /* synthetic */ int $r8$classId;

    /**
     * Branch 0 casts this list to ArrayList, so for that classId it must be an ArrayList; the
     * other branch reads it as any List.
     */
    public final List groups;

    public final Object onSelect;

    /**
     * For classId 0, root is a DatabaseSnapshot and selection and onSelect are MutableStates. For
     * other values, root is a String label, selection a Function1 and onSelect a Function0. A
     * mismatch throws ClassCastException when the row is drawn.
     */
    public final Object root;

    public final Object selection;

    public /* synthetic */ GroupListContent(List list, Object root, Object selection, Object onSelect, int classId) {
        this.$r8$classId = classId;
        this.groups = list;
        this.root = root;
        this.selection = selection;
        this.onSelect = onSelect;
    }

    @Override
    public final Object j(Object scopeArg, Object indexArg, Object composerArg, Object changedArg) {
        int classId = this.$r8$classId;
        Object selection = this.selection;
        Object onSelect = this.onSelect;
        androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composerArg;
        int intValue = ((Number) indexArg).intValue();
        int changedInternal = ((Number) changedArg).intValue();
        Object unit = v7.p_2.a;
        switch (classId) {
            case 0 -> {
                androidx.compose.foundation.lazy.LazyItemScope itemScope = (androidx.compose.foundation.lazy.LazyItemScope) scopeArg;
                // fill in the change bits of the item scope and the index when the caller left them open
                int changed;
                if ((changedInternal & 6) == 0) {
                    changed = (composer2.changed(itemScope) ? 4 : 2) | changedInternal;
                } else {
                    changed = changedInternal;
                }
                if ((changedInternal & 48) == 0) {
                    changed |= composer2.changed(intValue) ? 32 : 16;
                }
                // The same skip test as the entry list: changed 18 (nothing marked) draws the row,
                // while 146 lets the composer skip it.
                if (!composer2.shouldExecute((changed & 147) != 146, changed & 1)) {
                    composer2.skipToGroupEnd();
                } else {
                    GroupNode groupNode = (GroupNode) ((ArrayList) this.groups).get(intValue);
                    composer2.startReplaceGroup(-1909177146);
                    ArrayList arrayList = ((DatabaseSnapshot) this.root).getEntries();
                    int entryCount = 0;
                    // If the snapshot has no entries, the loop is skipped and the row shows a
                    // count of 0.
                    if (!arrayList.isEmpty()) {
                        int size = arrayList.size();
                        int index = 0;
                        while (index < size) {
                            Object vaultEntryObj = arrayList.get(index);
                            index++;
                            VaultEntry vaultEntry = (VaultEntry) vaultEntryObj;
                            // An entry counts when w7.l_2.c0, applied to its group path and the
                            // length of the group's path, equals the group's path, and its trashed
                            // flag equals whether the group is the recycle bin or lies inside it.
                            // So a trashed entry never counts toward a group outside the bin, and
                            // a live entry never counts toward the bin.
                            if (w7.l_2.c0((Iterable) vaultEntry.getGroupPath(), ((List) groupNode.getPath()).size()).equals(groupNode.getPath()) && vaultEntry.isTrashed() == (groupNode.isRecycleBin() || groupNode.isInRecycleBin())) {
                                entryCount++;
                                // Counting past Integer.MAX_VALUE would wrap to a negative number;
                                // this check throws ArithmeticException rather than pass a
                                // negative count to GroupRow.
                                if (entryCount < 0) {
                                    throw new ArithmeticException("Count overflow has happened.");
                                }
                            }
                        }
                    }
                    boolean selectionChanged = composer2.changed((androidx.compose.runtime.MutableState) selection);
                    boolean groupChanged = composer2.changedInstance(groupNode);
                    Object openAction = composer2.rememberedValue();
                    // The open callback is keyed on the selection state and the group;
                    // SelectionLambda 0 writes the group's id string into selection.
                    if (selectionChanged | groupChanged || openAction == m2.n_2.a) {
                        openAction = new SelectionLambda(groupNode, (androidx.compose.runtime.MutableState) selection, 0);
                        composer2.updateRememberedValue(openAction);
                    }
                    i8.a_2 onOpen = (i8.a_2) openAction;
                    boolean rowGroupChanged = composer2.changedInstance(groupNode);
                    Object pickAction = composer2.rememberedValue();
                    // The pick callback is keyed only on the group instance. If onSelect later
                    // holds a different state object while the group stays the same, the stored
                    // lambda keeps writing to the earlier state.
                    if (rowGroupChanged || pickAction == m2.n_2.a) {
                        pickAction = new SelectionLambda(groupNode, (androidx.compose.runtime.MutableState) onSelect, 1);
                        composer2.updateRememberedValue(pickAction);
                    }
                    VaultScreens.GroupRow(groupNode, entryCount, onOpen, (i8.a_2) pickAction, composer2, 0);
                    composer2.endReplaceGroup();
                }
                return unit;
            }
            default -> {
                androidx.compose.foundation.lazy.LazyItemScope itemScope2 = (androidx.compose.foundation.lazy.LazyItemScope) scopeArg;
                int changed2;
                if ((changedInternal & 6) == 0) {
                    changed2 = (composer2.changed(itemScope2) ? 4 : 2) | changedInternal;
                } else {
                    changed2 = changedInternal;
                }
                if ((changedInternal & 48) == 0) {
                    changed2 |= composer2.changed(intValue) ? 32 : 16;
                }
                if (!composer2.shouldExecute((changed2 & 147) != 146, changed2 & 1)) {
                    composer2.skipToGroupEnd();
                } else {
                    GroupNode groupNode2 = (GroupNode) this.groups.get(intValue);
                    composer2.startReplaceGroup(845063754);
                    // When the group's path is empty, the label is root itself. Otherwise it is
                    // the result of w7.l_2.T over the path, with " › " as its separator argument.
                    String string = ((List) groupNode2.getPath()).isEmpty() ? (String) this.root : w7.l_2.T((Iterable) groupNode2.getPath(), " › ", null, null, null, 62);
                    boolean callbackChanged = composer2.changed((kotlin.jvm.functions.Function1) selection);
                    boolean groupChanged2 = composer2.changedInstance(groupNode2);
                    boolean selectChanged = composer2.changed((kotlin.jvm.functions.Function0) onSelect);
                    Object clickAction = composer2.rememberedValue();
                    // The click is rebuilt when either function or the group changed; it captures
                    // selection as a Function1 and onSelect as a Function0.
                    if (callbackChanged | groupChanged2 | selectChanged || clickAction == m2.n_2.a) {
                        clickAction = new ActionRunner((kotlin.jvm.functions.Function1) selection, groupNode2, (kotlin.jvm.functions.Function0) onSelect);
                        composer2.updateRememberedValue(clickAction);
                    }
                    kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) clickAction;
                    ComponentsKt.OptionCard(string, null, "\ue2c7", null, null, 0L, 0L, false, onClick, null, composer2, 384, 762);
                    composer2.endReplaceGroup();
                }
                return unit;
            }
        }
    }
}
