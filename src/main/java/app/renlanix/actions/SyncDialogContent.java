/*
 * Replays one EntryLabels.SecretField call with the seven values stored at construction, its
 * changed mask with bit 0 set, and its default mask unchanged.
 */
package app.renlanix.actions;

/**
 * Restart lambda for EntryLabels.SecretField. It holds the call's arguments so the composable
 * can be invoked again with the same values.
 */
public final class SyncDialogContent implements app.functions.Function2 {
    public final String hint;
    public final String subtitle;
    public final String title;
    public final kotlin.jvm.functions.Function0 onAction;
    public final boolean enabled;
    public final boolean checked;
    public final String tag;
    public final int $changed;
    public final int $default;

    /**
     * Arguments are stored in SecretField's own order; the three Strings or the two booleans could
     * be swapped without any compile error.
     */
    public SyncDialogContent(String str, String str2, String str3, boolean z, boolean z2, kotlin.jvm.functions.Function0 producer, String str4, int i, int i2) {
        this.title = str;
        this.subtitle = str2;
        this.hint = str3;
        this.enabled = z;
        this.checked = z2;
        this.onAction = producer;
        this.tag = str4;
        this.$changed = i;
        this.$default = i2;
    }

    @Override // app.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
        ((Number) obj2).getClass();
        // Bit 0 is Compose's force flag, so $changed 6, for example, becomes 7 and the replay runs
        // even when no argument changed.
        int updateChangedFlags = m2.b_2.updateChangedFlags(this.$changed | 1);
        EntryLabels.SecretField(this.title, this.subtitle, this.hint, this.enabled, this.checked, this.onAction, this.tag, composer2, updateChangedFlags, this.$default);
        return kotlin.Unit.INSTANCE;
    }
}
