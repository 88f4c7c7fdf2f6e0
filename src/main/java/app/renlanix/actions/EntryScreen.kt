/*
 * Draws the detail view of one vault entry as the body of a column. It shows a header with icon,
 * title and group path, then an expiry status line, and then credential rows chosen by the entry
 * type. Below those come custom fields, notes, tags, rows linking to referenced entries, a
 * broken-reference warning and a modified/history row. Every value is read from the VaultEntry
 * given to EntryScreen. Usernames, passwords and URLs are displayed after
 * ReferenceResolver.resolvePlaceholders, but reference scanning runs on the raw strings.
 * Credential rows are gathered into one list for FieldList, so their screen order is the order in
 * which they are added.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import app.autofill.fields.SwitchingContentLambda
import app.chips.ChipContent
import app.content.ContentSlot
import app.content.EntryHeader
import app.content.Glyph
import app.content.DialogState
import app.renlanix.tasks.ExpiryParser
import app.renlanix.tasks2.OpenVault
import app.theme.KmColors
import app.theme.TextStyles
import app.vault.CustomField
import app.vault.ReferenceResolver
import app.vault.VaultEntry
import java.time.Instant
import java.util.UUID
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import m2.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import y2.d
import model.uuid
import model.customField
import model.lookup
import util.rememberNow
import display.entryTypeGlyph
import display.splitHostPort

/**
 * Holds everything the entry body needs and is invoked as a three-argument function with a
 * ColumnScope, so one instance renders one entry. The vault, navigation, dialog, context and
 * clipboard objects are not used directly here; they are passed on to the row and content objects
 * built in invoke.
 */
