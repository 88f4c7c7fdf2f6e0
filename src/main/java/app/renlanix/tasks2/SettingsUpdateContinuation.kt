package app.renlanix.tasks2

import android.net.Uri
import data.CanvasContext
import org.json.JSONArray
import tech.renlanix.android.RenlaNixApp
import app.raldania.dispatch.DatabaseEditor

/**
 * Suspendable bodies of several call sites in one class; [variant] selects the body that runs.
 */
@Suppress("UNCHECKED_CAST")
class SettingsUpdateContinuation : b8.j_2, i8.e_2<Any?, Any?, Any?> {
    @JvmField
    val variant: Int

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
        continuation: z7.c_2<Any?>?,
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
        continuation: z7.c_2<Any?>?,
        variant: Int
    ) : super(2, continuation) {
        this.variant = variant
        this.subject = null
        this.first = first
        this.second = second
    }

    override fun g(value: Any?, completion: Any?): Any? {
        // k builds a fresh copy bound to the new completion, so this instance stays reusable and
        // only the copy runs n.
        val created = k(value, completion as z7.c_2<*>) as SettingsUpdateContinuation
        return when (variant) {
            3 -> created.n(Unit)
            // These variants return Unit whatever n returned; variant 3 passes n's result through,
            // so its Boolean reaches the caller.
            0, 1, 2, 4, 5 -> {
                created.n(Unit)
                Unit
            }
            else -> created.n(Unit)
        }
    }

    override fun k(value: Any?, completion: z7.c_2<*>): z7.c_2<Unit> {
        val continuation = completion as z7.c_2<Any?>
        return when (variant) {
            0 -> {
                val created = SettingsUpdateContinuation(
                    first as CanvasContext?,
                    second as String?,
                    continuation,
                    0
                )
                // The incoming value is the preferences object that n reads as subject.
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
                first as k6.z_2?,
                second as i8.a_2<*>?,
                continuation,
                2
            )
            3 -> SettingsUpdateContinuation(
                subject as RenlaNixApp?,
                first as ByteArray?,
                second as m2.b1_2<*>?,
                continuation,
                3
            )
            4 -> SettingsUpdateContinuation(
                subject as i8.a_2<*>?,
                first as m2.b1_2<*>?,
                second as m2.b1_2<*>?,
                continuation,
                4
            )
            5 -> SettingsUpdateContinuation(
                subject as m2.b1_2<*>?,
                first as l6.p_2?,
                second as w2.q_2<*>?,
                continuation,
                5
            )
            else -> {
                val created = SettingsUpdateContinuation(
                    first as r3.w_2?,
                    second as u1.b1_2?,
                    continuation,
                    6
                )
                created.subject = value
                created
            }
        }
    }

    override fun n(result: Any?): Any? {
        // Only variants 0, 1 and 6 read the value passed to k as subject; for the others subject
        // is the value given at construction.
        when (variant) {
            0 -> {
                // Forget a recent database together with its stored keys.
                val preferences = subject as x5.b_2
                // This is called before any work in every variant, so a failure result stops the
                // body before preferences are touched.
                w7.y_2.r(result)
                val repository = first as CanvasContext
                val removedName = second as String
                val remaining = CanvasContext.parseRecents(
                    repository,
                    preferences.c(OtpMode.recentDatabases)
                ).filter { it.name != removedName }
                preferences.d(
                    OtpMode.recentDatabases,
                    JSONArray(remaining.map { it.toJson() }).toString()
                )
                val settingsKey = CanvasContext.settingsKey(repository, removedName)
                // b() is called before each remove, so each of the two removals is preceded by its
                // own b() call.
                preferences.b()
                // The database's settings and history keys are removed too, so re-adding the same
                // name starts with no settings or history.
                preferences.a.remove(settingsKey)
                val historyKey = CanvasContext.historyKey(repository, removedName)
                preferences.b()
                preferences.a.remove(historyKey)
            }
            1 -> {
                // Put the database first in the recents, keeping at most 12 of them.
                val preferences = subject as x5.b_2
                w7.y_2.r(result)
                val database = second as RecentDatabase
                val others = CanvasContext.parseRecents(
                    first as CanvasContext,
                    preferences.c(OtpMode.recentDatabases)
                ).filter { it.name != database.name }
                // The new entry is placed first, so when there are 12 or more others the oldest
                // ones fall off; for example 12 others give 13 and keep 12.
                val recents = (listOf(database) + others).take(12)
                preferences.d(
                    OtpMode.recentDatabases,
                    JSONArray(recents.map { it.toJson() }).toString()
                )
            }
            2 -> {
                w7.y_2.r(result)
                val uri = subject as Uri?
                if (uri != null) {
                    // The URI is encoded as one query value, so its own '?', '&' and '/' cannot
                    // split the route.
                    k6.z_2.b(first as k6.z_2, "unlock?uri=" + Uri.encode(uri.toString()))
                    (second as i8.a_2<*>).a()
                }
            }
            3 -> {
                w7.y_2.r(result)
                val current = (subject as RenlaNixApp).session().currentDatabase
                // Without an open database, or when its dao is not a DatabaseEditor, the check
                // yields false.
                val editor = current?.dao as DatabaseEditor?
                return editor != null && editor.matchesCredentials(
                    (second as m2.b1_2<*>).value as String,
                    first as ByteArray
                )
            }
            4 -> {
                w7.y_2.r(result)
                // a() runs only when the first holder is empty and the second holds false.
                if ((first as m2.b1_2<*>).value == null && !((second as m2.b1_2<*>).value as Boolean)) {
                    (subject as i8.a_2<*>).a()
                }
            }
            5 -> {
                w7.y_2.r(result)
                val entries = (subject as m2.b1_2<*>).value as Set<*>
                val navigator: k6.l0_2 = first as l6.p_2
                val visibleEntries = second as w2.q_2<k6.j_2>
                for (entry in entries) {
                    entry as k6.j_2
                    // An entry is added only if it is in neither list, so repeated runs add no
                    // duplicates.
                    if (!(navigator.b().e.P.value as List<*>).contains(entry) && !visibleEntries.contains(entry)) {
                        navigator.b().c(entry)
                    }
                }
            }
            else -> {
                w7.y_2.r(result)
                val scope = subject as s8.u_2
                val target = first as r3.w_2
                val state = second as u1.b1_2
                // Two jobs are launched in order; only the second job's handle is returned.
                s8.w_2.q(scope, null, u1.g0_2(target, state, null, 1), 1)
                return s8.w_2.q(scope, null, u1.g0_2(target, state, null, 2), 1)
            }
        }
        return Unit
    }
}
