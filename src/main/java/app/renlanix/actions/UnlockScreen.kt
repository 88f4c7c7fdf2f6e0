/*
 * Builds the database unlock screen in Compose and the routine that opens the database.
 * UnlockScreen keeps the typed input as Compose state, reads the database's display name, header
 * and recent-database record through app, and opens the biometric prompt at once when a key is
 * stored and strong biometrics are available. The Go key, the unlock button and both biometric
 * prompt callbacks all call launchUnlock with the same state holders. launchUnlock rejects
 * overlapping attempts, opens the database on the screen's coroutine scope, and turns each
 * OpenResult into an error message or a call to onUnlocked. KeyFileRow holds no state of its own
 * and shows the screen's key file values.
 */
package app.renlanix.actions

import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import common.keeMacApp
import app.content.ButtonStyle
import components.GlyphButton
import components.GlyphIcon
import components.Header
import components.KmButton
import components.KmSwitch
import components.KmTextField
import java.io.IOException
import kdbx.HeaderInfo
import kdbx.OpenResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import theme.KmType
import theme.LocalKmColors

/** One line showing the chosen key file, with a choose button and, once a file is set, a remove button. */
@Composable
fun KeyFileRow(
    fileName: String?,
    onPick: () -> Unit,
    onClear: () -> Unit,
    pickLabel: String = stringResource(R.string.action_choose),
) {
    // Colors come from the composition local, so the row follows the current theme.
    val colors = LocalKmColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(3.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(colors.surface)
            .then(Modifier.padding(0.dp))
            .height(50.dp)
            .padding(start = 14.dp, end = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon tint alone shows whether a key file is set: primary text color with a file,
        // disabled color without one.
        GlyphIcon(
            glyph = "\ue73c",
            size = 22.sp,
            tint = if (fileName != null) colors.textPrimary else colors.textDisabled,
        )
        // weight(1f) gives the name all the width left after the fixed-size buttons, and maxLines
        // = 1 keeps long names from growing the 50dp row.
        Text(
            text = fileName ?: stringResource(R.string.unlock_no_key_file),
            modifier = Modifier.weight(1f),
            color = if (fileName != null) colors.textSecondary else colors.textTertiary,
            maxLines = 1,
            style = KmType.fileName,
        )
        KmButton(
            text = pickLabel,
            onClick = onPick,
            style = ButtonStyle.Secondary,
            height = 32.dp,
            fillWidth = false,
        )
        // The remove button exists only while a file is set, so onClear is never offered when
        // there is nothing to clear.
        if (fileName != null) {
            GlyphButton(
                glyph = "\ue888",
                contentDescription = stringResource(R.string.unlock_remove_key_file),
                onClick = onClear,
                tint = colors.textTertiary,
                compact = true,
                size = 40.dp,
                glyphSize = 20.sp,
            )
        }
    }
}

/**
 * Unlock screen: database name and header details, password field, optional
 * key file and, where the device allows it, biometric unlock.
 */
@Composable
fun UnlockScreen(
    uri: String?,
    onBack: () -> Unit,
    onUnlocked: () -> Unit,
) {
    val context = LocalContext.current
    // The biometric prompt and enrolment take this activity, so the screen must be hosted in a
    // FragmentActivity; any other Context makes this cast throw.
    val activity = context as FragmentActivity
    val app = context.keeMacApp()
    val colors = LocalKmColors.current
    // The scope is tied to this composition, so a running unlock is cancelled when the screen
    // leaves. Main.immediate starts the launched body at once when the caller is already on the
    // main thread.
    val scope = rememberCoroutineScope { Dispatchers.Main.immediate }

    val recentState = app.settings.recentDatabases.collectAsState(initial = null)
    // recent is null until the settings flow first emits, and stays null when no stored entry has
    // this uri.
    val recent = recentState.value?.firstOrNull { it.uri == uri }

    // Saveable values survive configuration changes and activity recreation. The plain remembered
    // values below are rebuilt, and LaunchedEffect(uri) reloads the name and header.
    val password = rememberSaveable { mutableStateOf("") }
    val passwordVisible = rememberSaveable { mutableStateOf(false) }
    val keyFileUri = rememberSaveable { mutableStateOf<String?>(null) }
    val keyFileName = rememberSaveable { mutableStateOf<String?>(null) }
    val keyFilePrefilled = rememberSaveable { mutableStateOf(false) }
    val biometricToggle = rememberSaveable { mutableStateOf(false) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val headerInfo = remember { mutableStateOf<HeaderInfo?>(null) }
    val fileName = remember { mutableStateOf<String?>(null) }

    // Keyed on uri, so the value is fixed for as long as the same database is shown. An enrolment
    // made during this visit does not change it.
    val hasBiometricKey = remember(uri) { app.biometrics.has(uri) }
    // Computed once and never refreshed, so a change to the device's enrolled biometrics while the
    // screen is open is not picked up.
    val canBiometric = remember {
        BiometricManager.from(app.biometrics.app).canAuthenticate(BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS
    }
    val focus = remember { FocusRequester() }

    // stringResource can only be called during composition. The messages are resolved here and
    // passed as plain strings to the callbacks and to launchUnlock. Errors are later told apart by
    // comparing these strings.
    val wrongKey = stringResource(R.string.unlock_wrong_key)
    val unreadable = stringResource(R.string.unlock_unreadable)
    val notKeePass = stringResource(R.string.unlock_not_keepass)
    val biometricTitle = stringResource(R.string.biometric_title)
    val usePassword = stringResource(R.string.action_use_password)
    val biometricInvalidated = stringResource(R.string.biometric_invalidated)

    // The key file remembered with this database is filled in once.
    LaunchedEffect(recent) {
        // The saved flag stops later emissions of the recent list, or a recreation, from
        // overwriting a key file the user has since changed or cleared.
        if (recent != null && !keyFilePrefilled.value) {
            keyFilePrefilled.value = true
            keyFileUri.value = recent.keyFileUri
            keyFileName.value = recent.keyFileName
        }
    }

    LaunchedEffect(uri) {
        // With no uri nothing is loaded, so the title and header line stay empty.
        if (uri == null) return@LaunchedEffect
        try {
            // If displayName throws, fileName stays null and readHeader is not reached. A null
            // header means the file is not KeePass. An IOException from either call shows the
            // unreadable message. Other exceptions are not caught here.
            fileName.value = app.vaults.displayName(context, uri)
            val header = app.vaults.readHeader(context, uri)
            if (header == null) error.value = notKeePass else headerInfo.value = header
        } catch (e: IOException) {
            error.value = unreadable
        }
    }

    // With a stored biometric key the prompt opens by itself; otherwise the password field takes focus.
    LaunchedEffect(hasBiometricKey) {
        if (hasBiometricKey && canBiometric) {
            // The success callback passes the stored secret to launchUnlock as the password, with
            // fromBiometric true, so no new enrolment is attempted. An invalidated key only sets
            // the error message.
            app.biometrics.prompt(
                activity,
                uri,
                biometricTitle,
                usePassword,
                onInvalidated = { error.value = biometricInvalidated },
            ) { stored ->
                launchUnlock(
                    scope, loading, error, unreadable, app, uri, keyFileUri, context, onUnlocked,
                    canBiometric, hasBiometricKey, keyFileName, biometricToggle, activity,
                    biometricTitle, wrongKey, notKeePass, stored, true,
                )
            }
        } else {
            // Focus is requested from the effect, after composition, by which time the
            // FocusRequester is attached to the password field.
            focus.requestFocus()
        }
    }

    // picked is null when the user cancels the document picker, and then the key file state is
    // left unchanged.
    val keyFilePicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { picked ->
        if (picked != null) {
            // A persistable read grant lets the key file uri be reopened after this session. The
            // call throws when the provider offers no such grant; the failure is ignored, and the
            // file can still be used now.
            runCatching {
                context.contentResolver.takePersistableUriPermission(picked, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            keyFileUri.value = picked.toString()
            // The shown name is the last segment of the uri path, not a name queried from the
            // provider. It is null when the path has no segments.
            keyFileName.value = picked.lastPathSegment
        }
    }

    // Header, scrolling middle with weight(1f), optional biometric block, and bottom button box.
    // The middle takes the spare height, so the unlock button stays pinned at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .statusBarsPadding(),
    ) {
        Header(onBack = onBack)

        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.app_icon),
                contentDescription = null,
                modifier = Modifier.size(96.dp),
            )
            // Fallback order is the recent entry's name, then the file name without its suffix
            // ("Home.kdbx" becomes "Home"), then an empty string until the name loads.
            Text(
                text = recent?.name ?: fileName.value?.removeSuffix(".kdbx") ?: "",
                modifier = Modifier.padding(top = 12.dp),
                color = colors.textPrimary,
                style = KmType.title,
            )
            // A blank source counts as missing and falls back to the device label.
            val source = recent?.source?.takeIf { it.isNotBlank() }
                ?: stringResource(R.string.source_device)
            // A null file name is dropped, giving "source · Home.kdbx" or just "source".
            Text(
                text = listOfNotNull(source, fileName.value).joinToString(" · "),
                modifier = Modifier.padding(top = 4.dp),
                color = colors.textSecondary,
                style = KmType.body.copy(fontSize = 14.sp),
            )
            // Shown only once a header has been read. A missing cipher or KDF label is left out of
            // the joined line.
            headerInfo.value?.let { info ->
                Text(
                    text = listOfNotNull("KDBX " + info.formatVersion, info.cipher?.label, info.kdf?.label)
                        .joinToString(" · "),
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.textTertiary,
                    style = KmType.caption,
                )
            }

            Spacer(Modifier.height(28.dp))

            // Any edit clears the error, so a message disappears as soon as the user types. The
            // field is marked as an error only for the wrong-key message, not for unreadable or
            // non-KeePass files.
            KmTextField(
                value = password.value,
                onValueChange = {
                    password.value = it
                    error.value = null
                },
                modifier = Modifier.fillMaxWidth().focusRequester(focus),
                label = stringResource(R.string.unlock_password),
                isPassword = true,
                revealed = passwordVisible.value,
                isError = error.value == wrongKey,
                imeAction = ImeAction.Go,
                onSubmit = {
                    launchUnlock(
                        scope, loading, error, unreadable, app, uri, keyFileUri, context, onUnlocked,
                        canBiometric, hasBiometricKey, keyFileName, biometricToggle, activity,
                        biometricTitle, wrongKey, notKeePass, password.value, false,
                    )
                },
                testTag = "unlock.password",
                trailing = {
                    GlyphButton(
                        glyph = if (passwordVisible.value) "\ue8f5" else "\ue8f4",
                        contentDescription = null,
                        onClick = { passwordVisible.value = !passwordVisible.value },
                        tint = colors.textTertiary,
                    )
                },
            )
            // Every error is shown here, including the invalidated biometric message set by the
            // prompt.
            error.value?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 4.dp, top = 6.dp)
                        .testTag("unlock.error"),
                    color = colors.error,
                    style = KmType.body,
                )
            }

            Spacer(Modifier.height(14.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    text = stringResource(R.string.unlock_key_file),
                    color = colors.textSecondary,
                    style = KmType.body,
                )
                Text(
                    text = stringResource(R.string.unlock_optional),
                    color = colors.textTertiary,
                    style = KmType.caption,
                )
            }
            KeyFileRow(
                fileName = keyFileName.value,
                onPick = { keyFilePicker.launch(arrayOf("*/*")) },
                onClear = {
                    keyFileUri.value = null
                    keyFileName.value = null
                },
            )
            Text(
                text = stringResource(R.string.unlock_key_file_hint),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, top = 6.dp),
                color = colors.textSecondary,
                style = KmType.caption,
            )

            // Offered only while no biometric key is stored for this database.
            if (canBiometric && !hasBiometricKey) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 4.dp, top = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.unlock_use_biometrics),
                        modifier = Modifier.weight(1f),
                        color = colors.textPrimary,
                        style = KmType.label,
                    )
                    // The toggle's value is read only in launchUnlock, after a successful open
                    // from typed input.
                    KmSwitch(
                        checked = biometricToggle.value,
                        onCheckedChange = { biometricToggle.value = it },
                        modifier = Modifier.testTag("unlock.biometrics"),
                        contentDescription = stringResource(R.string.unlock_use_biometrics),
                    )
                }
            }
        }

        // Reopens the same prompt as the automatic one, so the user can retry after cancelling it.
        if (hasBiometricKey && canBiometric) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                GlyphButton(
                    glyph = "\ue90d",
                    contentDescription = stringResource(R.string.unlock_with_biometrics),
                    onClick = {
                        app.biometrics.prompt(
                            activity,
                            uri,
                            biometricTitle,
                            usePassword,
                            onInvalidated = { error.value = biometricInvalidated },
                        ) { stored ->
                            launchUnlock(
                                scope, loading, error, unreadable, app, uri, keyFileUri, context, onUnlocked,
                                canBiometric, hasBiometricKey, keyFileName, biometricToggle, activity,
                                biometricTitle, wrongKey, notKeePass, stored, true,
                            )
                        }
                    },
                    tint = colors.accent,
                    size = 64.dp,
                    glyphSize = 36.sp,
                    background = colors.accent.copy(alpha = if (colors.isDark) 0.16f else 0.1f),
                )
                Text(
                    text = stringResource(R.string.unlock_touch_sensor),
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.textSecondary,
                    style = KmType.body,
                )
            }
        }

        Box(
            modifier = Modifier
                .navigationBarsPadding()
                .padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
        ) {
            // While an attempt runs, the spinner replaces the button so it cannot be pressed
            // again. launchUnlock also guards against a second call.
            if (loading.value) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .clip(RoundedCornerShape(25.dp))
                        .background(colors.primary),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        color = Color.White,
                        strokeWidth = 2.dp,
                    )
                }
            } else {
                // Enabled when a password is typed or a key file is set; with both empty it is
                // disabled. The biometric path does not go through this check.
                KmButton(
                    text = stringResource(R.string.unlock_action),
                    onClick = {
                        launchUnlock(
                            scope, loading, error, unreadable, app, uri, keyFileUri, context, onUnlocked,
                            canBiometric, hasBiometricKey, keyFileName, biometricToggle, activity,
                            biometricTitle, wrongKey, notKeePass, password.value, false,
                        )
                    },
                    modifier = Modifier.testTag("unlock.submit"),
                    enabled = password.value.isNotEmpty() || keyFileUri.value != null,
                )
            }
        }
    }
}

