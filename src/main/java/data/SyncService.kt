/*
 * Aliases only: SyncService is ClipboardController and CanvasContext is storage.LocalStore.
 */
package data

typealias SyncService = common.ClipboardController
typealias CanvasContext = storage.LocalStore
