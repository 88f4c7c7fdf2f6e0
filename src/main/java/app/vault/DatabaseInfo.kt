package app.vault

/** The open database as the settings' biometric row names it. */
typealias DatabaseInfo = app.renlanix.tasks2.OpenVault
