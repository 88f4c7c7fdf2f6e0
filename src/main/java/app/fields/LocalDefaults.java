package app.fields;

import app.content.DialogState;
import app.vault.CipherType;
import app.vault.KdfBackend;
import app.renlanix.actions.PresetKind;

/**
 * Default factories for composition locals and remembered state; the variant selects which default
 * is built. Variants 17-28 and the default (the form's states) are built; 0-16 (library locals) stand in
 * LocalDefaultsLib.java.
 */
public final class LocalDefaults implements i8.a_2 {

    public final int variant;

    public LocalDefaults(int v) { this.variant = v; }

    @Override
    public final Object a() {
        switch (variant) {
            case 17: return new DialogState();
            // Text fields start as empty strings, nullable selections start as null.
            case 18: return m2.b_2.u("");
            case 19: return m2.b_2.u("");
            case 20: return m2.b_2.u("");
            case 21: return m2.b_2.u(null);
            case 22: return m2.b_2.u(null);
            case 23: return m2.b_2.u("");
            case 24: return m2.b_2.u("");
            case 25: return m2.b_2.u("");
            case 26: return m2.b_2.u(Boolean.FALSE);
            // Defaults for cipher, security level and key derivation in the form state.
            case 27: return m2.b_2.u(CipherType.ChaCha20);
            case 28: return m2.b_2.u(PresetKind.Balanced);
            default:
                return m2.b_2.u(KdfBackend.Argon2id);
        }
    }
}
