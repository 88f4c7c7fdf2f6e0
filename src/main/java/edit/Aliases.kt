/*
 * EditAction and UndoRedoState are further names for app.vault types.
 */
package edit

typealias EditAction = app.vault.HistoryEntry
typealias UndoRedoState = app.vault.UndoState
