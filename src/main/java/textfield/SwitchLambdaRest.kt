/*
 * Routes one invoke call to one of many composable or callback bodies, picked by the kind fixed at
 * construction. The values in first and second are cast to whatever that body expects. Most kinds
 * treat o1 as the composer and forward to a screen or widget function. Some also read o2 as a
 * changed-flag word and skip their work when the composer says so. Kind 1 instead fills a text
 * selection menu, kind 22 handles objects leaving a slot list, and kinds 21 and 23 return a layout
 * or draw result rather than Unit. If first or second does not fit its kind, the call fails with a
 * ClassCastException at the cast.
 */
package textfield

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.textclassifier.TextClassification
import app.raldania.kotpass.database.d_2
import app.content.ComponentsKt
import app.content.DialogButtonContent
import app.content.ToastMessage
import app.content.ToastUi
import controls.ControlWidgets
import editor.EditableFieldState
import app.renlanix.actions.EditorScreenKt
import app.renlanix.actions.EntryFieldRows
import editor.ImportSuccess
import app.renlanix.actions.ItemDescriptor
import app.renlanix.actions.VaultScreens
import entries.EntryActions
import functions.BiCallback
import app.functions.Consumer1
import app.functions.Producer
import gestures.GestureLambdas
import handlers.ItemCallback
import hosts.ContentHosts
import icons.ColorSource
import icons.IconResources
import lambdas.ComposableBlock
import lambdas.ComposableBlocks
import lambdas.ComposeJob
import layout.Arrangements
import layout.ColumnPolicies
import layout.ScopedMeasure
import lists.ItemListBuilder
import lists.ItemListBuilderAction
import app.ui2.AlertDialogs
import app.ui2.ButtonFactory
import material.EditorState
import material.TextBlocks
import measure.ResultHolder
import measure.Wrapper
import menu.MenuScope
import menuactions.TextMenuActions
import menuitems.ClassificationResult
import menuitems.TextClassificationItem
import nodes.NodeSetters
import outline.OutlineDrawer
import outline.OutlineScope
import outline.OutlineShape
import previews.ListPreview
import providers.SessionKey
import res.StringResources
import runtime.ComposeUtils
import runtime.Composer2
import runtime.ComposerEmpty
import runtime.ComposerGroup
import runtime.Disposable
import runtime.Handle
import runtime.Registration
import runtime.SlotAnchor
import runtime.SlotOps
import runtime.StateCell
import screens.EntryClick
import screens.UriHandling
import scroll.ScrollModifiers
import semantics.Semantics
import shapes.Shapes
import slots.SlotContent
import snapshots.ListHolder
import snapshots.ListSnapshots
import state.FieldDescriptor
import state.StateReset
import tasks.TaskScope
import tech.renlanix.android.R
import text.PackedRange
import text.Ranges
import theme.AppColors
import app.theme.TextStyles
import ui.Alignments
import ui.ComposeModifier
import ui.EmptyModifier
import ui.Modifiers
import units.Insets
import app.vault.Attachment
import app.vault.BinarySnapshot
import app.vault.GroupNode
import app.vault.VaultEntry
import java.util.ArrayList
import java.util.Locale

// Runs one of several composable and callback bodies, chosen by [kind].
class SwitchLambda(val kind: Int, val first: Any?, val second: Any?) : BiCallback {
    /**
     * Drops the leading Int and keeps kind, first and second as given.
     */
    constructor(unused: Int, kind: Int, first: Any?, second: Any?) : this(kind, first, second)
    /**
     * Builds the kind 6 caption body. The modifier becomes first and the text second, the order in
     * which the kind 6 branch casts them; the trailing Int is ignored.
     */
    constructor(text: String, modifier: ComposeModifier, unused: Int) : this(6, modifier, text)