class EntryScreen(
    val entry: VaultEntry,
    val colors: KmColors,
    val resolver: ReferenceResolver,
    val actions: k6.z_2,
    val entryUuid: UUID,
    val groupPath: OpenVault,
    val renlaNixApp: RenlaNixApp,
    navigator: m2.b1_2,
    val scope: s8.u_2,
    val dialogHost: DialogState,
    val context: Context,
    val scrollState: m2.b1_2,
    val clipboard: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
    val iconHelper: m2.b1_2,
) : Function3<androidx.compose.foundation.layout.ColumnScope, m2.s_2, Int, Unit> {
    val navigator: m2.s2_2 = navigator

    /**
     * Builds the whole screen in one pass, top to bottom. Each optional section is guarded by its
     * own check on the entry's data, so any section can be absent without affecting the others.
     * The order of sections below is the order on screen.
     */
    override fun invoke(columnScope: androidx.compose.foundation.layout.ColumnScope, composer: m2.s_2, changed: Int) {
        var dirty: Int = changed
        // Raw username, password and URL are captured here and kept unresolved, because the
        // linked-entry and broken-reference checks further down must see the reference syntax
        // itself rather than the resolved text.
        val title: String = entry.title
        val url: String = entry.url
        val password: String = entry.password
        val username: String = entry.username
        val entryType = entry.type
        val history = entry.history
        val expiresAt: Instant? = entry.expiresAt
        val centerVertically = y2.c_2.Z
        if ((dirty and 6) == 0) {
            dirty = dirty or (if (composer.f(columnScope)) 4 else 2)
        }
        if (composer.R(dirty and 1, (dirty and 0x13) != 18)) {
            // sectionSpacing is reused for the tag block padding, and horizontalPadding is reused
            // for the group-path spacing and the linked-entry rows. Changing either value shifts
            // several sections at once.
            val sectionSpacing: Float = 14f
            val headerArrangement = m1.i_2.g(sectionSpacing)
            val horizontalPadding: Float = 4f
            val modifier = y2.o_2.a
            val headerModifier = androidx.compose.foundation.layout.a_2.l(modifier, horizontalPadding, 0.0f, 2)
            val headerPolicy = m1.b1_2.a(headerArrangement, centerVertically, composer, 54)
            val headerHash: Int = composer.T.hashCode()
            val headerLocals = composer.l()
            val headerMaterialized = y2.a_2.c(composer, headerModifier)
            // The constructor and the four setter values fetched here are reused by every layout
            // block in this method: header, column, group path, each linked-entry row and the
            // history row.
            val constructor = x3.j_2.b
            composer.c0()
            if (composer.S) {
                composer.k(constructor)
            } else {
                composer.m0()
            }
            val setMeasurePolicy = x3.j_2.f
            m2.b_2.y(setMeasurePolicy, headerPolicy, composer)
            val setLocals = x3.j_2.e
            m2.b_2.y(setLocals, headerLocals, composer)
            val setHash = x3.j_2.g
            if (composer.S || composer.O() != headerHash) {
                app.raldania.kotpass.database.header.a_2.s(headerHash, composer, headerHash, setHash)
            }
            val setModifier = x3.j_2.d
            m2.b_2.y(setModifier, headerMaterialized, composer)
            // The header glyph comes from entryTypeGlyph for the entry type, and the entry's own
            // iconId is passed alongside it.
            EntryHeader(title, null, 56, entryTypeGlyph(entryType), entry.iconId, null, composer, 384, 34)
            val columnPolicy = m1.q_2.a(m1.i_2.c, y2.c_2.b0, composer, 0)
            val columnHash: Int = composer.T.hashCode()
            val columnLocals = composer.l()
            val columnMaterialized = y2.a_2.c(composer, modifier)
            composer.c0()
            if (composer.S) {
                composer.k(constructor)
            } else {
                composer.m0()
            }
            m2.b_2.y(setMeasurePolicy, columnPolicy, composer)
            m2.b_2.y(setLocals, columnLocals, composer)
            if (composer.S || composer.O() != columnHash) {
                app.raldania.kotpass.database.header.a_2.s(columnHash, composer, columnHash, setHash)
            }
            m2.b_2.y(setModifier, columnMaterialized, composer)
            composer.Z(-260560175)
            // isBlank rather than isEmpty, so a title of only spaces also falls back to the
            // untitled string resource.
            val displayTitle: String = if (title.isBlank()) {
                a.a_2.K(R.string.entry_untitled, composer)
            } else {
                title
            }
            composer.p(false)
            val titleStyle = TextStyles.title
            // The semantics lambda is created only when the read-back value equals empty, and is
            // stored with j0. Later passes reuse the same object instead of allocating a new one.
            var titleSemantics: Any? = composer.O()
            val empty = m2.n_2.a
            if (titleSemantics === empty) {
                titleSemantics = i4.x_2(23)
                composer.j0(titleSemantics)
            }
            j2.q6_2.b(
                displayTitle,
                androidx.compose.ui.platform.a_2.a(
                    f4.n_2.a(modifier, false, titleSemantics as Function1<*, *>),
                    "entry.title",
                ),
                colors.text, 0L, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 1572864, 65528,
            )
            val pathArrangement = m1.i_2.g(horizontalPadding)
            val smallGap: Float = 2f
            val pathModifier = androidx.compose.foundation.layout.a_2.n(modifier, 0.0f, smallGap, 0.0f, 0.0f, 13)
            val pathPolicy = m1.b1_2.a(pathArrangement, centerVertically, composer, 54)
            val pathHash: Int = composer.T.hashCode()
            val pathLocals = composer.l()
            val pathMaterialized = y2.a_2.c(composer, pathModifier)
            composer.c0()
            if (composer.S) {
                composer.k(constructor)
            } else {
                composer.m0()
            }
            m2.b_2.y(setMeasurePolicy, pathPolicy, composer)
            m2.b_2.y(setLocals, pathLocals, composer)
            if (composer.S || composer.O() != pathHash) {
                app.raldania.kotpass.database.header.a_2.s(pathHash, composer, pathHash, setHash)
            }
            m2.b_2.y(setModifier, pathMaterialized, composer)
            // The leading glyph is chosen by entry.isTrashed, so trashed entries show a different
            // symbol before the same path label.
            Glyph(if (entry.isTrashed) "\ue92e" else "\ue2c7", null, u4.a_2.l(16), 0L, false, composer, 384, 26)
            // Prepends groupPath.name and drops it again whenever the entry has its own path.
            // Example: name "Root" with entry.groupPath ["Root","Bank"] gives
            // ["Root","Root","Bank"]. Dropping one element yields "Root › Bank". With an empty
            // entry.groupPath the label is just "Root".
            val label: String = (listOf(groupPath.name) + entry.groupPath)
                .drop(if (entry.groupPath.isNotEmpty()) 1 else 0)
                .joinToString(" › ")
            ButtonFactoryText(label, composer)
            composer.p(true)
            composer.p(true)
            composer.p(true)
            m1.c_2.d(composer, androidx.compose.foundation.layout.c_2.e(modifier, 18f))
            // now is read once and used both for the expiry check below and by the OTP row, so the
            // two agree within one pass.
            val now: Instant = rememberNow(composer)
            // compareTo <= 0 means an entry expiring exactly at now already counts as expired.
            // Example: expiresAt = now − 1s shows the expired line in colors.error. now + 10 days
            // falls to the warning branch, and now + 20 days shows nothing.
            if (expiresAt != null && expiresAt.compareTo(now) <= 0) {
                composer.Z(-2064437717)
                EntryLabels.StatusLine(
                    "\uefd6",
                    a.a_2.L(R.string.entry_expired_on, arrayOf<Any?>(EntryLabels.formatDate(expiresAt)), composer),
                    colors.error,
                    composer,
                    6,
                )
                composer.p(false)
            } else {
                // warn when the entry expires within the next 14 days
                if (expiresAt != null && expiresAt.isBefore(now.plusSeconds(1209600L))) {
                    composer.Z(-2064217462)
                    EntryLabels.StatusLine(
                        "\uefd6",
                        a.a_2.L(R.string.entry_expires_on, arrayOf<Any?>(EntryLabels.formatDate(expiresAt)), composer),
                        colors.warning,
                        composer,
                        6,
                    )
                } else {
                    composer.Z(-2075169142)
                }
                composer.p(false)
            }
            // Collects the credential rows in display order. The list is only handed to FieldList
            // if at least one row was added.
            val rows: ArrayList<Any?> = ArrayList<Any?>()
            // Placeholders are resolved before the emptiness checks, so a field whose placeholders
            // resolve to an empty string gets no row at all.
            val resolvedUsername: String = resolver.resolvePlaceholders(username, entry, 0)
            val resolvedPassword: String = resolver.resolvePlaceholders(password, entry, 0)
            val resolvedUrl: String = resolver.resolvePlaceholders(url, entry, 0)
            // Dispatches on the entry type's ordinal. Ordinal 1 shows username, password, Expiry,
            // CVV and PIN, and ordinal 2 shows username, password and Security. Ordinal 3 shows
            // host, username and password, ordinal 5 adds nothing here, and every other ordinal
            // shows username, password and URL. The last Int given to each CopyableFieldRow
            // differs in every branch, from 0 to 9.
            val typeOrdinal: Int = entryType.ordinal
            if (typeOrdinal != 1) {
                if (typeOrdinal != 2) {
                    if (typeOrdinal != 3) {
                        // For ordinal 5 no credential rows are added; only the OTP row below can
                        // still populate the list.
                        if (typeOrdinal != 5) {
                            composer.Z(-2060926874)
                            // These checks use length > 0, not isBlank. A username or password of
                            // only spaces therefore still gets a row, unlike the custom-field
                            // values checked for the card-style branch.
                            if (resolvedUsername.length > 0) {
                                composer.Z(72066151)
                                rows.add(u2.i_2.d(1749033702, CopyableFieldRow(context, resolvedUsername, renlaNixApp, scope, dialogHost, navigator, entry, 2), composer))
                            } else {
                                composer.Z(-2075169142)
                            }
                            composer.p(false)
                            if (resolvedPassword.length > 0) {
                                composer.Z(72073176)
                                rows.add(u2.i_2.d(-1301055409, CopyableFieldRow(context, resolvedPassword, renlaNixApp, scope, dialogHost, navigator, entry, 3), composer))
                            } else {
                                composer.Z(-2075169142)
                            }
                            composer.p(false)
                            // The URL gets a DetailRow instead of a CopyableFieldRow, and is the
                            // only one here that also receives columnScope.
                            if (resolvedUrl.length > 0) {
                                composer.Z(-2060451613)
                                rows.add(u2.i_2.d(
                                    2131607726,
                                    DetailRow(resolvedUrl, colors, renlaNixApp, navigator, scope, entry, dialogHost, context, columnScope, 1),
                                    composer,
                                ))
                                composer.p(false)
                            } else {
                                composer.Z(-2075169142)
                                composer.p(false)
                            }
                            composer.p(false)
                        } else {
                            composer.Z(72063740)
                            composer.p(false)
                        }
                    } else {
                        composer.Z(-2061686281)
                        // The resolved URL is split into host and port. Only an empty host
                        // suppresses the row; the port is passed to HostRow even when it is empty.
                        val hostAndPort = splitHostPort(resolvedUrl)
                        val host: String = hostAndPort.first as String
                        val port: String = hostAndPort.second as String
                        if (host.length > 0) {
                            composer.Z(72044405)
                            rows.add(u2.i_2.d(1683223239, HostRow(host, port, renlaNixApp, navigator, scope, entry, dialogHost, context), composer))
                        } else {
                            composer.Z(-2075169142)
                        }
                        composer.p(false)
                        // In this branch the username and password rows come after the host row,
                        // so the host appears first in the list.
                        if (resolvedUsername.length > 0) {
                            composer.Z(72050831)
                            rows.add(u2.i_2.d(278686640, CopyableFieldRow(context, resolvedUsername, renlaNixApp, scope, dialogHost, navigator, entry, 0), composer))
                        } else {
                            composer.Z(-2075169142)
                        }
                        composer.p(false)
                        if (resolvedPassword.length > 0) {
                            composer.Z(72057088)
                            rows.add(u2.i_2.d(-66229105, CopyableFieldRow(context, resolvedPassword, renlaNixApp, scope, dialogHost, navigator, entry, 1), composer))
                        } else {
                            composer.Z(-2075169142)
                        }
                        composer.p(false)
                        composer.p(false)
                    }
                } else {
                    composer.Z(-2062335297)
                    if (resolvedUsername.length > 0) {
                        composer.Z(72021357)
                        rows.add(u2.i_2.d(-797951354, CopyableFieldRow(context, resolvedUsername, renlaNixApp, scope, dialogHost, navigator, entry, 8), composer))
                    } else {
                        composer.Z(-2075169142)
                    }
                    composer.p(false)
                    if (resolvedPassword.length > 0) {
                        composer.Z(72027552)
                        rows.add(u2.i_2.d(2092479343, CopyableFieldRow(context, resolvedPassword, renlaNixApp, scope, dialogHost, navigator, entry, 9), composer))
                    } else {
                        composer.Z(-2075169142)
                    }
                    composer.p(false)
                    // Security is only checked for null, so a blank Security value still produces
                    // a TextValueRow. It is shown as plain text rather than through
                    // CopyableFieldRow.
                    val security: String? = entry.customField("Security")
                    if (security == null) {
                        composer.Z(-2061890789)
                    } else {
                        composer.Z(-2061890788)
                        rows.add(u2.i_2.d(1489304875, TextValueRow(security), composer))
                    }
                    composer.p(false)
                    composer.p(false)
                }
            } else {
                composer.Z(-2063754663)
                if (resolvedUsername.length > 0) {
                    composer.Z(71974771)
                    rows.add(u2.i_2.d(2015370703, CopyableFieldRow(context, resolvedUsername, renlaNixApp, scope, dialogHost, navigator, entry, 4), composer))
                } else {
                    composer.Z(-2075169142)
                }
                composer.p(false)
                if (resolvedPassword.length > 0) {
                    composer.Z(71981215)
                    rows.add(u2.i_2.d(47430904, CopyableFieldRow(context, resolvedPassword, renlaNixApp, scope, dialogHost, navigator, entry, 5), composer))
                } else {
                    composer.Z(-2075169142)
                }
                composer.p(false)
                // A blank Expiry value is treated like a missing one. Otherwise the raw string and
                // the result of ExpiryParser.parse are both passed to DetailRow.
                val expirySource: String? = entry.customField("Expiry")
                val expiry: String? = if (expirySource != null && !expirySource.isBlank()) expirySource else null
                if (expiry == null) {
                    composer.Z(-2063228718)
                    composer.p(false)
                } else {
                    composer.Z(-2063228717)
                    val expiryDate = ExpiryParser.parse(expiry)
                    rows.add(u2.i_2.d(
                        -476101196,
                        DetailRow(expiry, expiryDate, colors, renlaNixApp, navigator, scope, entry, dialogHost, context),
                        composer,
                    ))
                    composer.p(false)
                }
                // CVV and PIN follow the same rule as Expiry, where blank means absent. Both are
                // shown through CopyableFieldRow, in the order CVV then PIN.
                val cvvSource: String? = entry.customField("CVV")
                val cvv: String? = if (cvvSource != null && !cvvSource.isBlank()) cvvSource else null
                if (cvv == null) {
                    composer.Z(-2062632774)
                } else {
                    composer.Z(-2062632773)
                    rows.add(u2.i_2.d(-1960280163, CopyableFieldRow(context, cvv, renlaNixApp, scope, dialogHost, navigator, entry, 6), composer))
                }
                composer.p(false)
                val pinSource: String? = entry.customField("PIN")
                val pin: String? = if (pinSource != null && !pinSource.isBlank()) pinSource else null
                if (pin == null) {
                    composer.Z(-2062475046)
                    composer.p(false)
                } else {
                    composer.Z(-2062475045)
                    rows.add(u2.i_2.d(-1705890756, CopyableFieldRow(context, pin, renlaNixApp, scope, dialogHost, navigator, entry, 7), composer))
                    composer.p(false)
                }
                composer.p(false)
            }
            // The OTP row is appended after the type-specific rows for every entry type. It is
            // therefore always the last row in the list when present.
            val otp = entry.otp
            if (otp == null) {
                composer.Z(-2059616164)
                composer.p(false)
            } else {
                composer.Z(-2059616163)
                rows.add(u2.i_2.d(
                    1143124483,
                    DetailRow(otp, entry, renlaNixApp, navigator, scope, dialogHost, context, columnScope, now, colors),
                    composer,
                ))
                composer.p(false)
            }
            // With no rows at all, the credential block is skipped entirely rather than drawing an
            // empty container.
            if (!rows.isEmpty()) {
                composer.Z(-2058120723)
                ContentSlot(
                    null,
                    u2.i_2.d(-520387418, FieldList(0, rows), composer),
                    composer,
                    48,
                    1,
                )
                composer.p(false)
            } else {
                composer.Z(-2075169142)
                composer.p(false)
            }
            // custom fields already shown in the type-specific rows above
            val hiddenKeys: Set<String> = when (entryType.ordinal) {
                // Only ordinals 1 and 2 consume custom fields above, so only they hide keys. A key
                // is hidden even if its value was blank and skipped above. For example, a blank
                // "CVV" on an ordinal-1 entry appears nowhere.
                1 -> setOf("Expiry", "CVV", "PIN")
                2 -> setOf("Security")
                else -> emptySet()
            }
            val visibleFields: ArrayList<CustomField> = ArrayList<CustomField>()
            // Matching is by exact key, so a field named "cvv" in lower case is not hidden and
            // shows in the generic section.
            for (field in entry.customFields) {
                val customField = field as CustomField
                if (!hiddenKeys.contains(customField.key)) {
                    visibleFields.add(customField)
                }
            }
            // The section appears if either list has content. An entry with attachments but no
            // visible custom fields still gets the section, including its 12f spacer.
            if (visibleFields.isEmpty() && entry.attachments.isEmpty()) {
                composer.Z(-2075169142)
                composer.p(false)
            } else {
                composer.Z(-2057690288)
                m1.c_2.d(composer, androidx.compose.foundation.layout.c_2.e(modifier, 12f))
                ContentSlot(
                    null,
                    u2.i_2.d(
                        -826021947,
                        CustomFieldsContent(
                            visibleFields,
                            entry,
                            resolver,
                            renlaNixApp,
                            navigator,
                            scope,
                            dialogHost,
                            context,
                            scrollState,
                            colors,
                            clipboard,
                            iconHelper,
                        ),
                        composer,
                    ),
                    composer,
                    48,
                    1,
                )
                composer.p(false)
            }
            // Notes are drawn only when they contain non-whitespace text. The notes content
            // receives the resolver, so it works with the entry's notes rather than just a plain
            // string.
            if (!entry.notes.isBlank()) {
                composer.Z(-2055859676)
                m1.c_2.d(composer, androidx.compose.foundation.layout.c_2.e(modifier, 12f))
                val notesContent: SwitchingContentLambda = SwitchingContentLambda(colors, resolver, entry)
                ContentSlot(null, u2.i_2.d(-1131656476, notesContent, composer), composer, 48, 1)
                composer.p(false)
            } else {
                composer.Z(-2075169142)
                composer.p(false)
            }
            // Tag chips use 8f spacing in both directions, and the tag block is skipped when the
            // entry has no tags.
            if (!entry.tags.isEmpty()) {
                composer.Z(-2055407851)
                val tagsModifier = androidx.compose.foundation.layout.a_2.n(modifier, smallGap, sectionSpacing, 0.0f, 0.0f, 12)
                val chipSpacing: Float = 8f
                m1.c_2.c(
                    tagsModifier,
                    m1.i_2.g(chipSpacing),
                    m1.i_2.g(chipSpacing),
                    null,
                    0,
                    0,
                    u2.i_2.d(-1679281250, ChipContent(5, entry), composer),
                    composer,
                    1573296,
                    56,
                )
            } else {
                composer.Z(-2075169142)
            }
            composer.p(false)
            // Scans the raw username, password and URL for a reference. Each field contributes at
            // most one linked entry, because find returns only the first match.
            val linkedEntries: ArrayList<VaultEntry> = ArrayList<VaultEntry>()
            for (value in listOf(username, password, url)) {
                val match = ReferenceResolver.REFERENCE_PATTERN.find(value)
                val target: VaultEntry? = if (match == null) {
                    null
                } else {
                    // groupValues[2] is uppercased before lookup and groupValues[3] is passed as
                    // is. A null result means the reference target was not found, and nothing is
                    // added.
                    resolver.lookup(match.groupValues[2].uppercase(), match.groupValues[3])
                }
                if (target != null) {
                    linkedEntries.add(target)
                }
            }
            // Keeps the first occurrence of each uuid and preserves order, because HashSet.add
            // returns false for a repeat. Example: username and password both pointing at the same
            // entry give one link row, not two.
            val seenUuids: HashSet<Any?> = HashSet<Any?>()
            val uniqueLinked: ArrayList<VaultEntry> = ArrayList<VaultEntry>()
            for (linked in linkedEntries) {
                if (seenUuids.add(linked.uuid)) {
                    uniqueLinked.add(linked)
                }
            }
            composer.Z(72257219)
            // Each unique linked entry gets its own clickable row with rounded corners. The click
            // handler is rebuilt only when invalid is true or the value read back equals empty;
            // otherwise the stored one is reused.
            for (linked in uniqueLinked) {
                val rowGap: Float = 12f
                val linkModifier =                     androidx.compose.foundation.layout.a_2.n(modifier, 0.0f, rowGap, 0.0f, 0.0f, 13)
                        .d(androidx.compose.foundation.layout.c_2.a)
                    .clip(RoundedCornerShape(rowGap.dp))
                val invalid: Boolean = composer.h(actions) or composer.h(linked)
                var onClick: Any? = composer.O()
                if (invalid || onClick === empty) {
                    onClick = e1.e_2(11, actions, linked)
                    composer.j0(onClick)
                }
                val rowModifier = androidx.compose.foundation.layout.a_2.k(
                    androidx.compose.foundation.a_2.e(linkModifier, false, null, null, onClick as Function0<*>, 15),
                    horizontalPadding,
                    6,
                )
                val rowPolicy = m1.b1_2.a(m1.i_2.g(8f), centerVertically, composer, 54)
                val rowHash: Int = composer.T.hashCode()
                val rowLocals = composer.l()
                val rowMaterialized = y2.a_2.c(composer, rowModifier)
                composer.c0()
                if (composer.S) {
                    composer.k(constructor)
                } else {
                    composer.m0()
                }
                m2.b_2.y(setMeasurePolicy, rowPolicy, composer)
                m2.b_2.y(setLocals, rowLocals, composer)
                if (composer.S || composer.O() != rowHash) {
                    app.raldania.kotpass.database.header.a_2.s(rowHash, composer, rowHash, setHash)
                }
                m2.b_2.y(setModifier, rowMaterialized, composer)
                Glyph("\ue250", null, u4.a_2.l(18), colors.accent, false, composer, 390, 18)
                // The row text is the entry_linked_to string filled with the linked entry's title.
                // It takes the remaining width after the glyph.
                val linkedText: String = a.a_2.L(R.string.entry_linked_to, arrayOf<Any?>(linked.title), composer)
                if (!(1.0f > 0.0f)) {
                    n1.a_2.a("invalid weight; must be greater than zero")
                }
                j2.q6_2.b(
                    linkedText, LayoutWeightElement(1.0f, true), colors.accent, 0L, 0L, null, 0L, 0, false, 0, 0,
                    TextStyles.caption, composer, 0, 1572864, 65528,
                )
                composer.p(true)
            }
            composer.p(false)
            // Unlike the link scan above, findAll checks every reference in each field. A field
            // whose first reference resolves but whose second does not still triggers the warning.
            val hasBrokenReference: Boolean = listOf(username, password, url).any { value ->
                ReferenceResolver.REFERENCE_PATTERN.findAll(value).any { match ->
                    resolver.lookup(match.groupValues[2].uppercase(), match.groupValues[3]) == null
                }
            }
            if (hasBrokenReference) {
                composer.Z(-2054302174)
                EntryLabels.StatusLine(
                    "\uf083",
                    a.a_2.K(R.string.entry_broken_reference, composer),
                    colors.warning,
                    composer,
                    6,
                )
                composer.p(false)
            } else {
                composer.Z(-2075169142)
                composer.p(false)
            }
            // The history row always shows the modified date. Only its click target depends on
            // whether history exists.
            val historyModifier =                 androidx.compose.foundation.layout.a_2.n(modifier, 0.0f, 12f, 0.0f, 24f, 5)
                    .d(androidx.compose.foundation.layout.c_2.a)
                .clip(RoundedCornerShape(8f.dp))
            val clickModifier: y2.r_2
            // With no history the row uses the plain modifier, so it is not clickable. In that
            // case no NavigateAction is created.
            if (!history.isEmpty()) {
                composer.Z(72288614)
                // The handler is rebuilt when invalid is set or the read-back value equals empty,
                // mirroring the linked-entry rows but keyed on entryUuid.
                val invalid: Boolean = composer.h(actions) or composer.h(entryUuid)
                var onClick: Any? = composer.O()
                if (invalid || onClick === empty) {
                    onClick = NavigateAction(actions, entryUuid, 0)
                    composer.j0(onClick)
                }
                clickModifier = androidx.compose.foundation.a_2.e(modifier, false, null, null, onClick as Function0<*>, 15)
                composer.p(false)
            } else {
                composer.Z(72290240)
                composer.p(false)
                clickModifier = modifier
            }
            val historyRowModifier = androidx.compose.foundation.layout.a_2.k(historyModifier.d(clickModifier), smallGap, 6)
            val historyPolicy = m1.b1_2.a(m1.i_2.g(10f), centerVertically, composer, 54)
            val historyHash: Int = composer.T.hashCode()
            val historyLocals = composer.l()
            val historyMaterialized = y2.a_2.c(composer, historyRowModifier)
            composer.c0()
            if (composer.S) {
                composer.k(constructor)
            } else {
                composer.m0()
            }
            m2.b_2.y(setMeasurePolicy, historyPolicy, composer)
            m2.b_2.y(setLocals, historyLocals, composer)
            if (composer.S || composer.O() != historyHash) {
                app.raldania.kotpass.database.header.a_2.s(historyHash, composer, historyHash, setHash)
            }
            m2.b_2.y(setModifier, historyMaterialized, composer)
            Glyph("\ue8b3", null, u4.a_2.l(18), 0L, false, composer, 390, 26)
            // Example: with three history items the text is the entry_modified string, then " · ",
            // then entry_history_count filled with 3. With none, only the modified text remains.
            var modifiedText: String =
                a.a_2.L(R.string.entry_modified, arrayOf<Any?>(EntryLabels.formatDate(entry.modifiedAt)), composer)
            if (!history.isEmpty()) {
                composer.Z(1150338254)
                modifiedText = modifiedText + " · " +
                    a.a_2.L(R.string.entry_history_count, arrayOf<Any?>(history.size), composer)
            } else {
                composer.Z(1150340965)
            }
            composer.p(false)
            if (!(1.0f > 0.0f)) {
                n1.a_2.a("invalid weight; must be greater than zero")
            }
            j2.q6_2.b(
                modifiedText,
                LayoutWeightElement(1.0f, true),
                colors.textMuted,
                0L,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                TextStyles.caption,
                composer,
                0,
                1572864,
                65528,
            )
            // The trailing glyph appears only when history exists, matching the row being
            // clickable in that same case.
            if (!history.isEmpty()) {
                composer.Z(1150347354)
                Glyph("\ue5cc", null, u4.a_2.l(20), colors.textFaint, false, composer, 390, 18)
            } else {
                composer.Z(1279127333)
            }
            composer.p(false)
            composer.p(true)
        } else {
            composer.U()
        }
    }

    /**
     * Draws the group-path label in the muted caption style.
     */
    private fun ButtonFactoryText(label: String, composer: m2.s_2) {
        j2.q6_2.b(label, null, colors.textMuted, 0L, 0L, null, 0L, 0, false, 0, 0, TextStyles.caption, composer, 0, 1572864, 65530)
    }
}
