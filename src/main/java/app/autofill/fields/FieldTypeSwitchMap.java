/*
 * Fills a table sized to the number of FieldType constants that maps slots 0, 1 and 2 to case
 * numbers 1, 2 and 3.
 */
package app.autofill.fields;

public abstract class FieldTypeSwitchMap {
    public static final int[] $SwitchMap$app$autofill$fields$FieldType;

    static {
        int[] is = new int[FieldType.values().length];
        // Each assignment has its own try, so a NoSuchFieldError skips only that slot, which then
        // stays 0.
        try {
            FieldType type = FieldType.Username;
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.Username;
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.Username;
            is[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$autofill$fields$FieldType = is;
    }
}
