package androidx.compose.ui.platform

import androidx.compose.ui.Modifier

/** Modifier.testTag under the compiled-form name a_2.a. */
object a_2 { @JvmStatic fun a(modifier: Modifier, tag: String) = modifier.testTag(tag) }
