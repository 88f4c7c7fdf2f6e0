/*
 * Holds three suspendable bodies in one class, and `variant` picks which one runs. Variant 0 moves
 * an entry to the front of a per-database history string in preferences. Variant 1 rewrites one
 * recent database through a supplied transform. Variant 2 copies a recent database's key file
 * fields into holders only once. Each body starts through `g`, which builds a fresh copy with `k`
 * and runs `n` on that copy.
 */
package app.renlanix.tasks2

import androidx.datastore.preferences.core.MutablePreferences
import data.CanvasContext
import org.json.JSONArray

/**
 * Suspendable bodies of several call sites in one class; [variant] selects the body that runs.
 */
@Suppress("UNCHECKED_CAST")
class EntryUpdateContinuation : b8.j_2, i8.e_2 {
    @JvmField
    val variant: Int

    /**
     * This field is mutable because `k` fills it after construction. For variants 0 and 1 it
     * becomes the preferences value passed to `k`. For variant 2 it is the database given to the
     * first constructor.
     */
    @JvmField
    var subject: Any?

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    constructor(
        database: RecentDatabase?,
        loaded: m2.b1_2?,
        keyFileUri: m2.b1_2?,
        keyFileName: m2.b1_2?,
        continuation: z7.c_2?
    ) : super(2, continuation) {
        this.variant = 2
        this.subject = database
        this.first = loaded
        this.second = keyFileUri
        this.third = keyFileName
    }

    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        continuation: z7.c_2?,
        variant: Int
    ) : super(2, continuation) {
        this.variant = variant
        this.subject = null
        this.first = first
        this.second = second
        this.third = third
    }

    override fun g(value: Any?, completion: Any?): Any? {
        // The fresh copy runs the body, not this instance. Each call therefore gets its own
        // `subject` while reusing the captured fields.
        val created = k(value, completion as z7.c_2) as EntryUpdateContinuation
        created.n(Unit)
        return Unit
    }

    override fun k(value: Any?, completion: z7.c_2): z7.c_2 {
        val continuation = completion
        return when (variant) {
            0 -> {
                val created = EntryUpdateContinuation(
                    first as CanvasContext?,
                    second as String?,
                    third as String?,
                    continuation,
                    0
                )
                created.subject = value
                created
            }
            1 -> {
                val created = EntryUpdateContinuation(
                    first as CanvasContext?,
                    second as String?,
                    third as i8.c_2?,
                    continuation,
                    1
                )
                created.subject = value
                created
            }
            else -> EntryUpdateContinuation(
                subject as RecentDatabase?,
                first as m2.b1_2?,
                second as m2.b1_2?,
                third as m2.b1_2?,
                continuation
            )
        }
    }

    override fun n(result: Any?): Any? {
        when (variant) {
            0 -> {
                // Put the value first in the per-database history, keeping at most 30 entries.
                val entry = third as String
                val preferences = subject as MutablePreferences
                w7.y_2.r(result)
                val repository = first as CanvasContext
                val databaseName = second as String
                val stored = preferences[CanvasContext.historyKey(repository, databaseName)]
                val previous: List<String> = if (stored != null) {
                    // The history is stored as a comma-joined string. Empty pieces and any older
                    // copy of the entry are dropped. For example, stored "b,a,c" with entry "a"
                    // leaves b,c here, and the line below writes "a,b,c".
                    stored.split(',').filter { it.isNotEmpty() && it != entry }
                } else {
                    emptyList()
                }
                // The limit is applied after prepending, so the new entry always stays and the
                // oldest entries drop off the end.
                preferences[CanvasContext.historyKey(repository, databaseName)] =
                    (listOf(entry) + previous).take(30).joinToString(",")
            }
            1 -> {
                val preferences = subject as MutablePreferences
                w7.y_2.r(result)
                val repository = first as CanvasContext
                val recents = CanvasContext.parseRecents(
                    repository,
                    preferences[OtpMode.recentDatabases]
                )
                val name = second as String
                val transform = third as (RecentDatabase) -> RecentDatabase
                // Only recents whose `uri` equals the given name are replaced by the transform's
                // result. Order and all other entries are kept, and if nothing matches the same
                // list is written back.
                val updated = recents.map { recent ->
                    if (recent.uri == name) transform.invoke(recent) else recent
                }
                preferences[OtpMode.recentDatabases] = JSONArray(updated.map { it.toJson() }).toString()
            }
            2 -> {
                val loaded = first as m2.b1_2
                w7.y_2.r(result)
                val database = subject as RecentDatabase?
                if (database != null) {
                    // The holders are filled only when a database is present and `loaded` is still
                    // false. Setting `loaded` to true last makes later runs leave both holders as
                    // they are.
                    if (!(loaded.value as Boolean)) {
                        (second as m2.b1_2).value = database.keyFileUri
                        (third as m2.b1_2).value = database.keyFileName
                        loaded.value = true
                    }
                }
            }
        }
        return Unit
    }
}
