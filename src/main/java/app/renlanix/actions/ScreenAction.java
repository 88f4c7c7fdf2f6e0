/*
 * Composable lambda that draws one of three things depending on the constructor used. A
 * changed-item row, an entry actions bar or a layout block is rendered with the composer, and
 * NoResult is returned. Each constructor fixes kind and stores a subject of the matching type.
 * Because both are final, the casts in invoke match the object that was stored.
 */
package app.renlanix.actions;

import app.functions.TwoArgFunction;
import app.lang.NoResult;
import app.merge.ChangedItem;
import app.model.EntryActions;
import app.runtime.Composer2;
import app.runtime.RecomposeFlags;
import app.ui.ComposeModifier;
import app.widgets.LayoutBlocks;

public final class ScreenAction implements TwoArgFunction {
    // Selects which content is drawn: 0 changed item, 1 entry actions, 2 layout block
    public final int kind;
    public final Object subject;
    public final int intArg;

    /**
     * Kind 0. Here intArg is the second parameter and is passed to ChangedItemRow as a separate
     * argument.
     */
    public ScreenAction(ChangedItem item, int intArg, int unused) {
        this.kind = 0;
        this.subject = item;
        this.intArg = intArg;
    }

    public ScreenAction(EntryActions actions, int intArg) {
        this.kind = 1;
        this.subject = actions;
        this.intArg = intArg;
    }

    /**
     * Kind 2. Here the third parameter, not the second, becomes intArg. The overloads differ only
     * by the type of their first parameter.
     */
    public ScreenAction(ComposeModifier modifier, int unused, int intArg) {
        this.kind = 2;
        this.subject = modifier;
        this.intArg = intArg;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0:
                {
                    ChangedItem item = (ChangedItem) this.subject;
                    Composer2 composer2 = (Composer2) composer;
                    // For kind 0, intArg stays out of the flags, which are always
                    // RecomposeFlags.update(1).
                    int flags = RecomposeFlags.update(1);
                    EntryFieldRows.ChangedItemRow(item, this.intArg, composer2, flags);
                    return NoResult.INSTANCE;
                }
            case 1:
                {
                    EntryActions actions = (EntryActions) this.subject;
                    Composer2 composer2 = (Composer2) composer;
                    // For kind 1, intArg is merged into the flags. For example, intArg 8 gives
                    // update(9), and intArg 1 stays update(1).
                    EntryFieldRows.EntryActionsBar(actions, composer2, RecomposeFlags.update(this.intArg | 1));
                    return NoResult.INSTANCE;
                }
            default:
                {
                    ComposeModifier modifier = (ComposeModifier) this.subject;
                    Composer2 composer2 = (Composer2) composer;
                    // The default branch serves kind 2. intArg is passed as Block's second
                    // argument, separately from the flags.
                    LayoutBlocks.Block(RecomposeFlags.update(1), this.intArg, composer2, modifier);
                    return NoResult.INSTANCE;
                }
        }
    }
}
