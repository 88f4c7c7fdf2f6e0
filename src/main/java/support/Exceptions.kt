package support

/** The exception the create path throws when the library gives back no database. */
typealias IllegalModeException = IllegalStateException
