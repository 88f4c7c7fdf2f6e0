/*
 * Reports a group's id to onSelect and then calls onDone, always in that order, so the selection
 * is delivered before onDone runs.
 */
package app.renlanix.actions;

import java.util.UUID;

public final class GroupSelectAction implements app.functions.Producer {
    public final app.vault.GroupNode group;
    public final kotlin.jvm.functions.Function1 onSelect;
    public final kotlin.jvm.functions.Function0 onDone;
    public final int $state;

    public GroupSelectAction(kotlin.jvm.functions.Function1 consumer1, app.vault.GroupNode groupNode, kotlin.jvm.functions.Function0 producer, int i) {
        this.$state = i;
        this.onSelect = consumer1;
        this.group = groupNode;
        this.onDone = producer;
    }

    @Override // app.functions.Producer
    public final Object invoke() {
        UUID uuid;
        switch (this.$state) {
            // States other than 0 call getId directly and therefore need a non-null group.
            default:
                uuid = this.group.getId();
                break;
            case 0:
                app.vault.GroupNode groupNode = this.group;
                // State 0 accepts a null group and reports a null id to onSelect.
                uuid = groupNode != null ? groupNode.getId() : null;
                break;
        }
        this.onSelect.invoke(uuid);
        this.onDone.invoke();
        return kotlin.Unit.INSTANCE;
    }
}
