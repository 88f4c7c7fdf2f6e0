/*
 * Zero-argument callback that writes a group into a MutableState. With $r8$classId 0 it stores the
 * group's id as a String; with any other value it stores the GroupNode itself, unless that group
 * is the recycle bin.
 */
package app.renlanix.actions;

import app.vault.GroupNode;

public final class SelectionLambda implements i8.a_2 {

    public final /* synthetic */ int $r8$classId;

    public final GroupNode group;

    public final androidx.compose.runtime.MutableState selection;

    public /* synthetic */ SelectionLambda(GroupNode group, androidx.compose.runtime.MutableState mutableState, int classId) {
        this.$r8$classId = classId;
        this.group = group;
        this.selection = mutableState;
    }

    @Override
    public final Object a() {
        int classId = this.$r8$classId;
        GroupNode group = this.group;
        Object unit = v7.p_2.a;
        androidx.compose.runtime.MutableState mutableState = this.selection;
        switch (classId) {
            case 0 -> {
                // Stores the String from toString, not the id object, so getId must not return
                // null or this call throws NullPointerException.
                mutableState.setValue(group.getId().toString());
                return unit;
            }
            default -> {
                // For the recycle bin group this does nothing, so the state keeps its previous
                // value.
                if (!group.isRecycleBin()) mutableState.setValue(group);
                return unit;
            }
        }
    }
}
