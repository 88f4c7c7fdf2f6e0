// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the icon, override and memory-protection constants of the KDBX format that its callers name.
package app.raldania.kotpass.constants

/** One of KeePass's standard icons, by its index in the KDBX `IconID` field. */
data class PredefinedIcon(val index: Int) {
    companion object {
        val Key = PredefinedIcon(0)
        val TrashBin = PredefinedIcon(43)
        val Folder = PredefinedIcon(48)
    }
}

/** A group's `EnableAutoType` / `EnableSearching` setting; Inherit is written as `null`. */
enum class GroupOverride { Inherit, Enabled, Disabled }

/** The standard fields that `Meta/MemoryProtection` marks as protected, with their XML element names. */
enum class MemoryProtectionFlag(val xmlName: String) {
    Title("ProtectTitle"),
    UserName("ProtectUserName"),
    Password("ProtectPassword"),
    Url("ProtectURL"),
    Notes("ProtectNotes"),
}
