package data

/** The undo and redo history of the open database (TaggedHolder kind 16). */
typealias RefCache = app.support.TaggedHolder
