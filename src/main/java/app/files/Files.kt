/*
 * Context extensions that forward to the storage helpers, passing this context first.
 */
package app.files

import android.content.Context
import android.net.Uri
import app.renlanix.storage.fileName
import app.renlanix.storage.persistOpenUriPermission

// The document helpers of app.renlanix.storage as the Context extensions their callers name.
fun Context.displayName(uri: Uri): String = fileName(this, uri)

/**
 * Returns whatever persistOpenUriPermission returns.
 */
fun Context.persistUriPermission(uri: Uri) = persistOpenUriPermission(this, uri)
