/*
 * Holds several suspendable bodies chosen by `variant`. They cover removing a recent database with
 * its keys, moving a database to the front of the recents, navigating to unlock a URI, checking
 * credentials against the open database, and calling a callback depending on two holders. `g`
 * builds a copy through `k` and runs `n` on it. Variants 0 and 1 get their preferences from the
 * value passed to `k`, stored in `subject`. Variants 2 and 3 take `subject` from construction.
 */
package app.renlanix.tasks2

import android.net.Uri
import androidx.datastore.preferences.core.MutablePreferences
import androidx.navigation.NavController
import data.CanvasContext
import org.json.JSONArray
import tech.renlanix.android.RenlaNixApp
import app.raldania.dispatch.DatabaseEditor

/**
 * Suspendable bodies of several call sites in one class; [variant] selects the body that runs.
 */
@Suppress("UNCHECKED_CAST")
class SettingsUpdateContinuation : b8.j_2, i8.e_2 {
    @JvmField
    val variant: Int

    /**
     * This field is mutable because `k` sets it to the preferences value for variants 0 and 1.
     */
    @JvmField
    var subject: Any?

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    constructor(
        subject: Any?,
        first: Any?,
        second: Any?,
        continuation: z7.c_2?,
        variant: Int
    ) : super(2, continuation) {
        this.variant = variant
        this.subject = subject
        this.first = first
        this.second = second
    }

    constructor(
        first: Any?,
        second: Any?,
        continuation: z7.c_2?,
        variant: Int
    ) : super(2, continuation) {
        this.variant = variant
        this.subject = null
        this.first = first
        this.second = second
    }

    override fun g(value: Any?, completion: Any?): Any? {
        val created = k(value, completion as z7.c_2) as SettingsUpdateContinuation
        // Only variant 3 gets a non-Unit result from `n`, a Boolean, and it is returned as is. The
        // listed variants return `Unit`.
        return when (variant) {
            3 -> created.n(Unit)
            0, 1, 2, 4, 5 -> {
                created.n(Unit)
                Unit
            }
            else -> created.n(Unit)
        }
    }

    override fun k(value: Any?, completion: z7.c_2): z7.c_2 {
        val continuation = completion
        return when (variant) {
            0 -> {
                val created = SettingsUpdateContinuation(
                    first as CanvasContext?,
                    second as String?,
                    continuation,
                    0
                )
                created.subject = value
                created
            }
            1 -> {
                val created = SettingsUpdateContinuation(
                    first as CanvasContext?,
                    second as RecentDatabase?,
                    continuation,
                    1
                )
                created.subject = value
                created
            }
            2 -> SettingsUpdateContinuation(
                subject as Uri?,
                first as NavController?,
                second as (() -> Any?)?,
                continuation,
                2
            )
            3 -> SettingsUpdateContinuation(
                subject as RenlaNixApp?,
                first as ByteArray?,
                second as m2.b1_2?,
                continuation,
                3
            )
            else -> SettingsUpdateContinuation(
                subject as (() -> Any?)?,
                first as m2.b1_2?,
                second as m2.b1_2?,
                continuation,
                4
            )
        }
    }

    override fun n(result: Any?): Any? {
        when (variant) {
            0 -> {
                // Forget a recent database together with its stored keys.
                val preferences = subject as MutablePreferences
                w7.y_2.r(result)
                val repository = first as CanvasContext
                val removedName = second as String
                // Filtering by `uri` drops every entry for the removed database. When none
                // matches, the list is written back unchanged.
                val remaining = CanvasContext.parseRecents(
                    repository,
                    preferences[OtpMode.recentDatabases]
                ).filter { it.uri != removedName }
                preferences[OtpMode.recentDatabases] = JSONArray(remaining.map { it.toJson() }).toString()
                val settingsKey = CanvasContext.settingsKey(repository, removedName)
                // The database's settings and history keys are removed too, so re-adding the same
                // database starts with no settings or history.
                preferences.remove(settingsKey)
                val historyKey = CanvasContext.historyKey(repository, removedName)
                preferences.remove(historyKey)
            }
            1 -> {
                // Put the database first in the recents, keeping at most 12 of them.
                val preferences = subject as MutablePreferences
                w7.y_2.r(result)
                val database = second as RecentDatabase
                val others = CanvasContext.parseRecents(
                    first as CanvasContext,
                    preferences[OtpMode.recentDatabases]
                ).filter { it.uri != database.uri }
                // The old copy is removed before prepending, so a re-added database moves to the
                // front instead of appearing twice. With 12 others already stored, the last one
                // falls off.
                val recents = (listOf(database) + others).take(12)
                preferences[OtpMode.recentDatabases] = JSONArray(recents.map { it.toJson() }).toString()
            }
            2 -> {
                w7.y_2.r(result)
                val uri = subject as Uri?
                if (uri != null) {
                    (first as NavController).navigate("unlock?uri=" + Uri.encode(uri.toString()))
                    (second as () -> Any?)()
                }
            }
            3 -> {
                w7.y_2.r(result)
                val current = (subject as RenlaNixApp).vaults.database
                val editor = current?.editor
                // If no database is open or it has no editor, the result is false and
                // `checkCredentials` is not called. Otherwise the text in the second holder and
                // the optional bytes are checked. That Boolean becomes the result of `g`.
                return editor != null && editor.checkCredentials(
                    (second as m2.b1_2).value as String,
                    first as ByteArray?
                )
            }
            4 -> {
                w7.y_2.r(result)
                // The callback runs only when the first holder is null and the second holds false.
                if ((first as m2.b1_2).value == null && !((second as m2.b1_2).value as Boolean)) {
                    (subject as () -> Any?)()
                }
            }
        }
        return Unit
    }
}
