/*
 * Replays one EntryLabels.LabeledField call from the values stored at construction, passed in the
 * same positional order. The replay uses a changed mask that forces a rerun and keeps the original
 * default mask.
 */
package app.renlanix.actions;

/**
 * Restart lambda for EntryLabels.LabeledField. It keeps the captured arguments, including the
 * timeout in milliseconds.
 */
public final class ExportDialogContent implements app.functions.Function2 {
    public final kotlin.jvm.functions.Function0 onClick;
    public final String subtitle;
    public final app.functions.Function2 content;
    public final boolean enabled;
    public final long timeoutMillis;
    public final String title;
    public final String tag;
    public final int $changed;
    public final int $default;

    /**
     * Parameter order mirrors LabeledField's, so swapping the String arguments would still compile
     * but would send each value to the wrong slot.
     */
    public ExportDialogContent(String str, String str2, boolean z, long j, kotlin.jvm.functions.Function0 producer, String str3, app.functions.Function2 function2, int i, int i2) {
        this.title = str;
        this.subtitle = str2;
        this.enabled = z;
        this.timeoutMillis = j;
        this.onClick = producer;
        this.tag = str3;
        this.content = function2;
        this.$changed = i;
        this.$default = i2;
    }

    @Override // app.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
        ((Number) obj2).getClass();
        // OR-ing 1 sets bit 0 of the changed mask, Compose's force bit, so the replay is not
        // skipped; for example, $changed 4 becomes 5.
        int updateChangedFlags = m2.b_2.updateChangedFlags(this.$changed | 1);
        EntryLabels.LabeledField(this.title, this.subtitle, this.enabled, this.timeoutMillis, this.onClick, this.tag, this.content, composer2, updateChangedFlags, this.$default);
        return kotlin.Unit.INSTANCE;
    }
}
