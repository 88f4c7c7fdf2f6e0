package app.renlanix.actions;

import java.util.UUID;

/**
 * Passes the group's id to onSelect, then always runs onDone afterwards.
 */
public final class GroupSelectAction implements app.functions.Function0 {
    public final app.vault.GroupNode group;
    public final app.functions.Function1 onSelect;
    public final app.functions.Function0 onDone;
    public final int $state;

    public GroupSelectAction(app.functions.Function1 consumer1, app.vault.GroupNode groupNode, app.functions.Function0 producer, int i) {
        this.$state = i;
        this.onSelect = consumer1;
        this.group = groupNode;
        this.onDone = producer;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        UUID uuid;
        switch (this.$state) {
            default:
                uuid = this.group.id;
                break;
            case 0:
                app.vault.GroupNode groupNode = this.group;
                // Case 0 allows a null group and selects null. Every other state dereferences the
                // group directly, so it must be non-null there.
                uuid = groupNode != null ? groupNode.id : null;
                break;
        }
        this.onSelect.invoke(uuid);
        this.onDone.invoke();
        return v7.Unit.INSTANCE;
    }
}
