/*
 * Draws the general rows of the database settings as three option cards separated by inset
 * dividers. The first card is the recycle bin, with trailing content built by SettingsActions from
 * showEmptyBin. The second shows the file format and has no action. The third is the master key
 * row, the only clickable one; its click handler is kept in the composer's slot and navigates
 * through navController.
 */
package app.renlanix.actions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import app.content.Divider
import app.content.OptionCard
import app.renlanix.NavAction
import app.vault.DatabaseSettings
import m2.O
import m2.h
import m2.j0
import tech.renlanix.android.R
import java.text.DateFormat
import java.util.Date

/**
 * The general rows of the database settings: the recycle bin switch, the file format and the master
 * key row that opens its screen (SwitchingContentLambda's case 3, moved here under the name
 * DatabaseFormContent calls).
 */
@Composable
fun DatabaseGeneralSection(settings: DatabaseSettings, navController: k6.z_2, showEmptyBin: MutableState<Boolean>) {
    val composer = currentComposer
    val empty = m2.n_2.a
    OptionCard(
        a.a_2.K(R.string.db_recycle_bin, composer), null, "\ue92e", null, null,
        0L, 0L, false, null, u2.i_2.d(-194829169, SettingsActions(showEmptyBin, 0), composer),
        composer, 805306752, 506
    )
    // The settings dividers are inset by 46 units, presumably so they line up with
    // the text after the icon, while the full-width dividers elsewhere use 0.
    val dividerInset = 46f
    Divider(dividerInset, composer, 6, 0)
    // The format text is built on each composition by appending formatVersion to the prefix; a
    // version of 4 reads "KDBX 4".
    OptionCard(
        a.a_2.K(R.string.db_format, composer), null, "\ue88e", null,
        "KDBX " + settings.formatVersion, 0L, 0L, false, null, null, composer, 384, 1002
    )
    Divider(dividerInset, composer, 6, 0)
    val masterKeyTitle = a.a_2.K(R.string.db_master_key, composer)
    // masterKeyChangedAt is passed to Date.from, so it is an Instant. When present, it is
    // formatted with DateFormat's medium date and short time styles.
    val masterDate = settings.masterKeyChangedAt
    // The master-key row shows no subtitle when the change date is unknown.
    val masterKeySubtitle = if (masterDate != null) DateFormat.getDateTimeInstance(2, 3).format(Date.from(masterDate)) else null
    val changedNav = composer.h(navController)
    var onClick = composer.O()
    // The navigation action is rebuilt only when navController changes. 13 is the
    // argument NavAction uses to pick its target.
    if (changedNav || onClick === empty) {
        // The new NavAction is written back through j0, so the next composition reads it from the
        // slot instead of building another.
        onClick = NavAction(navController, 13)
        composer.j0(onClick)
    }
    // Only this row passes true and a click handler; the recycle bin and format cards pass false
    // and null, so they do not respond to taps.
    OptionCard(masterKeyTitle, null, "\ue73c", null, masterKeySubtitle, 0L, 0L, true, onClick as () -> Any, null, composer, 12583296, 618)
}
