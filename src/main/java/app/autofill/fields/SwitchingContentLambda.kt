/*
 * Draws one of several pieces of vault UI, chosen by the kind fixed at construction, whenever a
 * caller invokes g with a composer and an Int of flags. The three captured values are cast inside
 * g to the types that kind expects, so values of the wrong type fail with a ClassCastException
 * only when g runs, not when the object is built. Most branches first test the flags through
 * composer.R and only call composer.U() when that returns false, while kinds 8, 9 and 16 hand
 * their values straight to one composable. Click callbacks are read back with composer.O(), and
 * only when that returns the empty sentinel, or a key check reports a change, is a new one built
 * and passed to composer.j0.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package app.autofill.fields

import androidx.compose.foundation.layout.LayoutWeightElement
import app.content.ButtonStyle
import app.content.DialogButtonContent
import app.content.Divider
import app.content.OptionCard
import app.content.StyledButton
import app.content.SymbolIcon
import app.renlanix.actions.AttachmentRow
import app.renlanix.actions.Choice
import app.renlanix.actions.ResetAction
import app.renlanix.actions.SettingsStateReset
import app.renlanix.actions.TemplatePicker
import app.renlanix.actions.UnlockScreen
import app.renlanix.tasks2.OpenVault
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.RecentDatabase
import app.renlanix.tasks2.SyncMode
import tech.renlanix.android.R
import app.theme.AppColors
import app.theme.TextStyles
import app.vault.EntryRevision
import app.vault.GroupNode
import app.vault.ReferenceResolver
import app.vault.VaultEntry
import model.resolve
import java.text.DateFormat
import java.util.Date
import java.util.UUID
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
    // The meaning of first, second and third depends on kind: for kind 0 first is the list of
    // recent databases, for kind 12 the vault entry whose history is drawn, for kind 13 the open
    // vault. Each branch of g casts them back to its own types.
    @JvmField val first: Any?
    @JvmField val third: Any?
    @JvmField val second: Any?

    override fun g(p1: Any?, p2: Any?): Any? {
        // Used as an identity sentinel: a value read back with composer.O() that is the same
        // object as empty means no callback has been stored yet, which forces one to be built.
        val empty = m2.n_2.a
        when (kind) {
            0 -> {
                val databases = first as List<*>
                val colors = second as AppColors
                val selected = third as m2.b1_2
                val composer = p1 as m2.s_2
                val changed = p2 as Int
                // Only the low two bits of changed are passed on. For example changed = 2 gives
                // R(0, false), while changed = 3 gives R(1, true). When R returns false, the whole
                // branch does nothing except call composer.U().
                if (composer.R(changed and 1, (changed and 3) != 2)) {
                    databases.forEachIndexed { index, element ->
                        val database = element as RecentDatabase
                        // A divider goes only between rows: for three databases, indexes 1 and 2
                        // each get one and index 0 gets none. Both paths call Z with different
                        // constants and then share the p(false) after the if.
                        if (index > 0) {
                            composer.Z(858004514)
                            Divider(0.0f, composer, 0, 1)
                        } else {
                            composer.Z(816875243)
                        }
                        composer.p(false)
                        val name = database.name
                        // Rows are matched by uri rather than by object identity, so the selected
                        // database is highlighted in accent even when selected.value holds a
                        // different RecentDatabase instance with the same uri.
                        val tint = if (database.uri == (selected.value as RecentDatabase).uri) colors.accent else colors.textPrimary
                        val changedDatabase = composer.f(database)
                        var onClick = composer.O()
                        // The click action is rebuilt when composer.f(database) reports a change
                        // or nothing has been stored yet. Otherwise the stored SetValueAction is
                        // reused, and it keeps pointing at this row's database and the shared
                        // selected holder.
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

            // Lists the entry's revisions. Each row shows the revision's date, an optional revert
            // button, a title and username summary, and which fields differ from the next newer
            // state. restoreRow is captured only by the revert callback.
            12 -> {
                val entry = first as VaultEntry
                val history = entry.history
                val colors = second as AppColors
                val restoreRow = third as m2.b1_2
                val composer = p1 as m2.s_2
                val changed = p2 as Int
                if (composer.R(changed and 1, (changed and 3) != 2)) {
                    w7.l_2.a0(history).forEachIndexed { index, element ->
                        val revision = element as EntryRevision
                        if (index > 0) {
                            composer.Z(781816278)
                            Divider(0.0f, composer, 0, 1)
                        } else {
                            composer.Z(-1536563785)
                        }
                        composer.p(false)
                        // A column padded by 14 is laid out first and the date row is nested
                        // inside it. The p(true) after the revert button and the one at the end of
                        // each iteration follow the two c0 calls in reverse order, row first and
                        // then column.
                        val columnModifier = androidx.compose.foundation.layout.a_2.j(androidx.compose.foundation.layout.c_2.a, 14f)
                        val columnPolicy = m1.q_2.a(m1.i_2.c, y2.c_2.b0, composer, 0)
                        val columnKeyHash = composer.T.hashCode()
                        val columnLocals = composer.l()
                        val columnMaterialized = y2.a_2.c(composer, columnModifier)
                        val factory = x3.j_2.b
                        composer.c0()
                        if (composer.S) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        val setMeasurePolicy = x3.j_2.f
                        m2.b_2.y(setMeasurePolicy, columnPolicy, composer)
                        val setLocals = x3.j_2.e
                        m2.b_2.y(setLocals, columnLocals, composer)
                        val setKeyHash = x3.j_2.g
                        // composer.S is checked first, so a.s is always called when S is true,
                        // whatever O() returns. Otherwise it runs only when the stored value
                        // differs from the current key hash.
                        if (composer.S || composer.O() != columnKeyHash) {
                            app.raldania.kotpass.database.header.a_2.s(columnKeyHash, composer, columnKeyHash, setKeyHash)
                        }
                        val setModifier = x3.j_2.d
                        m2.b_2.y(setModifier, columnMaterialized, composer)
                        val centerVertically = y2.c_2.Z
                        val rowPolicy = m1.b1_2.a(m1.i_2.a, centerVertically, composer, 48)
                        val rowKeyHash = composer.T.hashCode()
                        val rowLocals = composer.l()
                        val modifier = y2.o_2.a
                        val rowMaterialized = y2.a_2.c(composer, modifier)
                        composer.c0()
                        if (composer.S) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        m2.b_2.y(setMeasurePolicy, rowPolicy, composer)
                        m2.b_2.y(setLocals, rowLocals, composer)
                        if (composer.S || composer.O() != rowKeyHash) {
                            app.raldania.kotpass.database.header.a_2.s(rowKeyHash, composer, rowKeyHash, setKeyHash)
                        }
                        m2.b_2.y(setModifier, rowMaterialized, composer)
                        val modifiedAt = revision.modifiedAt
                        val username = revision.username
                        val title = revision.title
                        // Style codes 2 and 3 are DateFormat.MEDIUM for the date and SHORT for the
                        // time, in the default locale. A revision without modifiedAt shows an em
                        // dash rather than failing.
                        val dateText = modifiedAt?.let { DateFormat.getDateTimeInstance(2, 3).format(Date.from(it)) } ?: "\u2014"
                        val dateStyle = TextStyles.itemTitle
                        val dateColor = colors.textPrimary
                        if (!(1.0f > 0.0)) {
                            n1.a_2.a("invalid weight; must be greater than zero")
                        }
                        j2.q6_2.b(
                            dateText, LayoutWeightElement(1.0f, true), dateColor, 0L, 0L, null, 0L, 0, false, 0, 0, dateStyle,
                            composer, 0, 1572864, 65528
                        )
                        // Read-only entries get no revert button. The callback is rebuilt only
                        // when composer.h(revision) reports a change or nothing has been stored
                        // yet.
                        if (!entry.readOnly) {
                            composer.Z(849386051)
                            val revertLabel = a.a_2.K(R.string.action_revert, composer)
                            val changedRevision = composer.h(revision)
                            var onRevert = composer.O()
                            if (changedRevision || onRevert === empty) {
                                onRevert = e1.e_2(13, revision, restoreRow)
                                composer.j0(onRevert)
                            }
                            StyledButton(revertLabel, onRevert as i8.a_2, null, ButtonStyle.Secondary, null, false, 32f, false, composer, 14158848, 52)
                        } else {
                            composer.Z(845750557)
                        }
                        composer.p(false)
                        composer.p(true)
                        // Compare against the next newer revision, or the current entry for the newest one
                        val newerRevision = w7.l_2.P(revision.index + 1, history) as EntryRevision?
                        val newerValues = if (newerRevision != null) {
                            // The order title, username, password, url must match the indexes 0 to
                            // 3 used in the comparisons below. Reordering either side would
                            // compare the wrong fields.
                            listOf(newerRevision.title, newerRevision.username, newerRevision.password, newerRevision.url)
                        } else {
                            listOf(entry.title, entry.username, entry.password, entry.url)
                        }
                        // A label is kept only for a field that differs from the newer state. For
                        // example, if this revision's title equals the newer title but its
                        // password differs, titleLabel becomes null and passwordLabel stays.
                        var titleLabel: String? = a.a_2.K(R.string.field_title, composer)
                        if (title == newerValues[0]) {
                            titleLabel = null
                        }
                        var usernameLabel: String? = a.a_2.K(R.string.field_username, composer)
                        if (username == newerValues[1]) {
                            usernameLabel = null
                        }
                        var passwordLabel: String? = a.a_2.K(R.string.field_password, composer)
                        if (revision.password == newerValues[2]) {
                            passwordLabel = null
                        }
                        var websiteLabel: String? = a.a_2.K(R.string.field_website, composer)
                        if (revision.url == newerValues[3]) {
                            websiteLabel = null
                        }
                        // Keeps the surviving labels in the fixed order title, username, password,
                        // website. In the example above it holds only the password label.
                        val changedFields = arrayOf(titleLabel, usernameLabel, passwordLabel, websiteLabel).filterNotNull()
                        // Blank parts are dropped before joining. Title "Mail" with username "bob"
                        // gives "Mail · bob", title "Mail" with a blank username gives "Mail", and
                        // both blank gives an empty string.
                        val summary = listOf(title, username).filter { it.isNotBlank() }.joinToString(" \u00b7 ")
                        val summaryStyle = TextStyles.itemSubtitle
                        val summaryColor = colors.textSecondary
                        val spacing = 2f
                        j2.q6_2.b(
                            summary, androidx.compose.foundation.layout.a_2.n(modifier, 0.0f, spacing, 0.0f, 0.0f, 13), summaryColor, 0L,
                            0L, null, 0L, 0, false, 0, 0, summaryStyle, composer, 48, 1572864, 65528
                        )
                        // The error-colored line appears only when at least one field changed. It
                        // fills the labels, joined by ", ", into the history_changed_after string
                        // as its single format argument.
                        if (!changedFields.isEmpty()) {
                            composer.Z(-550881033)
                            val changedText = a.a_2.L(
                                R.string.history_changed_after,
                                arrayOf<Any>(changedFields.joinToString(", ")), composer
                            )
                            val changedStyle = TextStyles.caption
                            val changedColor = colors.error
                            j2.q6_2.b(
                                changedText, androidx.compose.foundation.layout.a_2.n(modifier, 0.0f, spacing, 0.0f, 0.0f, 13), changedColor,
                                0L, 0L, null, 0L, 0, false, 0, 0, changedStyle, composer, 48, 1572864, 65528
                            )
                        } else {
                            composer.Z(-555682623)
                        }
                        composer.p(false)
                        composer.p(true)
                    }
                } else {
                    composer.U()
                }
            }

            // Shows a notes card: a caption label, then the entry's notes passed through the
            // resolver, 4 below the label, inside a column padded by 14.
            10 -> {
                val colors = second as AppColors
                val resolver = first as ReferenceResolver
                val entry = third as VaultEntry
                val composer = p1 as m2.s_2
                val changed = p2 as Int
                if (composer.R(changed and 1, (changed and 3) != 2)) {
                    val modifier = y2.o_2.a
                    val paddedModifier = androidx.compose.foundation.layout.a_2.j(modifier, 14f)
                    val measurePolicy = m1.q_2.a(m1.i_2.c, y2.c_2.b0, composer, 0)
                    val compositeKeyHash = composer.T.hashCode()
                    val localMap = composer.l()
                    val materialized = y2.a_2.c(composer, paddedModifier)
                    val factory = x3.j_2.b
                    composer.c0()
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    m2.b_2.y(x3.j_2.f, measurePolicy, composer)
                    m2.b_2.y(x3.j_2.e, localMap, composer)
                    val setter = x3.j_2.g
                    if (composer.S || composer.O() != compositeKeyHash) {
                        app.raldania.kotpass.database.header.a_2.s(compositeKeyHash, composer, compositeKeyHash, setter)
                    }
                    m2.b_2.y(x3.j_2.d, materialized, composer)
                    val notesLabel = a.a_2.K(R.string.field_notes, composer)
                    val labelStyle = TextStyles.caption
                    j2.q6_2.b(notesLabel, null, colors.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, labelStyle, composer, 0, 1572864, 65530)
                    val notes = entry.notes
                    ReferenceResolver.placeholderPattern
                    // The notes are not drawn as stored. They pass through resolver.resolve with
                    // the entry and 0, and the returned text is what appears on screen.
                    val resolvedNotes = resolver.resolve(notes, entry, 0)
                    val bodyStyle = TextStyles.body
                    val textColor = colors.textPrimary
                    j2.q6_2.b(
                        resolvedNotes, androidx.compose.foundation.layout.a_2.n(modifier, 0.0f, 4f, 0.0f, 0.0f, 13), textColor, 0L, 0L,
                        null, 0L, 0, false, 0, 0, bodyStyle, composer, 48, 1572864, 65528
                    )
                    composer.p(true)
                } else {
                    composer.U()
                }
            }

            // Shows a dialog whose buttons come from DialogButtonContent built with colors and
            // kind 4. Dismissing it runs ResetAction on promptDelete and editEntry.
            6 -> {
                val promptDelete = third as m2.b1_2
                val editEntry = first as m2.b1_2
                val colors = second as AppColors
                val composer = p1 as m2.s_2
                val changed = p2 as Int
                if (composer.R(changed and 1, (changed and 3) != 2)) {
                    val changedState = composer.f(promptDelete)
                    var onDismiss = composer.O()
                    // The dismiss action is keyed only on promptDelete. A new editEntry holder
                    // alone does not rebuild it, so the stored action keeps the editEntry it was
                    // built with.
                    if (changedState || onDismiss === empty) {
                        onDismiss = ResetAction(promptDelete, editEntry, 3)
                        composer.j0(onDismiss)
                    }
                    j2.d5_2.f(
                        onDismiss as i8.a_2, null, false,
                        null, null, null,
                        u2.i_2.d(780352443, DialogButtonContent(colors, 4), composer),
                        composer, 805306368, 510
                    )
                } else {
                    composer.U()
                }
            }

            // No flag check here. The templates, the selected template name and the selection
            // callback go straight to TemplatePicker on every call.
            8 -> {
                val templates = first as List<*>
                val selectedTemplate = second as String
                val onSelect = third as i8.c_2
                val composer = p1 as m2.s_2
                TemplatePicker(templates, selectedTemplate, onSelect, composer, m2.b_2.B(1))
            }

            // Passes the attachment's name, raw bytes and click callback straight to
            // AttachmentRow, again without reading p2.
            9 -> {
                val name = first as String
                val data = second as ByteArray
                val onClick = third as i8.a_2
                val composer = p1 as m2.s_2
                AttachmentRow(name, data, onClick, composer, m2.b_2.B(385))
            }

            // Draws a 20-size check icon in accent only for the group whose uuid equals
            // activeUuid. Both paths call Z with different constants before the shared p(false).
            11 -> {
                val group = first as GroupNode
                val activeUuid = third as UUID
                val colors = second as AppColors
                val composer = p1 as m2.s_2
                val changed = p2 as Int
                if (composer.R(changed and 1, (changed and 3) != 2)) {
                    if (group.uuid == activeUuid) {
                        composer.Z(-667259006)
                        SymbolIcon("\ue668", null, u4.a_2.l(20), colors.accent, false, composer, 390, 18)
                    } else {
                        composer.Z(758203509)
                    }
                    composer.p(false)
                } else {
                    composer.U()
                }
            }

            // Shows an option card naming the folder chosen in createInFolder, and clicking it
            // runs SettingsStateReset on modalOpenFolder.
            13 -> {
                val openVault = first as OpenVault
                val createInFolder = third as m2.b1_2
                val modalOpenFolder = second as m2.b1_2
                val composer = p1 as m2.s_2
                val changed = p2 as Int
                if (composer.R(changed and 1, (changed and 3) != 2)) {
                    // createInFolder.value must be a String holding a valid UUID: UUID.fromString
                    // throws IllegalArgumentException otherwise. An id with no matching group
                    // yields null, which leads to the vault-name title.
                    val groupNode = openVault.snapshot.groupsById().get(UUID.fromString(createInFolder.value as String)) as GroupNode?
                    val path = groupNode?.path ?: emptyList()
                    // A group path of ["Work", "Email"] gives "Work › Email". A missing group or
                    // an empty path shows the vault's name instead.
                    val title = if (path.isEmpty()) openVault.name else path.joinToString(" \u203a ")
                    var action = composer.O()
                    // Built only when nothing has been stored yet and never keyed on
                    // modalOpenFolder. A later call with a different holder keeps using the first
                    // action.
                    if (action === empty) {
                        action = SettingsStateReset(modalOpenFolder, 5)
                        composer.j0(action)
                    }
                    OptionCard(title, null, "\ue2c7", null, null, 0L, 0L, true, action as i8.a_2, null, composer, 113246592, 634)
                } else {
                    composer.U()
                }
            }

            // Passes the string and both callbacks straight to UnlockScreen without checking the
            // flags.
            16 -> {
                val value = first as String
                val onUnlock = second as i8.a_2
                val onCancel = third as i8.a_2
                val composer = p1 as m2.s_2
                UnlockScreen(value, onUnlock, onCancel, composer, m2.b_2.B(1))
            }

            // Marks the current option in a choice list with the same check icon used for groups.
            14 -> {
                val choice = first as Choice
                val colors = second as AppColors
                val composer = p1 as m2.s_2
                val changed = p2 as Int
                if (composer.R(changed and 1, (changed and 3) != 2)) {
                    // Compared with == against third, so equal values that are separate objects
                    // still get the check mark.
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

            // Shows the sync mode setting as an option card whose subtitle names the current mode.
            // Clicking it runs SettingsStateReset on dialogVisible.
            15 -> {
                val choices = first as List<*>
                val settings = second as m2.s2_2
                val dialogVisible = third as m2.b1_2
                val composer = p1 as m2.s_2
                val changed = p2 as Int
                if (composer.R(changed and 1, (changed and 3) != 2)) {
                    val title = a.a_2.K(R.string.settings_sync_mode, composer)
                    val iconColor = f3.h0_2.d(4278221567L)
                    val iconTint = f3.s_2(iconColor)
                    val subtitle: String?
                    if ((settings.value as AppSettings).syncMode != SyncMode.Automatic) {
                        composer.Z(1275182167)
                        composer.p(false)
                        // Matched by identity (===) against the current sync mode. If no choice
                        // matches, the subtitle is null and the card shows no mode name.
                        val selectedChoice = choices.firstOrNull {
                            (it as Choice).value === (settings.value as AppSettings).syncMode
                        } as Choice?
                        subtitle = selectedChoice?.label
                    } else {
                        // The Automatic mode does not search choices. It uses the
                        // sync_automatic_short string, so its text can differ from the label of
                        // its choice.
                        composer.Z(-1621436557)
                        subtitle = a.a_2.K(R.string.sync_automatic_short, composer)
                        composer.p(false)
                    }
                    var onClick = composer.O()
                    // Like kind 13, the click action is built once, when nothing has been stored
                    // yet, and is never rebuilt for a new dialogVisible holder.
                    if (onClick === empty) {
                        onClick = SettingsStateReset(dialogVisible, 21)
                        composer.j0(onClick)
                    }
                    OptionCard(title, null, "\ueb5a", iconTint, subtitle, 0L, 0L, true, onClick as app.functions.Producer, null, composer, 113249664, 610)
                } else {
                    composer.U()
                }
            }

        }
        // Kinds without a branch fall through the when, draw nothing and still return Unit.
        return Unit
    }

    // Fixes kind 10. colors goes into second, resolver into first and entry into third, matching
    // the casts in that branch.
    constructor(colors: AppColors, resolver: ReferenceResolver, entry: VaultEntry) {
        this.kind = 10
        this.second = colors
        this.first = resolver
        this.third = entry
    }

    // Fixes kind 6. The delete prompt state is stored in third and the edit state in first, which
    // is the order branch 6 reads them back.
    constructor(promptDelete: m2.b1_2, editEntry: m2.b1_2, colors: AppColors) {
        this.kind = 6
        this.third = promptDelete
        this.first = editEntry
        this.second = colors
    }

    // Accepts any kind. The caller must supply first, second and third in the types that kind's
    // branch casts to, since nothing is checked until g runs.
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }
}