    /**
     * Kinds 8, 17, 18 and 24, like any number with no branch, fall to the last branch as a
     * ColorSource paint call. Kinds 21 and 23 return from inside the when; every other path
     * returns Unit.
     */
    override fun invoke(o1: Any?, o2: Any?): Any? {
        val unit = Unit
        when (kind) {
            0 -> {
                val composer = o1 as Composer2
                // Kind 0 hosts the stored content block inside the stored modifier; o2 is not
                // read.
                ContentHosts.hostContent(first as ComposeModifier, second as ComposableBlock, composer, ComposeUtils.changedFlags(49))
            }
            1 -> {
                val f = first as FieldState
                val scope = second as TaskScope
                // Kind 1 fills the menu scope in o1 for a text field, using the Context in o2. The
                // Boolean read from enabledFlag is handed only to the default actions at the end.
                val h = o1 as MenuScope
                val ctx = o2 as Context
                val ownerCheck = f.enabledFlag.value as Boolean
                val action = f.currentText()
                val readableText = action?.text
                val range = f.selectionRange
                val res = if (range != null) {
                    val mapping = f.offsetMapping
                    // The selection is one Long, with the start in the high 32 bits and the end in
                    // the low 32. Each half is mapped through the field's offset mapping and
                    // packed again. For (3 shl 32) or 7, the mapped offsets of 3 and 7 are packed.
                    // With no selection, res stays null and no default actions are added.
                    PackedRange(Ranges.pack(mapping.mapOffset((range.packed shr 32).toInt()), mapping.mapOffset((range.packed and 0xFFFFFFFFL).toInt())))
                } else {
                    null
                }
                val stateCheck = f.classifier
                // This handler is invoked on the menu scope exactly once on every path below. So
                // its items always appear, and only their place relative to the classification
                // items changes.
                val editorHandler = d_2(f, scope, ctx, 4)
                val menuLocal = TextMenuLocals.current
                // Classification items are tried only when there is text, a mapped selection, and
                // a classifier that is a SelectionField. In any other case the else branch adds
                // the handler items, plus the defaults when both text and selection exist.
                if (((readableText != null) && (res != null)) && ((stateCheck != null) && (stateCheck is SelectionField))) {
                    val c: SelectionField = stateCheck
                    val startOffset = res.packed
                    val annot = c.anchor
                    val gatekeeper = c.gate
                    var classificationResult: TextClassification? = null
                    // The cached classification is read only while the gate can be entered, and
                    // the gate is left right after. If entry fails, the menu is built as if
                    // nothing were cached.
                    if (gatekeeper.tryEnter()) {
                        // A cached result is reused only when its range and its text both equal
                        // the current ones. A stale cache leaves classificationResult null.
                        val cv = c.lastResult.value as ClassificationValue?
                        if ((cv != null) && (PackedRange.same(startOffset, cv.range)) && (readableText == cv.text)) {
                            classificationResult = cv.classification
                        }
                        gatekeeper.leave(null)
                    }
                    // Without a usable classification, only the handler items and then the
                    // defaults are added.
                    if (classificationResult == null) {
                        editorHandler.invoke(h)
                    } else {
                        // With at least one action, action 0 becomes an item placed ahead of the
                        // handler items. With no actions, index -1 adds one item built from the
                        // classification itself. That needs an icon or a non-empty label, and also
                        // an intent or a click listener; otherwise nothing is added.
                        if (!classificationResult.actions.isEmpty()) {
                            h.items.add(TextClassificationItem(annot, classificationResult, 0))
                        } else if ((classificationResult.icon != null || !TextUtils.isEmpty(classificationResult.label)) && (classificationResult.intent != null || classificationResult.onClickListener != null)) {
                            h.items.add(TextClassificationItem(annot, classificationResult, -1))
                        }
                        editorHandler.invoke(h)
                        val actions = classificationResult.actions
                        val size = actions.size
                        // Actions from index 1 on are added after the handler items, one item
                        // each; index 0 was already added above. Three actions give item 0, then
                        // the handler items, then items 1 and 2.
                        for (index in 0 until size) {
                            val remoteAction = actions[index]
                            if (index > 0) {
                                h.items.add(TextClassificationItem(annot, classificationResult, index))
                            }
                        }
                    }
                    // The default text actions always come last, after every classification and
                    // handler item.
                    TextMenuActions.addDefaults(h, ctx, ownerCheck, readableText, res.packed)
                } else {
                    editorHandler.invoke(h)
                    if ((readableText != null) && (res != null)) {
                        TextMenuActions.addDefaults(h, ctx, ownerCheck, readableText, res.packed)
                    }
                }
            }
            2 -> {
                val composer = o1 as Composer2
                // Kind 2 renders the stored control and its consumer inside the stored modifier.
                ControlWidgets.render(ComposeUtils.changedFlags(1), second as Consumer1, composer, first as ComposeModifier)
            }
            3 -> {
                val builder = first as ItemListBuilder
                val composer = o1 as Composer2
                // Kind 3 asks the stored builder to build the stored list action.
                builder.build(second as ItemListBuilderAction, composer, ComposeUtils.changedFlags(1))
            }
            4 -> {
                val vaultEntry = first as EntryActions
                val colors0 = second as AppColors
                val composer = o1 as Composer2
                val num = o2 as Int
                // o2 is the changed-flag word. Its bit 0, and whether its low two bits differ from
                // 2, decide if the body runs. A value of 2 makes the second test false, so drawing
                // is skipped through skipToGroupEnd; with 0, 1 or 3 the row is drawn.
                if (composer.shouldExecute(num and 1, (num and 3) != 2)) {
                    val mod1 = androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.c_2.b, colors0.background, Shapes.rectangle)
                    var lambda = composer.rememberedValue()
                    // The gesture lambda depends on no input. It is created when the remembered
                    // value is the empty sentinel and reused on every later pass.
                    if (lambda === ComposerEmpty.value) {
                        lambda = GestureLambdas(11)
                        composer.updateRememberedValue(lambda)
                    }
                    val mod2 = Semantics.withSemantics(mod1, false, lambda as Consumer1)
                    // The click action is rebuilt whenever vaultEntry changes, so a new entry
                    // never keeps the old entry's click. The two rememberedValue calls read
                    // successive slots, so their order must stay fixed.
                    val changed = composer.changed(vaultEntry)
                    var action = composer.rememberedValue()
                    if (changed || action === ComposerEmpty.value) {
                        action = EntryClick(vaultEntry, 1)
                        composer.updateRememberedValue(action)
                    }
                    ControlWidgets.renderItem(vaultEntry, mod2, null, null, null, null, null, action as Consumer1, composer, 48)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                val uri = first as Uri
                val invoker = second as Producer
                val composer = o1 as Composer2
                // Kind 5 forwards the stored uri and its producer to the opened-uri handling.
                UriHandling.handleOpenedUri(uri, invoker, composer, ComposeUtils.changedFlags(1))
            }
            6 -> {
                val str = second as String
                val modifier = first as ComposeModifier
                val composer = o1 as Composer2
                // Kind 6 draws the stored text as a caption inside the stored modifier.
                ComponentsKt.Caption(str, modifier, composer, ComposeUtils.changedFlags(1))
            }
            7 -> {
                val toastMsg = first as ToastMessage
                val listener = second as Producer
                val composer = o1 as Composer2
                // Kind 7 renders the stored toast message with its listener.
                ToastUi.RenderToast(toastMsg, listener, composer, ComposeUtils.changedFlags(1))
            }
            9 -> {
                val onTap = first as Producer
                val onLongPress = second as Producer
                val composer = o1 as Composer2
                // Kind 9 draws a button row with the tap producer first and the long-press
                // producer second.
                EntryFieldRows.buttonRow(onTap, onLongPress, composer, ComposeUtils.changedFlags(1))
            }
            10 -> {
                val secrets = first as ListHolder
                val attachments = second as ListHolder
                val composer = o1 as Composer2
                val num = o2 as Int
                if (composer.shouldExecute(num and 1, (num and 3) != 2)) {
                    composer.startGroup(1931805263)
                    var index = 0
                    // Secret rows come first, and every row but the first is preceded by a
                    // divider. The divider and no-divider cases open groups with different keys,
                    // and each group is closed at once.
                    ListSnapshots.current(secrets).items.forEach { item ->
                        val index2 = index + 1
                        val custom = item as BinarySnapshot
                        if (index > 0) {
                            composer.startGroup(1634495068)
                            ComponentsKt.Divider(0f, composer, 0, 1)
                        } else {
                            composer.startGroup(-895011183)
                        }
                        composer.endGroup(false)
                        val key = custom.name
                        val formattedValue = EntryFieldRows.formatSize(custom.size)
                        val changed = composer.changed(custom)
                        var lambda = composer.rememberedValue()
                        // The row callback is rebuilt whenever the item changes. It captures both
                        // the holder and the item.
                        if (changed || (lambda === ComposerEmpty.value)) {
                            lambda = ItemCallback(9, secrets, custom)
                            composer.updateRememberedValue(lambda)
                        }
                        EditorScreenKt.CustomFieldRow(key, formattedValue, lambda as Producer, composer, 0)
                        index = index2
                    }
                    // This closes the group around the secret rows; the attachment rows are
                    // emitted after it, outside that group.
                    composer.endGroup(false)

                    var attachmentIndex = 0
                    ListSnapshots.current(attachments).items.forEach { item ->
                        val index2 = attachmentIndex + 1
                        val attachment = item as Attachment
                        // An attachment gets a divider when it is not the first attachment or the
                        // secrets holder is not empty. For example, with 2 secrets and 1
                        // attachment, dividers go before the second secret and before the
                        // attachment.
                        if ((attachmentIndex > 0) || !secrets.isEmpty()) {
                            composer.startGroup(101604963)
                            ComponentsKt.Divider(0f, composer, 0, 1)
                        } else {
                            composer.startGroup(-1170193334)
                        }
                        composer.endGroup(false)
                        val fileName = attachment.name
                        val fileSize = EntryFieldRows.formatSize(attachment.data.size)
                        val changed = composer.changed(attachment)
                        var lambda = composer.rememberedValue()
                        if (changed || (lambda === ComposerEmpty.value)) {
                            lambda = ItemCallback(10, attachments, attachment)
                            composer.updateRememberedValue(lambda)
                        }
                        EditorScreenKt.CustomFieldRow(fileName, fileSize, lambda as Producer, composer, 0)
                        attachmentIndex = index2
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            11 -> {
                val entry = first as VaultEntry
                val onAutoFill = second as Consumer1
                val composer = o1 as Composer2
                // Kind 11 shows the details of the stored entry and passes the autofill consumer
                // along.
                EntryFieldRows.entryDetails(entry, onAutoFill, composer, ComposeUtils.changedFlags(1))
            }
            12 -> {
                val onLock = first as Producer
                val onReveal = second as Consumer1
                val composer = o1 as Composer2
                // Kind 12 shows the unlock prompt with the lock producer and the reveal consumer.
                EntryFieldRows.unlockPrompt(onLock, onReveal, composer, ComposeUtils.changedFlags(7))
            }
            13 -> {
                val importSuccess = first as ImportSuccess
                val colors = second as AppColors
                val composer = o1 as Composer2
                val num = o2 as Int
                // Kind 13 lists an import summary as chips: the format name, a divider, the entry
                // count, then folder and skipped rows only when their counts are above zero. For
                // 10 entries, no folders and 2 skipped, it shows the format, 10 and 2, the last in
                // colors.warning.
                if (composer.shouldExecute(num and 1, (num and 3) != 2)) {
                    val formatName = StringResources.stringOf(R.string.import_format, composer)
                    val res = importSuccess.result
                    ComponentsKt.IconChip(formatName, null, null, null, res.format.name, 0L, 0L, false, null, null, composer, 0, 1006)
                    ComponentsKt.Divider(0f, composer, 0, 1)
                    val entriesLabel = StringResources.stringOf(R.string.import_entries, composer)
                    val entriesValue = res.entries
                    val skipped = res.skipped
                    ComponentsKt.IconChip(entriesLabel, null, null, null, entriesValue.size.toString(), 0L, 0L, false, null, null, composer, 0, 1006)
                    // Each optional row opens a group in both branches and closes it after. This
                    // keeps the group structure balanced whether or not the row shows.
                    if (res.folderCount() > 0) {
                        composer.startGroup(-309071989)
                        ComponentsKt.Divider(0f, composer, 0, 1)
                        ComponentsKt.IconChip(StringResources.stringOf(R.string.import_folders, composer), null, null, null, res.folderCount().toString(), 0L, 0L, false, null, null, composer, 0, 1006)
                    } else {
                        composer.startGroup(-316165099)
                    }
                    composer.endGroup(false)
                    if ((!skipped.isEmpty())) {
                        composer.startGroup(-308902326)
                        ComponentsKt.Divider(0f, composer, 0, 1)
                        ComponentsKt.IconChip(StringResources.stringOf(R.string.import_skipped, composer), null, null, null, skipped.size.toString(), colors.warning, 0L, false, null, null, composer, 0, 974)
                    } else {
                        composer.startGroup(-316165099)
                    }
                    composer.endGroup(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            14 -> {
                val parts = first as List<Pair<*, *>>
                val colors = second as AppColors
                val composer = o1 as Composer2
                val num = o2 as Int
                // Kind 14 builds a scrollable column by hand for a list of string pairs. Each pair
                // is shown as a label in the title style over a label in the body style with
                // textSecondary.
                if (composer.shouldExecute(num and 1, (num and 3) != 2)) {
                    val layout = ScrollModifiers.rememberState(composer)
                    val mod = ScrollModifiers.scrollable(EmptyModifier.instance, layout, true)
                    val columnPolicy = ColumnPolicies.measurePolicy(Arrangements.top, Alignments.startHorizontal, composer, 0)
                    val key = java.lang.Long.hashCode(composer.compoundKeyHash)
                    val update = composer.currentLocals()
                    val modifier = Modifiers.materialize(composer, mod)
                    val ctor = NodeSetters.factory
                    composer.startReusableNode()
                    // A node is created only while inserting. On later passes the existing node is
                    // reused, and the setters below update it in place.
                    if (composer.inserting) {
                        composer.createNode(ctor)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy, locals, key hash and modifier are applied after the node
                    // is created or reused, and before any child labels.
                    ComposeUtils.applyUpdate(NodeSetters.setMeasurePolicy, columnPolicy, composer)
                    ComposeUtils.applyUpdate(NodeSetters.setLocals, update, composer)
                    val updateSetter = NodeSetters.setKeyHash
                    // The key hash is written only when inserting or when it differs from the
                    // remembered value.
                    if ((composer.inserting || (composer.rememberedValue() != key))) {
                        app.raldania.kotpass.database.header.a_2.s(key, composer, key, updateSetter)
                    }
                    ComposeUtils.applyUpdate(NodeSetters.setModifier, modifier, composer)
                    composer.startGroup(746046119)
                    parts.forEach { mapping ->
                        val platformVal = mapping.first as String
                        val platformName = mapping.second as String
                        val titleStyle = TextStyles.titleStyle
                        TextBlocks.label(platformVal, androidx.compose.foundation.layout.a_2.n(EmptyModifier.instance, 0f, 8f, 0f, 0f, 13), colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 48, 1572864, 65528)
                        val smallStyle = TextStyles.bodyStyle
                        TextBlocks.label(platformName, null, colors.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, smallStyle, composer, 0, 1572864, 65530)
                    }
                    composer.endGroup(false)
                    // endGroup(false) closes the group opened around the labels, and
                    // endGroup(true) pairs with startReusableNode. Dropping either call leaves the
                    // composer's groups unbalanced.
                    composer.endGroup(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            15 -> {
                val group = first as StateCell
                val colors = second as AppColors
                val composer = o1 as Composer2
                val num = o2 as Int
                if (composer.shouldExecute(num and 1, (num and 3) != 2)) {
                    var lambda = composer.rememberedValue()
                    // The dialog producer is remembered once and is not keyed on group. It
                    // therefore keeps the StateCell from the first composition even if a different
                    // one arrives later.
                    if ((lambda === ComposerEmpty.value)) {
                        lambda = EditableFieldState(group, 12)
                        composer.updateRememberedValue(lambda)
                    }
                    // The button content is remembered under a fixed key and built from the
                    // current colors.
                    AlertDialogs.dialog(lambda as Producer, null, false, null, null, null, ComposableBlocks.remember(-386128282, DialogButtonContent(colors, 8), composer), composer, 805306374, 510)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            16 -> {
                val item = first as ItemDescriptor
                val onNav = second as Consumer1
                val composer = o1 as Composer2
                // Kind 16 shows the screen for the stored item descriptor, with the navigation
                // consumer.
                VaultScreens.itemScreen(item, onNav, composer, ComposeUtils.changedFlags(1))
            }
            19 -> {
                val items = first as List<*>
                val others = second as Collection<*>
                val composer = o1 as Composer2
                // Kind 19 previews the stored list next to the other collection.
                ListPreview.show(items, others, composer, ComposeUtils.changedFlags(1))
            }
            20 -> {
                val theme = first as SessionKey
                val target = second as ComposableBlock
                val composer = o1 as Composer2
                // Kind 20 hosts the stored content block under the stored session key.
                ContentHosts.hostProvided(theme, target, composer, ComposeUtils.changedFlags(1))
            }
            21 -> {
                val scope = first as ResultHolder
                val content = second as ComposableBlock
                val composer = o1 as Wrapper
                val constraints = o2 as Insets
                // Kind 21 is a measure block: o1 is the measuring Wrapper and o2 the constraints.
                // The content is subcomposed in a scope that holds the packed constraints, and the
                // layout result is returned instead of Unit.
                val transformed = ScopedMeasure(composer, constraints.packed)
                val entryLambda = SlotContent(3, content, transformed)
                return scope.layout(composer, composer.subcompose(ComposableBlock(-431986394, entryLambda, true), unit), constraints.packed)
            }
            22 -> {
                val composeJob = first as ComposeJob
                val parentHandle = second as Handle
                // Kind 22 handles one object at index o1 of a slot list. ComposerGroup objects are
                // collected on the job. A Disposable, or a Registration whose value is not a
                // SlotAnchor, is first recorded against the parent handle and index, then disposed
                // or released. Any other object, and a Registration holding a SlotAnchor, is left
                // untouched.
                val num = o1 as Int
                if (o2 is ComposerGroup) {
                    composeJob.groups.add(o2)
                } else if (o2 is Registration) {
                    if (!((o2.value is SlotAnchor))) {
                        SlotOps.record(parentHandle, num, o2)
                        composeJob.release(o2)
                    }
                } else if (o2 is Disposable) {
                    SlotOps.record(parentHandle, num, o2)
                    o2.dispose()
                }
            }
            23 -> {
                val shape = first as OutlineShape
                val painter = second as OutlineDrawer
                val composer = o1 as Wrapper
                val density = (o2 as Insets).packed
                // Kind 23 draws the stored shape through the painter with o2's packed value and
                // returns the painter's result rather than Unit.
                return painter.draw(OutlineScope(shape, composer), density)
            }
            25 -> {
                val field = first as FieldDescriptor
                val actions = second as ClassificationResult
                val composer = o1 as Composer2
                // Kind 25 renders icon resources for the stored field and its classification
                // result.
                IconResources.render(field, actions, composer, ComposeUtils.changedFlags(1))
            }
            else -> {
                val cat = first as ColorSource
                val item = second as Drawable
                val composer = o1 as Composer2
                // Every kind without its own branch ends here. Such a kind fails at these casts
                // unless first is a ColorSource and second a Drawable.
                cat.paint(item, composer, ComposeUtils.changedFlags(49))
            }
        }
        return unit
    }
}
