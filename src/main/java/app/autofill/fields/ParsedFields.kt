/*
 * Packs the autofill ids found for username, password and one-time-code fields into a Parcel in a
 * fixed order, along with the web domain, package name and entered values.
 */
package app.autofill.fields

import android.os.Parcel
import android.os.Parcelable
import android.view.autofill.AutofillId
import parcel.ParcelCreator

data class ParsedFields(
    val usernameIds: List<AutofillId>,
    val passwordIds: List<AutofillId>,
    val otpIds: List<AutofillId>,
    val webDomain: String?,
    val packageName: String,
    val usernameValue: String?,
    val passwordValue: String?,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each id list goes out as its size and then its elements, so a reader must read the count
        // first.
        dest.writeInt(usernameIds.size); usernameIds.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(passwordIds.size); passwordIds.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(otpIds.size); otpIds.forEach { dest.writeParcelable(it, flags) }
        // The four strings come after the three lists in this order; writeString accepts the
        // nullable ones.
        dest.writeString(webDomain)
        dest.writeString(packageName)
        dest.writeString(usernameValue)
        dest.writeString(passwordValue)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR = ParcelCreator(7)
    }
}
