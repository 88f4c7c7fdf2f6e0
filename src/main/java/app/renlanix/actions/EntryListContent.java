package app.renlanix.actions;

import android.content.Context;

import java.util.List;

import app.renlanix.tasks2.OpenVault;
import app.theme.KmColors;
import app.vault.EntryTemplate;
import app.vault.VaultEntry;

/**
 * Lambda with three arguments that passes all captured editor and list state on to
 * EntryRowUtils.EntryListBody.
 */
public final class EntryListContent implements i8.f_2 {
    public final OpenVault vault;
    public final VaultEntry entry;
    public final m2.b1_2 searchQuery;
    public final m2.b1_2 typeState;
    public final List recentEntries;
    public final boolean editable;
    public final m2.b1_2 sortMenuExpanded;
    public final m2.b1_2 showCreateDialog;
    public final m2.b1_2 showTrashDialog;
    public final m2.b1_2 showDeleteDialog;
    public final List entriesPagingItems;
    public final KmColors colors;
    public final m2.b1_2 titleState;
    public final m2.b1_2 usernameState;
    public final w2.q_2 customFields;
    public final w2.q_2 attachments;
    public final w2.q_2 historyItems;
    public final m2.b1_2 passwordVisible;
    public final Context context;
    public final EntryTemplate template;
    public final m2.b1_2 passwordState;
    public final m2.b1_2 urlState;
    public final m2.b1_2 notesState;
    public final m2.b1_2 tagsState;
    public final w2.t_2 fieldProtection;
    public final m2.b1_2 expiryState;
    public final m2.b1_2 colorState;
    public final m2.b1_2 pinState;
    public final m2.b1_2 securityState;
    public final m2.b1_2 cardExpiryState;
    public final m2.b1_2 cvvState;
    public final m2.b1_2 showColorPicker;
    public final m2.b1_2 showDatePicker;
    public final m2.b1_2 showGeneratorDialog;
    public final m2.b1_2 showTemplateMenu;
    public final m2.b1_2 showIconPicker;
    public final m2.b1_2 savingState;
    public final m2.b1_2 changedState;
    public final c.g_2 filePicker;

    public EntryListContent(OpenVault vault, VaultEntry entry, m2.b1_2 searchQuery, m2.b1_2 typeState,
            List recentEntries, boolean editable, m2.b1_2 sortMenuExpanded, m2.b1_2 showCreateDialog,
            m2.b1_2 showTrashDialog, m2.b1_2 showDeleteDialog, List entriesPagingItems, KmColors colors,
            m2.b1_2 titleState, m2.b1_2 usernameState, w2.q_2 customFields, w2.q_2 attachments,
            w2.q_2 historyItems, m2.b1_2 passwordVisible, Context context, EntryTemplate template,
            m2.b1_2 passwordState, m2.b1_2 urlState, m2.b1_2 notesState, m2.b1_2 tagsState,
            w2.t_2 fieldProtection, m2.b1_2 expiryState, m2.b1_2 colorState, m2.b1_2 pinState,
            m2.b1_2 securityState, m2.b1_2 cardExpiryState, m2.b1_2 cvvState, m2.b1_2 showColorPicker,
            m2.b1_2 showDatePicker, m2.b1_2 showGeneratorDialog, m2.b1_2 showTemplateMenu,
            m2.b1_2 showIconPicker, m2.b1_2 savingState, m2.b1_2 changedState, c.g_2 filePicker) {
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
        m1.t_2 it = (m1.t_2) p0;
        m2.s_2 composer = (m2.s_2) p1;
        int changed = (Integer) p2;
        // Arguments are passed by position, with the lambda's scope, composer and changed flags
        // last, so the order here must match the EntryListBody signature exactly.
        EntryRowUtils.EntryListBody(this.vault, this.entry, this.searchQuery, this.typeState, this.recentEntries,
                this.editable, this.sortMenuExpanded, this.showCreateDialog, this.showTrashDialog,
                this.showDeleteDialog, this.entriesPagingItems, this.colors, this.titleState, this.usernameState,
                this.customFields, this.attachments, this.historyItems, this.passwordVisible, this.context,
                this.template, this.passwordState, this.urlState, this.notesState, this.tagsState,
                this.fieldProtection, this.expiryState, this.colorState, this.pinState, this.securityState,
                this.cardExpiryState, this.cvvState, this.showColorPicker, this.showDatePicker,
                this.showGeneratorDialog, this.showTemplateMenu, this.showIconPicker, this.savingState,
                this.changedState, this.filePicker, it, composer, changed);
        return v7.p_2.a;
    }
}