/** Starts opening the database unless an attempt is already running. */
fun launchUnlock(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    unreadable: String,
    app: RenlaNixApp,
    uri: String?,
    keyFileUri: MutableState<String?>,
    context: Context,
    onUnlocked: () -> Unit,
    canBiometric: Boolean,
    hasBiometricKey: Boolean,
    keyFileName: MutableState<String?>,
    biometricToggle: MutableState<Boolean>,
    activity: FragmentActivity,
    biometricTitle: String,
    wrongKey: String,
    notKeePass: String,
    password: String,
    fromBiometric: Boolean,
) {
    // A call made while loading is true does nothing, so the Go key, the button and the biometric
    // callback cannot start two opens at once.
    if (loading.value) return
    // Set before launching, so a second call in the same frame already sees loading as true.
    loading.value = true
    error.value = null
    scope.launch {
        // The when covers all four results. The key file uri and name are read from state at
        // launch time, so the current picker choice is used.
        when (app.vaults.openDatabase(context, uri, password, keyFileUri.value, keyFileName.value)) {
            // loading is left true on success, so the spinner stays until onUnlocked moves away
            // from the screen.
            OpenResult.Opened -> {
                // Enrolment happens only after a successful open from typed input, so a key that
                // does not open the database is never stored.
                if (!fromBiometric && canBiometric && !hasBiometricKey && biometricToggle.value) {
                    // Enrolment stores the typed password only when this attempt came from typed
                    // input, the device supports strong biometrics, no key is stored yet, and the
                    // switch is on.
                    app.biometrics.enroll(activity, uri, password, biometricTitle)
                }
                onUnlocked()
            }
            // Each failure branch resets loading so the unlock button comes back, and sets the
            // message for the error line.
            OpenResult.Unreadable -> {
                loading.value = false
                error.value = unreadable
            }
            OpenResult.NotKeePass -> {
                loading.value = false
                error.value = notKeePass
            }
            // The wrong-key message is the only one that also marks the password field as in
            // error.
            OpenResult.WrongKey -> {
                loading.value = false
                error.value = wrongKey
            }
        }
    }
}

/** The unlock screen as the navigation graph calls it. */
object UnlockScreen {
    /**
     * Wraps the callbacks, which return Any, in lambdas that return Unit. Then hands
     * m2.composeWith the given composer and a lambda calling UnlockScreen.
     */
    fun Content(uri: String?, onBack: () -> Any, onUnlocked: () -> Any, composer: androidx.compose.runtime.Composer, changed: Int) =
        m2.composeWith(composer) { UnlockScreen(uri, { onBack() }, { onUnlocked() }) }
}

/** The unlock screen as SwitchingContentLambda kind 16 calls it, with its composer. */
@JvmName("UnlockScreenContent")
fun UnlockScreen(uri: String?, onBack: Function0<*>, onUnlocked: Function0<*>, composer: androidx.compose.runtime.Composer, changed: Int) =
    m2.composeWith(composer) { UnlockScreen(uri, { onBack() }, { onUnlocked() }) }
