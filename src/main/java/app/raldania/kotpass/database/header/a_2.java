/*
 * Static helpers called from Java: s does a composer slot write followed by an apply, i builds a
 * string, and q looks up five key codes in order, discarding what flagOf returns.
 */
package app.raldania.kotpass.database.header;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/** Helpers the compiled-form layouts share (a compiler outline; not part of the KeePass library). */
public final class a_2 {
    /** Stores the composite key hash in the slot table and applies it to the node being emitted. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void s(int hash, Composer composer, int value, Function2 setter) {
        // updateRememberedValue comes first, so the slot holds the hash before setter runs.
        composer.updateRememberedValue(hash);
        composer.apply(value, setter);
    }
    /** prefix + number */
    public static String i(String prefix, int number) { return prefix + number; }
    /** Key(code) of five key codes, the results unused (an outline of compose-ui's Key constants, app.input.KeyMetaState). */
    public static void q(int a, int b, int c, int d, int e) { for (int code : new int[] {a, b, c, d, e}) app.keys.KeyCodeFlags.flagOf(code); }
}
