package app.renlanix.actions;

import app.vault.GroupNode;

/**
 * Holds one of two click actions, chosen by the class id given at construction. Id 0 selects the
 * group by its id string, any other id selects the group object itself.
 */
public final class SelectionLambda implements i8.a_2 {

    public final /* synthetic */ int $r8$classId;

    public final GroupNode group;

    public final m2.b1_2 selection;

    public /* synthetic */ SelectionLambda(GroupNode group, m2.b1_2 mutableState, int classId) {
        this.$r8$classId = classId;
        this.group = group;
        this.selection = mutableState;
    }

    @Override
    public final Object a() {
        int none = VaultScreens.NONE;
        int classId = this.$r8$classId;
        GroupNode group = this.group;
        v7.p_2 unit = v7.p_2.a;
        m2.b1_2 mutableState = this.selection;
        switch (classId) {
            case 0 -> {
                mutableState.setValue(group.id.toString());
                return unit;
            }
            default -> {
                // Trashed groups are ignored here, so the state keeps its previous value instead
                // of pointing at a group in the trash.
                if (!group.trashed) mutableState.setValue(group);
                return unit;
            }
        }
    }
}
