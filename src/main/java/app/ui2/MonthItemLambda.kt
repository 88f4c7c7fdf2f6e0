/*
 * Renders one lazy-list item of a month calendar, where item index n stands for the month n months
 * after the range's start month. Invoke first folds the composer's change checks for the item and
 * the index into the changed flags. It skips the whole group when nothing changed and the composer
 * can skip. Otherwise it emits a layout node with a top-start alignment policy, the current
 * locals, the composite key hash and the materialized item modifier. It then draws the month
 * inside that node through DatePickerComposables.month, using the captured callbacks and style.
 */
package app.ui2

import app.compose.ComposeUtils
import app.compose.Composer2
import app.foundation.BiasAlignment
import app.functions.Consumer1
import app.functions.Function4
import app.material.CalendarMonthInfo
import app.material.CalendarSource
import app.material.CalendarSourceImpl
import app.material.KeyIdentity
import app.node.NodeSetters
import app.ui.AlignmentKeys
import app.ui.ComposeModifiers
import java.time.Instant
import kotlin.jvm.internal.Lambda

class MonthItemLambda(
    val calendar : CalendarSource,
    val monthRange : CalendarMonthInfo,
    val content : Consumer1,
    val selectedMillis : KeyIdentity,
    val colors : Long?,
    val onSelect: SelectionCallback,
    val handler : DateHandler,
    val flags : MonthStyle,
) : Lambda<Any?>(4), Function4 {
    override fun invoke(
        item: Any?,
        itemIndex: Any?,
        composer: Any?,
        changed: Any?
    ): Any? {
        val item = item as androidx.compose.foundation.lazy.a_2
        val itemIndex = (itemIndex as Number).toInt()
        val composer = composer as Composer2
        val changed = (changed as Number).toInt()

        var localChanged = changed
        // Bits masked by 6 are zero when the caller did not report the item's state, so the
        // composer is asked instead: 4 marks it changed and 2 marks it unchanged.
        if (((changed) and 6) == 0) {
            localChanged = (if (composer.changed(item)) 4 else 2) or changed
        }
        // The index gets the same treatment in the bits masked by 0x30: 32 marks it changed and 16
        // marks it unchanged.
        if (((changed) and 0x30) == 0)
            localChanged = localChanged or (if (composer.changedInt(itemIndex)) 32 else 16)
        // Work is skipped only when the masked flags equal 0x92 and the composer is skipping. For
        // example, changed = 0x92 (item 2, index 16, bit 0x80, bit 0 clear) with skipping true
        // goes straight to skipToGroupEnd.
        if ((localChanged and 0x93) != 0x92 || !composer.isSkipping()) {
            val calendarImpl = calendar as CalendarSourceImpl
            // Items after the first are the months following the start month
            val currentMonth = if (itemIndex > 0) {
                // The start millis are read as a UTC date before months are added. For example, a
                // January start with index 2 gives a March date, which monthOf turns into that
                // month's info.
                calendarImpl.monthOf(
                    Instant.ofEpochMilli(monthRange.startUtcMillis)
                        .atZone(CalendarSourceImpl.utcZone)
                        .toLocalDate()
                        .plusMonths(itemIndex.toLong())
                )
            } else monthRange
            val m = androidx.compose.foundation.lazy.a_2.a(item)
            val boxAlignment = BiasAlignment.measurePolicy(AlignmentKeys.topStart, false)
            val oldIcon = ComposeUtils.currentCompositeKeyHash(composer)
            val fontProvider = composer.currentLocals()
            val animatedContentConfig = ComposeModifiers.materialize(composer, m)
            val clazz = NodeSetters.nodeFactory

            // Opens the reusable node group. A node is created only while inserting; otherwise the
            // existing node is reused. The group is closed by composer.end(true) below.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(clazz)
            } else {
                composer.useNode()
            }

            ComposeUtils.applySetter(
                NodeSetters.setMeasurePolicy, boxAlignment,
                composer
            )

            ComposeUtils.applySetter(
                NodeSetters.setLocals,
                fontProvider, composer
            )

            val from = NodeSetters.setCompositeKeyHash
            // The key hash is applied only while inserting or when the remembered value differs
            // from the current hash.
            if (composer.inserting || composer.rememberedValue() != oldIcon) {
                app.raldania.kotpass.database.header.a_2.s(oldIcon, composer, oldIcon, from)
            }
            ComposeUtils.applySetter(
                NodeSetters.setModifier,
                animatedContentConfig, composer
            )
            val currentlySelected = selectedMillis.millis

            // The selection is read from selectedMillis at each composition, so the month shows
            // the current value.
            DatePickerComposables.month(
                currentMonth, content, currentlySelected,
                colors, onSelect,
                handler,
                flags,
                composer, 221184
            )

            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
