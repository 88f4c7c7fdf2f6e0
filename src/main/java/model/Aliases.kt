/*
 * One alias giving the undo state type the name IdsState.
 */
package model

typealias IdsState = app.vault.UndoState
