/*
 * Rebuilds autofill field lists from a parcel in a fixed order. First come three AutofillId lists,
 * each read as a count followed by that many ids, then four strings; the second string becomes
 * empty when null was written.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable
import android.view.autofill.AutofillId
import app.autofill.fields.ParsedFields

/** Reads [ParsedFields] back in the order its writeToParcel writes them (kind 7 is that class). */
class ParcelCreator(val kind: Int) : Parcelable.Creator<ParsedFields> {
    override fun createFromParcel(source: Parcel): ParsedFields {
        val usernameIds = readIds(source)
        val passwordIds = readIds(source)
        val otpIds = readIds(source)
        return ParsedFields(usernameIds, passwordIds, otpIds, source.readString(), source.readString().orEmpty(),
            source.readString(), source.readString())
    }

    /**
     * This readParcelable overload needs API 33. A null id throws at the !!, and a negative count
     * makes List throw IllegalArgumentException.
     */
    private fun readIds(source: Parcel): List<AutofillId> =
        List(source.readInt()) { source.readParcelable(AutofillId::class.java.classLoader, AutofillId::class.java)!! }

    override fun newArray(size: Int): Array<ParsedFields?> = arrayOfNulls(size)
}
