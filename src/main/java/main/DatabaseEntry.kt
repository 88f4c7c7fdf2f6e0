package main

/** The local copies of an open database, kept under files/backups (TaggedHolder kind 5). */
typealias DatabaseEntry = app.support.TaggedHolder
