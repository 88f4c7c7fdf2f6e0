package display

import android.content.Context
import app.vault.VaultEntry
import domains.DomainUtil

/** The second line of an entry row: its username, else the host of its URL. */
fun entrySubtitle(context: Context, entry: VaultEntry): String =
    entry.username.ifBlank { DomainUtil.hostOf(entry.url).orEmpty() }
