/*
 * Composes the app root: it reads the saved settings as state, picks dark or light mode, and wraps
 * the navigation host in the app theme.
 */
package main

import android.net.Uri
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.platform.LocalContext
import app.renlanix.RenlaNixNavHost
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.ThemeMode
import app.theme.KmTheme
import util.keeMacApp

/**
 * The activity's content: the theme the settings ask for (the system's, light or dark) around the
 * navigation host, which opens [pendingUri] once and then clears it.
 */
@Composable
fun AppContent(pendingUri: MutableState<Uri?>) {
    // Until the settings flow emits, a default AppSettings() is used, so the first frame follows
    // its theme.
    val settings = keeMacApp(LocalContext.current).settings.settings.collectAsState(AppSettings()).value
    val dark = when (settings.theme) {
        ThemeMode.Light -> false
        ThemeMode.Dark -> true
        else -> isSystemInDarkTheme()
    }
    // The callback clears pendingUri, so a later recomposition passes null instead of the same uri
    // again.
    val content: @Composable () -> Unit = { RenlaNixNavHost(pendingUri.value) { pendingUri.value = null } }
    KmTheme.Theme(dark, rememberComposableLambda(1845111736, true, content), currentComposer, 0)
}
