/*
 * Supplies the starting value for one editor field, chosen by kind, from a VaultEntry that may be
 * null. Each branch reads one property or named custom field, substitutes a default when the entry
 * or the value is null, and returns the result passed through m2.b_2.u. String fields fall back to
 * "", Security falls back to "WPA2" and the type falls back to EntryType.Login. Expiry time and
 * background colour may stay null.
 */
package app.renlanix.actions;

import app.vault.EntryType;
import app.vault.VaultEntry;
import java.time.Instant;

public final class WifiFieldSelector implements i8.a_2 {
    public final int kind;
    public final VaultEntry network;

    public WifiFieldSelector(VaultEntry wifiEntry, int i) {
        this.kind = i;
        this.network = wifiEntry;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                VaultEntry it = this.network;
                // Having no entry and having an entry without a "PIN" field both give "".
                String it2 = it != null ? it.getCustomFieldValue("PIN") : null;
                if (it2 == null) {
                    it2 = "";
                }
                return m2.b_2.u(it2);
            case 1:
                VaultEntry it3 = this.network;
                // The default here is "WPA2", not "", when there is no entry or no "Security"
                // field.
                String it4 = it3 != null ? it3.getCustomFieldValue("Security") : null;
                if (it4 == null) {
                    it4 = "WPA2";
                }
                return m2.b_2.u(it4);
            case 2:
                VaultEntry it5 = this.network;
                // With no entry the type starts as EntryType.Login.
                return m2.b_2.u(it5 != null ? it5.getType() : EntryType.Login);
            case 3:
                VaultEntry it6 = this.network;
                String it7 = it6 != null ? it6.getTitle() : null;
                if (it7 == null) {
                    it7 = "";
                }
                return m2.b_2.u(it7);
            case 4:
                VaultEntry it8 = this.network;
                String it9 = it8 != null ? it8.getUsername() : null;
                if (it9 == null) {
                    it9 = "";
                }
                return m2.b_2.u(it9);
            case 5:
                VaultEntry it10 = this.network;
                String it11 = it10 != null ? it10.getPassword() : null;
                if (it11 == null) {
                    it11 = "";
                }
                return m2.b_2.u(it11);
            case 6:
                // True exactly when network is null; unlike the other kinds, this branch reads
                // nothing from the entry.
                return m2.b_2.u(Boolean.valueOf(this.network == null));
            case 7:
                VaultEntry it12 = this.network;
                String it13 = it12 != null ? it12.getUrl() : null;
                if (it13 == null) {
                    it13 = "";
                }
                return m2.b_2.u(it13);
            case 8:
                VaultEntry it14 = this.network;
                String it15 = it14 != null ? it14.getNotes() : null;
                if (it15 == null) {
                    it15 = "";
                }
                return m2.b_2.u(it15);
            case 9:
                VaultEntry it16 = this.network;
                // Uses the same w7.l_2.T call and ", " separator as TagListFormatter, whose comma
                // split and trim read this text back as tags.
                String it17 = it16 != null ? w7.l_2.T(it16.getTags(), ", ", null, null, null, 62) : null;
                if (it17 == null) {
                    it17 = "";
                }
                return m2.b_2.u(it17);
            case 10:
                VaultEntry it18 = this.network;
                Instant instant = it18 != null ? it18.getExpiresAt() : null;
                // The expiry becomes epoch milliseconds, e.g. Instant.ofEpochSecond(1) gives
                // 1000L; with no entry or no expiry the value is null, not 0.
                return m2.b_2.u(instant != null ? Long.valueOf(instant.toEpochMilli()) : null);
            case 11:
                VaultEntry it19 = this.network;
                // Null rather than a default colour when there is no entry or the entry has no
                // colour.
                return m2.b_2.u(it19 != null ? it19.getBackgroundColor() : null);
            case 12:
                VaultEntry it20 = this.network;
                // This is the text of the "Expiry" custom field, separate from the Instant that
                // kind 10 reads with getExpiresAt.
                String it21 = it20 != null ? it20.getCustomFieldValue("Expiry") : null;
                if (it21 == null) {
                    it21 = "";
                }
                return m2.b_2.u(it21);
            // default covers kind 13 and every other value, and reads the "CVV" custom field.
            default:
                VaultEntry it22 = this.network;
                String it23 = it22 != null ? it22.getCustomFieldValue("CVV") : null;
                if (it23 == null) {
                    it23 = "";
                }
                return m2.b_2.u(it23);
        }
    }
}
