package app.renlanix.tasks2

/** Results the open vault reports to the screens: merged changes, restored changes, a failed save. */
sealed class SyncResult

typealias DatabaseEvent = SyncResult
typealias MergeEvent = Restored

/** Why the open vault was locked. */
enum class LockReason { Background, ScreenOff, Timeout, User }

typealias SessionEvent = LockReason

/** Outcome of a biometric prompt for the password stored with a database. */
sealed class BiometricResult {
    /** The user authenticated and the stored [password] was decrypted. */
    data class Success(val password: String) : BiometricResult()

    /** The key was invalidated, for example by a newly enrolled fingerprint; the stored password is gone. */
    object Invalidated : BiometricResult()

    /** The prompt was dismissed or failed. */
    object Cancelled : BiometricResult()
}

typealias BiometricSuccess = BiometricResult.Success
typealias UnlockSuccess = BiometricResult.Success

typealias DatabaseRepository = DatabaseSession
typealias VaultRepository = DatabaseSession
