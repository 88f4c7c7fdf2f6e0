/*
 * When the class is initialized, builds an int table over ExpiryStatus ordinals and publishes it
 * in the only static field. It also builds tables over EntryType and StrengthLevel that go no
 * further than the static block.
 */
package app.renlanix.actions;

import app.expiry.ExpiryStatus;
import app.vault.EntryType;
import kotlin.enums.EnumEntries;
import passwordgen.StrengthLevel;

public abstract class EnumSwitchMaps {

    public static final int[] $SwitchMap$app$validation$ValidationStatus;

    static {
        // The table length follows ExpiryStatus.values(). Slot 2 gets 1 and slot 1 gets 2; slot 0
        // and any later slot keep 0.
        int[] statusMap = new int[ExpiryStatus.values().length];
        try {
            statusMap[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        // Each write sits in its own try block, so a NoSuchFieldError raised while reading an enum
        // constant skips only that write and leaves the rest of the table filled.
        try {
            ExpiryStatus status = ExpiryStatus.Valid;
            statusMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$validation$ValidationStatus = statusMap;
        // the tables below are filled but never stored
        int[] categoryMap = new int[EntryType.values().length];
        try {
            categoryMap[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            EnumEntries categories = EntryType.getEntries();
            categoryMap[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            EnumEntries categories = EntryType.getEntries();
            categoryMap[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            EnumEntries categories = EntryType.getEntries();
            categoryMap[5] = 4;
        } catch (NoSuchFieldError e) {
        }
        int[] strengthMap = new int[StrengthLevel.values().length];
        try {
            strengthMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            StrengthLevel strength = StrengthLevel.Weak;
            strengthMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            StrengthLevel strength = StrengthLevel.Weak;
            strengthMap[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            StrengthLevel strength = StrengthLevel.Weak;
            strengthMap[3] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
