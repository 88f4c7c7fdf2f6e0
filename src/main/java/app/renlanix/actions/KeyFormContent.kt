/*
 * Compose form bodies for two dialogs: changing the master key, and merging another database. Both
 * read and write caller-owned MutableState values, so the parent keeps all input and error text
 * across recompositions. Both show the same key-file row. Its pick button launches the file picker
 * for any MIME type, and its clear button resets both the URI and the display name. Editing a
 * password field clears its error, so an error message lasts only until the user types again.
 */
package app.renlanix.actions

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.KmCard
import app.content.KmTextField
import app.content.SectionTitle
import passwordgen.PasswordAnalyzer.analyze as estimateStrength
import app.theme.KmColors
import app.theme.TextStyles

/** Form for changing the master key: current key, new key with its strength, confirmation and key file. */
@Composable
fun KeyFormContent(
    colors: KmColors,
    currentKey: MutableState<String>,
    newKey: MutableState<String>,
    confirmKey: MutableState<String>,
    keyFileLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    keyFileUri: MutableState<String?>,
    keyFileName: MutableState<String?>,
    currentKeyError: MutableState<String?>
) {
    Text(
        text = stringResource(tech.renlanix.android.R.string.master_key_hint),
        style = TextStyles.caption,
        color = colors.hintText,
        modifier = Modifier
            .padding(start = 4.dp, top = 8.dp, bottom = 12.dp)
    )

    // Typing clears currentKeyError, which removes both the red outline and the message below the
    // field.
    KmTextField(
        value = currentKey.value,
        onValueChange = {
            currentKey.value = it
            currentKeyError.value = null
        },
        label = stringResource(tech.renlanix.android.R.string.master_key_current),
        isPassword = true,
        showError = currentKeyError.value != null
    )
    // The message text is drawn only while an error string is set. A null value draws nothing.
    currentKeyError.value?.let {
        Text(
            text = it,
            style = TextStyles.caption,
            color = colors.errorText,
            modifier = Modifier
                .padding(start = 4.dp, top = 6.dp)
        )
    }
    Spacer(Modifier.height(16.dp))
    KmTextField(
        value = newKey.value,
        onValueChange = { newKey.value = it },
        label = stringResource(tech.renlanix.android.R.string.master_key_new),
        isPassword = true
    )
    // When the analyzer returns null for the new key, no strength bar is drawn at all.
    estimateStrength(newKey.value)?.let { strength ->
        Row(Modifier.padding(start = 4.dp)) {
            PasswordStrengthBar(strength)
        }
    }
    Spacer(Modifier.height(12.dp))
    // The error shows only once something is typed and it differs from the new key. For example,
    // new "abc" with confirm "ab" shows the error, while an empty confirm shows none.
    KmTextField(
        value = confirmKey.value,
        onValueChange = { confirmKey.value = it },
        label = stringResource(tech.renlanix.android.R.string.create_confirm),
        isPassword = true,
        showError = confirmKey.value.length > 0
                && confirmKey.value != newKey.value
    )
    SectionTitle(stringResource(tech.renlanix.android.R.string.unlock_key_file), null)
    KeyFileRow(
        keyFileName.value,
        { keyFileLauncher.launch(arrayOf("*/*")) },
        {
            keyFileUri.value = null
            keyFileName.value = null
        },
    )
    Spacer(Modifier.height(24.dp))
}

/** Form for merging another database: file to merge, its password and key file. */
@Composable
fun MergeFormContent(
    colors: KmColors,
    password: MutableState<String>,
    keyFileLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    keyFileUri: MutableState<String?>,
    keyFileName: MutableState<String?>,
    mergeFileLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    mergeFile: MutableState<String?>,
    passwordError: MutableState<String?>
) {
    Text(
        text = stringResource(tech.renlanix.android.R.string.merge_hint),
        style = TextStyles.caption,
        color = colors.hintText,
        modifier = Modifier
            .padding(start = 4.dp, top = 8.dp, bottom = 12.dp)
    )
    KmCard {
        // The card body is the MergeImportActions content, built from the colors, the merge-file
        // launcher and its state. rememberComposableLambda keeps it under a fixed key and runs it
        // with the current composer.
        rememberComposableLambda(-1237786340, true, MergeImportActions(colors, mergeFileLauncher, mergeFile, 0)).invoke(currentComposer, 0)
    }

    Spacer(Modifier.height(12.dp))

    // As in the key form, editing the password drops any earlier passwordError.
    KmTextField(
        value = password.value,
        onValueChange = {
            password.value = it
            passwordError.value = null
        },
        label = stringResource(tech.renlanix.android.R.string.unlock_password),
        isPassword = true,
        showError = passwordError.value != null
    )
    passwordError.value?.let {
        Text(
            text = it,
            style = TextStyles.caption,
            color = colors.errorText,
            modifier = Modifier
                .padding(start = 4.dp, top = 6.dp)
        )
    }
    SectionTitle(stringResource(tech.renlanix.android.R.string.unlock_key_file), null)
    // This is the same key-file row as the key form, with the same picker type and the same paired
    // clearing.
    KeyFileRow(
        keyFileName.value,
        { keyFileLauncher.launch(arrayOf("*/*")) },
        {
            keyFileUri.value = null
            keyFileName.value = null
        },
    )
    Spacer(Modifier.height(24.dp))
}
