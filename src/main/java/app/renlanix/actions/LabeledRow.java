package app.renlanix.actions;

import java.util.UUID;

import runtime.ComposeUtils;
import app.functions.Producer;
import app.vault.DatabaseSettings;

/**
 * Produces the initial MutableState for one database-settings field, chosen by kind. Kind 8 and
 * above yields the templates group UUID.
 */
public final class LabeledRow implements Producer {
    public final int kind;
    public final DatabaseSettings $entry;

    public LabeledRow(DatabaseSettings databaseSettings, int i) {
        this.kind = i;
        this.$entry = databaseSettings;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ComposeUtils.mutableStateOf(this.$entry.getName());
            case 1:
                return ComposeUtils.mutableStateOf(this.$entry.getDescription());
            case 2:
                return ComposeUtils.mutableStateOf(this.$entry.getDefaultUser());
            case 3: {
                int maxItems = this.$entry.getHistoryMaxItems();
                // Negative values and Integer.MAX_VALUE are shown as an empty field
                return ComposeUtils.mutableStateOf(maxItems >= 0 && maxItems != Integer.MAX_VALUE ? String.valueOf(maxItems) : "");
            }
            case 4:
                return ComposeUtils.mutableStateOf(this.$entry.getCipher());
            case 5:
                return ComposeUtils.mutableStateOf(this.$entry.getKdf().getKind());
            case 6:
                return ComposeUtils.mutableStateOf(String.valueOf(this.$entry.getKdf().getIterations()));
            case 7: {
                long memory = this.$entry.getKdf().getMemory();
                long unit = 1024;
                // Shown in units of 1024 * 1024
                return ComposeUtils.mutableStateOf(String.valueOf(memory / unit / unit));
            }
            default: {
                UUID uuid = this.$entry.getTemplatesGroupId();
                // With no templates group set, the state holds null, not an empty string.
                return ComposeUtils.mutableStateOf(uuid != null ? uuid.toString() : null);
            }
        }
    }
}
