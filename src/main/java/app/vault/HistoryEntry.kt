/*
 * Plain constants naming undoable changes. EntryChange and edit.EditAction are further names for
 * this same enum, so their values compare equal.
 */
package app.vault

/**
 * A change to the open database as the undo history names it (`edit.EditAction` stands for the same
 * type); the step itself, with the database as it was before, is app.raldania.dispatch.DatabaseState.
 */
enum class HistoryEntry {
    MoveEntry,
    RevertEntry,
    MoveToTrash,
    DeletePermanently,
    DeleteGroup,
    ImportEntries,
    EditEntry,
    NewEntry,
}

/** The editor's save as the undo history names it (SaveEntryAction). */
typealias EntryChange = HistoryEntry
