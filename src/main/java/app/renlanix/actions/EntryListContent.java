/*
 * Bundles everything an entry list body needs so it can be handed over as column content and drawn
 * later. The constructor stores 39 values, among them the vault, the selected entry, MutableState
 * holders for search, dialogs and each entry field, snapshot lists and a map for custom fields,
 * attachments, history and field protection, a Context, a template, colours and a file picker
 * launcher. d forwards all of them unchanged, in constructor order, to
 * EntryRowUtils.EntryListBody, followed by the ColumnScope, Composer and change flags it receives.
 * The states and collections are held by reference, so writes made through them reach every other
 * holder.
 */
package app.renlanix.actions;

import android.content.Context;
import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import java.util.List;

import app.renlanix.tasks2.OpenVault;
import app.theme.KmColors;
import app.vault.EntryTemplate;
import app.vault.VaultEntry;

public final class EntryListContent implements i8.f_2 {
    public final OpenVault vault;
    public final VaultEntry entry;
    public final MutableState searchQuery;
    public final MutableState typeState;
    public final List recentEntries;
    /**
     * A plain boolean captured by value, unlike the states around it, so a later change at the
     * call site is not seen until a new instance is built.
     */
    public final boolean editable;
    public final MutableState sortMenuExpanded;
    public final MutableState showCreateDialog;
    public final MutableState showTrashDialog;
    public final MutableState showDeleteDialog;
    public final List entriesPagingItems;
    public final KmColors colors;
    public final MutableState titleState;
    public final MutableState usernameState;
    /**
     * Snapshot lists, like the map in fieldProtection, are observable by Compose, so edits made
     * through them from EntryListBody trigger recomposition in any reader.
     */
    public final SnapshotStateList customFields;
    public final SnapshotStateList attachments;
    public final SnapshotStateList historyItems;
    public final MutableState passwordVisible;
    public final Context context;
    public final EntryTemplate template;
    public final MutableState passwordState;
    public final MutableState urlState;
    public final MutableState notesState;
    public final MutableState tagsState;
    /**
     * Shared with the creator by reference, so updates made through it are visible to every other
     * holder.
     */
    public final SnapshotStateMap fieldProtection;
    public final MutableState expiryState;
    public final MutableState colorState;
    public final MutableState pinState;
    public final MutableState securityState;
    public final MutableState cardExpiryState;
    public final MutableState cvvState;
    public final MutableState showColorPicker;
    public final MutableState showDatePicker;
    public final MutableState showGeneratorDialog;
    public final MutableState showTemplateMenu;
    public final MutableState showIconPicker;
    public final MutableState savingState;
    public final MutableState changedState;
    public final ActivityResultLauncher filePicker;

    /**
     * Every parameter is stored exactly as given, with no null checks and no copying of the lists,
     * map or states.
     */
    public EntryListContent(OpenVault vault, VaultEntry entry, MutableState searchQuery, MutableState typeState,
            List recentEntries, boolean editable, MutableState sortMenuExpanded, MutableState showCreateDialog,
            MutableState showTrashDialog, MutableState showDeleteDialog, List entriesPagingItems, KmColors colors,
            MutableState titleState, MutableState usernameState, SnapshotStateList customFields, SnapshotStateList attachments,
            SnapshotStateList historyItems, MutableState passwordVisible, Context context, EntryTemplate template,
            MutableState passwordState, MutableState urlState, MutableState notesState, MutableState tagsState,
            SnapshotStateMap fieldProtection, MutableState expiryState, MutableState colorState, MutableState pinState,
            MutableState securityState, MutableState cardExpiryState, MutableState cvvState, MutableState showColorPicker,
            MutableState showDatePicker, MutableState showGeneratorDialog, MutableState showTemplateMenu,
            MutableState showIconPicker, MutableState savingState, MutableState changedState, ActivityResultLauncher filePicker) {
        this.vault = vault;
        this.entry = entry;
        this.searchQuery = searchQuery;
        this.typeState = typeState;
        this.recentEntries = recentEntries;
        this.editable = editable;
        this.sortMenuExpanded = sortMenuExpanded;
        this.showCreateDialog = showCreateDialog;
        this.showTrashDialog = showTrashDialog;
        this.showDeleteDialog = showDeleteDialog;
        this.entriesPagingItems = entriesPagingItems;
        this.colors = colors;
        this.titleState = titleState;
        this.usernameState = usernameState;
        this.customFields = customFields;
        this.attachments = attachments;
        this.historyItems = historyItems;
        this.passwordVisible = passwordVisible;
        this.context = context;
        this.template = template;
        this.passwordState = passwordState;
        this.urlState = urlState;
        this.notesState = notesState;
        this.tagsState = tagsState;
        this.fieldProtection = fieldProtection;
        this.expiryState = expiryState;
        this.colorState = colorState;
        this.pinState = pinState;
        this.securityState = securityState;
        this.cardExpiryState = cardExpiryState;
        this.cvvState = cvvState;
        this.showColorPicker = showColorPicker;
        this.showDatePicker = showDatePicker;
        this.showGeneratorDialog = showGeneratorDialog;
        this.showTemplateMenu = showTemplateMenu;
        this.showIconPicker = showIconPicker;
        this.savingState = savingState;
        this.changedState = changedState;
        this.filePicker = filePicker;
    }

    @Override
    public final Object d(Object p0, Object p1, Object p2) {
        // p0 must be the ColumnScope, p1 the Composer and p2 a boxed Integer; a wrong type throws
        // ClassCastException and a null p2 throws NullPointerException on unboxing.
        ColumnScope it = (ColumnScope) p0;
        Composer composer = (Composer) p1;
        int changed = (Integer) p2;
        // The argument order must match EntryListBody's parameter list exactly: many neighbouring
        // parameters share the type MutableState, so swapping two, say passwordState and urlState,
        // would still compile but bind the wrong state.
        EntryRowUtils.EntryListBody(this.vault, this.entry, this.searchQuery, this.typeState, this.recentEntries,
                this.editable, this.sortMenuExpanded, this.showCreateDialog, this.showTrashDialog,
                this.showDeleteDialog, this.entriesPagingItems, this.colors, this.titleState, this.usernameState,
                this.customFields, this.attachments, this.historyItems, this.passwordVisible, this.context,
                this.template, this.passwordState, this.urlState, this.notesState, this.tagsState,
                this.fieldProtection, this.expiryState, this.colorState, this.pinState, this.securityState,
                this.cardExpiryState, this.cvvState, this.showColorPicker, this.showDatePicker,
                this.showGeneratorDialog, this.showTemplateMenu, this.showIconPicker, this.savingState,
                this.changedState, this.filePicker, it, composer, changed);
        // The same constant is returned on every call; the caller gets no result from the render.
        return v7.p_2.a;
    }
}
