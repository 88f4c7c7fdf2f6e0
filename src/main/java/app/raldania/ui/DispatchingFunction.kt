/*
 * One Consumer1 selects among four behaviours by `kind`, casting `owner`, `context` and the
 * invoked argument to whatever types that branch expects; `index` serves as a clamp limit, a
 * token, a nesting depth or an item position depending on the branch. Kind 0 draws a text run at a
 * clamped scroll offset. Kind 1 purges slot-table entries whose stored value differs from the
 * token and detaches them from the listener's caches. Kind 2 resolves one placeholder match
 * against vault entries, recursing one level deeper. Any other kind lays out and draws a text run
 * at the scrolled position. If the kind is paired with the wrong owner or context types, the casts
 * throw ClassCastException.
 */
package app.raldania.ui

import collection.ResultCache
import collection.SlotTable
import editing.RefreshDatabaseTask
import editing.ScrollableState
import editing.TextLayout
import editing.TextLayoutCache
import format.TextMeasureParams
import app.functions.Consumer1
import geometry.PointerPosition
import app.select.LayoutNodeState
import java.util.Locale
import layout.Canvas
import layout.TextRunKey
import runtime.Listener
import runtime.Registration
import runtime.Subscriber
import runtime.ValueHolder
import text.PageRecord
import text.StringOps
import tracking.Bookkeeping
import app.vault.ReferenceResolver
import app.vault.VaultEntry

class DispatchingFunction(val index: Int, val kind: Int, val owner: Any?, val context: Any?) : Consumer1 {
    /**
     * Fixes kind at 3, which falls through to the else branch below.
     */
    constructor(owner: RefreshDatabaseTask, context: TextRunKey, index: Int) : this(index, kind = 3, owner, context)

