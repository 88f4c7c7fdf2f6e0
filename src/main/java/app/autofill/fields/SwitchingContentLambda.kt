package app.autofill.fields

import app.content.Divider
import app.content.OptionCard
import app.content.SymbolIcon
import app.renlanix.actions.Choice
import app.renlanix.actions.SettingsStateReset
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.RecentDatabase
import app.renlanix.tasks2.SyncMode
import tech.renlanix.android.R
import app.theme.AppColors
import m2.*

/**
 * Shared two-argument lambda whose body is chosen by [kind]; the captured values are held in
 * [first], [second] and [third]. The kinds that are not built yet stand in SwitchingContentLambdaRest.kt.
 */
class SwitchingContentLambda : i8.e_2 {
    /**
     * Selects which branch of g runs; each constructor fixes it.
     */
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val third: Any?
    @JvmField val second: Any?

    /**
     * p1 and p2 are cast differently per kind; for composable kinds p1 is the composer and p2 the
     * changed-flags Int. Every branch returns Unit.
     */
    override fun g(p1: Any?, p2: Any?): Any? {
        // This is the sentinel that composer.O() returns when no value has been remembered yet;
        // cached lambdas are rebuilt when they match it.
        val empty = m2.n_2.a
        when (kind) {
            0 -> {
                val databases = first as List<*>
                val colors = second as AppColors
                val selected = third as m2.b1_2
                val composer = p1 as m2.s_2
                val changed = p2 as Int
                // The low bit of changed, together with bits 0-1 not being exactly 2, decides
                // whether this group recomposes; otherwise composer.U() skips it, keeping
                // previously emitted content.
                if (composer.R(changed and 1, (changed and 3) != 2)) {
                    databases.forEachIndexed { index, element ->
                        val database = element as RecentDatabase
                        // Every row but the first gets a divider above it. Both paths open a group
                        // with its own key so the group structure stays stable; composer.p(false)
                        // below closes it.
                        if (index > 0) {
                            composer.Z(858004514)
                            Divider(0.0f, composer, 0, 1)
                        } else {
                            composer.Z(816875243)
                        }
                        composer.p(false)
                        val name = database.name
                        // A row is highlighted when its uri matches the currently selected
                        // database; an entry with the same uri but a different name still counts
                        // as selected.
                        val tint = if (database.uri == (selected.value as RecentDatabase).uri) colors.accent else colors.textPrimary
                        val changedDatabase = composer.f(database)
                        var onClick = composer.O()
                        // The click action is cached across recompositions and rebuilt only when
                        // the database instance changes.
                        if (changedDatabase || onClick === empty) {
                            onClick = SetValueAction(database, selected, 0)
                            composer.j0(onClick)
                        }
                        OptionCard(name, null, "\ue899", null, null, 0L, tint, false, onClick as () -> Any?, null, composer, 384, 698)
                    }
                } else {
                    composer.U()
                }
            }

            14 -> {
                val choice = first as Choice
                val colors = second as AppColors
                val composer = p1 as m2.s_2
                val changed = p2 as Int
                if (composer.R(changed and 1, (changed and 3) != 2)) {
                    // Equality here uses equals, whereas kind 15 matches a choice by reference.
                    if (choice.value == third) {
                        composer.Z(-479851790)
                        SymbolIcon("\ue668", null, u4.a_2.l(20), colors.accent, false, composer, 390, 18)
                    } else {
                        composer.Z(-2005155099)
                    }
                    composer.p(false)
                } else {
                    composer.U()
                }
            }

            15 -> {
                val choices = first as List<*>
                val settings = second as m2.s2_2
                val dialogVisible = third as m2.b1_2
                val composer = p1 as m2.s_2
                val changed = p2 as Int
                if (composer.R(changed and 1, (changed and 3) != 2)) {
                    val title = a.a_2.K(R.string.settings_sync_mode, composer)
                    // 4278221567 is an ARGB long with full alpha, converted to a color and wrapped
                    // as a tint for the icon.
                    val iconColor = f3.h0_2.d(4278221567L)
                    val iconTint = f3.s_2(iconColor)
                    val subtitle: String?
                    if ((settings.value as AppSettings).syncMode != SyncMode.Automatic) {
                        composer.Z(1275182167)
                        composer.p(false)
                        val selectedChoice = choices.firstOrNull {
                            (it as Choice).value === (settings.value as AppSettings).syncMode
                        } as Choice?
                        subtitle = selectedChoice?.label
                    } else {
                        composer.Z(-1621436557)
                        subtitle = a.a_2.K(R.string.sync_automatic_short, composer)
                        composer.p(false)
                    }
                    var onClick = composer.O()
                    // The click action is remembered once without keys and captures the
                    // dialogVisible state holder.
                    if (onClick === empty) {
                        onClick = SettingsStateReset(dialogVisible, 21)
                        composer.j0(onClick)
                    }
                    OptionCard(title, null, "\ueb5a", iconTint, subtitle, 0L, 0L, true, onClick as i8.a_2, null, composer, 113249664, 610)
                } else {
                    composer.U()
                }
            }

        }
        return Unit
    }

    /**
     * General constructor with natural argument order, used by kinds whose captures need no
     * special typing.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }
}