    override fun invoke(arg: Any?): Any? {
        when (this.kind) {
            0 -> {
                val it: ScrollOffsetState = this.owner as ScrollOffsetState
                val textRun: TextRunKey = this.context as TextRunKey
                val canvas: Canvas = arg as Canvas
                // Clamps the extent into 0..index; with index 100, an extent of 150 becomes 100
                // and an extent of -5 becomes 0.
                var yOffset: Int = it.metrics.extent.value
                if (yOffset < 0) {
                    yOffset = 0
                }
                if (yOffset > this.index) {
                    yOffset = this.index
                }
                // The negated offset goes to the second coordinate when atStart is set and to the
                // first otherwise; with yOffset 30 and atStart true, the run is drawn at (0, -30).
                val backing: Int = -yOffset
                val y1: Int = if (it.atStart) 0 else backing
                val y2: Int = if (!it.atStart) 0 else backing
                canvas.inDraw = true
                Canvas.drawRun(canvas, textRun, y1, y2)
                canvas.inDraw = false
                return Unit
            }
            1 -> {
                val it: Registration = this.owner as Registration
                val slots: SlotTable = this.context as SlotTable
                val observer: Subscriber = arg as Subscriber
                // Does nothing unless the registration still carries this token, still tracks this
                // exact slot table, and the subscriber is a Listener.
                if (it.token != this.index || slots != it.trackedSlots || observer !is Listener) {
                    return Unit
                }
                // Each metadata word packs eight one-byte slot states; words 0 through size - 2
                // are scanned, so metadata of size 3 scans words 0 and 1.
                val keysArray: LongArray = slots.metadata
                val lastGroup: Int = keysArray.size - 2
                // Metadata with fewer than two words has nothing to scan.
                if (lastGroup < 0) {
                    return Unit
                }
                var idx: Int = 0
                // Walks the control bytes eight slots at a time and drops every entry whose token differs.
                while (true) {
                    var group: Long = keysArray[idx]
                    // A word is examined only when the masked expression differs from the
                    // constant; otherwise all eight of its slots are skipped in one step.
                    if (((group.inv() shl 7) and group and -9187201950435737472L) != -9187201950435737472L) {
                        // Yields 8 for every word before lastGroup and 7 for lastGroup itself;
                        // with lastGroup 1, idx 0 gives (-1).inv() ushr 31 = 0, so 8, and idx 1
                        // gives (0).inv() ushr 31 = 1, so 7.
                        var unusedEntries: Int = 8 - ((idx - lastGroup).inv() ushr 31)
                        var jdxEntry = 0
                        while (jdxEntry < unusedEntries) {
                            // Only slots whose low state byte is below 128 are visited; the shift
                            // at the end of the loop brings the next slot's byte down.
                            if ((group and 255L) < 128L) {
                                // Word index times eight plus the slot position, so word 2, slot 3
                                // maps to entry 19.
                                val absoluteIndex: Int = (idx shl 3) + jdxEntry
                                val delegate: Any? = slots.keys[absoluteIndex]
                                // Entries whose stored value equals the token are kept.
                                val shouldRemove = if (slots.values[absoluteIndex] != this.index) 1 else 0
                                if (shouldRemove != 0) {
                                    val cache: ResultCache = observer.cache
                                    // Before removing an entry, it is detached from the listener's
                                    // cache. A ValueHolder that the cache no longer contains is
                                    // also dropped from the listener's holders and released from
                                    // the registration's tracked cache, if one exists.
                                    Bookkeeping.detach(cache, delegate, it)
                                    if (delegate is ValueHolder) {
                                        if (!cache.contains(delegate)) {
                                            Bookkeeping.removeHolder(observer.holders, delegate)
                                        }
                                        val canvasLock: ResultCache? = it.trackedCache
                                        canvasLock?.release(delegate)
                                    }
                                }
                                if (shouldRemove != 0) {
                                    // Removal happens only after the detach bookkeeping above has
                                    // finished with the key.
                                    slots.removeAt(absoluteIndex)
                                }
                            }
                            group = group shr 8
                            jdxEntry = jdxEntry + 1
                        }
                        // Only the final scanned word yields fewer than eight slots, so this
                        // return ends the walk after that word.
                        if (unusedEntries != 8) {
                            return Unit
                        }
                    }
                    // Reached when a word was skipped by the mask test or fully scanned; stops
                    // after lastGroup.
                    if (idx == lastGroup) {
                        return Unit
                    }
                    idx = idx + 1
                }
            }
            2 -> {
                val resolver: ReferenceResolver = this.owner as ReferenceResolver
                val ownerEntry: VaultEntry = this.context as VaultEntry
                val tokenMatch: PageRecord = arg as PageRecord
                // Group 1 of the placeholder match is the key that decides which case below
                // applies.
                val placeholderKey: String = (tokenMatch.groups().get(1) as String)
                var placeholderText: String?
                if (StringOps.startsWithIgnoreCase(placeholderKey, "REF:", true)) {
                    val refSource: String = placeholderKey.substring(4)
                    val refMatch: PageRecord?
                    refMatch = ReferenceResolver.referencePattern.match(refSource)
                    if (refMatch != null) {
                        val refField: String = (refMatch.groups().get(1) as String).uppercase(Locale.ROOT)
                        val refMode: String = (refMatch.groups().get(2) as String).uppercase(Locale.ROOT)
                        val refValue: String = (refMatch.groups().get(3) as String)
                        // The field letter and mode are upper-cased, but the lookup value is
                        // passed unchanged.
                        val resolvedEntry: VaultEntry? = resolver.findEntry(refMode, refValue)
                        if (resolvedEntry != null) {
                            // Each nested resolution runs one level deeper than this call.
                            val nestedDepth: Int = (this.index + 1)
                            // Each letter selects a field of the referenced entry, and that value
                            // is resolved in that entry's own context. "I" uses the id with
                            // hyphens removed and upper-cased, so an id "ab-cd" becomes "ABCD".
                            // Any other letter yields null.
                            placeholderText = when (refField) {
                                "T" -> resolver.resolvePlaceholders(resolvedEntry.title, resolvedEntry, nestedDepth)
                                "U" -> resolver.resolvePlaceholders(resolvedEntry.username, resolvedEntry, nestedDepth)
                                "A" -> resolver.resolvePlaceholders(resolvedEntry.url, resolvedEntry, nestedDepth)
                                "P" -> resolver.resolvePlaceholders(resolvedEntry.password, resolvedEntry, nestedDepth)
                                "N" -> resolver.resolvePlaceholders(resolvedEntry.notes, resolvedEntry, nestedDepth)
                                "I" -> resolver.resolvePlaceholders(StringOps.replaceText(resolvedEntry.id.toString(), "-", "").uppercase(Locale.ROOT), resolvedEntry, nestedDepth)
                                else -> null
                            }
                        } else {
                            placeholderText = null
                        }
                    } else {
                        placeholderText = null
                    }
                    // A pattern mismatch, a missing entry, an unknown letter or a null resolution
                    // all leave the original matched text in place.
                    if (placeholderText == null) {
                        placeholderText = tokenMatch.rawText()
                    }
                } else if (StringOps.startsWithIgnoreCase(placeholderKey, "S:", true)) {
                    // The custom field name after "S:" is looked up with its case preserved.
                    val customLabel: String = placeholderKey.substring(2)
                    val customValue: String? = ownerEntry.getCustomFieldValue(customLabel)
                    if (customValue != null) {
                        val resolvedText: String? = resolver.resolvePlaceholders(customValue, ownerEntry, (this.index + 1))
                        if (resolvedText != null) {
                            return resolvedText
                        }
                    }
                    // A missing custom field, or one that resolves to null, keeps the raw matched
                    // text.
                    placeholderText = tokenMatch.rawText()
                } else {
                    // Any other key is compared case-insensitively with five built-in field names;
                    // "Password", for example, resolves the owner entry's password, and an unknown
                    // name keeps the raw matched text.
                    val builtInField: String = placeholderKey.uppercase(Locale.ROOT)
                    when (builtInField) {
                        "USERNAME" -> return resolver.resolvePlaceholders(ownerEntry.username, ownerEntry, (this.index + 1))
                        "PASSWORD" -> return resolver.resolvePlaceholders(ownerEntry.password, ownerEntry, (this.index + 1))
                        "NOTES" -> return resolver.resolvePlaceholders(ownerEntry.notes, ownerEntry, (this.index + 1))
                        "TITLE" -> return resolver.resolvePlaceholders(ownerEntry.title, ownerEntry, (this.index + 1))
                        "URL" -> return resolver.resolvePlaceholders(ownerEntry.url, ownerEntry, (this.index + 1))
                        else -> placeholderText = tokenMatch.rawText()
                    }
                }
                return placeholderText
            }
            else -> {
                val owner: RefreshDatabaseTask = this.owner as RefreshDatabaseTask
                val textRun: TextRunKey = this.context as TextRunKey
                val canvas: Canvas = arg as Canvas
                // The owner's position is passed to the layout as its orientation.
                val orientation: Int = owner.position
                val state: ScrollableState = owner.state
                val density: TextMeasureParams = owner.density
                // A missing cache provider value means the layout receives null cached parameters.
                val cache: TextLayoutCache? = owner.cacheProvider.value as TextLayoutCache?
                val snapshot: PointerPosition = TextLayout.layout(canvas, orientation, density, cache?.cachedParams, maxLines = false, textRun.ellipsize)
                // Places the laid-out item vertically, using index as its item position together
                // with the run's line index.
                state.placeItem(LayoutNodeState.Vertical, snapshot, this.index, textRun.lineIndex)
                // Draws at x 0 with y equal to the rounded negated scroll offset, so an offset of
                // 12.6 gives -13.
                Canvas.drawRunAt(canvas, textRun, 0, Math.round((-state.offset.value)))
                return Unit
            }
        }
    }
}
