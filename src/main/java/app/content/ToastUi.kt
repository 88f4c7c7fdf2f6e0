/*
 * Draws one toast and hosts it above app content. RenderToaster puts the controller (a
 * DialogState, through the ToastController alias) into LocalToaster, draws the content, then draws
 * RenderToast for the controller's activeToast, if one exists, at the bottom centre, raised by
 * fabWidth. RenderToast announces the text once per message id and lays out the symbol, the text
 * and an optional action. Tapping the action runs the message's callback, then the dismiss
 * callback, which RenderToaster wires to toaster::dismiss.
 */
package app.content

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.KmTheme
import app.theme.KmTypography

/**
 * The default is null, so code outside any RenderToaster reads no controller. Because it is a
 * static local, changing the provided value recomposes the whole provided subtree.
 */
val LocalToaster = staticCompositionLocalOf<ToastController?> { null }

// ============================================================================
// TOAST RENDERING
// ============================================================================

@Composable
fun RenderToast(
  message: ToastMessage,
  onDismiss: () -> Unit
) {
  // Use the theme's toast colors
  val colors = KmTheme.LocalKmColors.current
  // The view is read here because composition locals can't be read inside the LaunchedEffect
  // coroutine.
  val view = LocalView.current

  // Announce each new toast for accessibility
  LaunchedEffect(message.id) {
    // Keyed on the id, so a new message with the same text is announced again, while a
    // recomposition of the same message is not.
    view.announceForAccessibility(message.text)
  }

  // The end padding is smaller with an action because the action adds its own 10dp, so 6 + 10
  // gives the same 16dp edge as a toast without one.
  Row(
    modifier = Modifier
      .shadow(elevation = 12.dp, shape = RoundedCornerShape(20.dp))
      .clip(RoundedCornerShape(20.dp))
      .background(colors.toastContainer)
      .heightIn(min = 40.dp)
      .padding(
        start = 12.dp,
        end = if (message.actionLabel != null) 6.dp else 16.dp
      )
      .semantics {
        // Keeps the screen reader on the symbol, text and action together before it moves on.
        isTraversalGroup = true
      },
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(8.dp)
  ) {
    // Material 3 symbol for the toast
    SymbolIcon(
      message.symbol,
      size = 18.sp,
      color = message.symbolColor ?: colors.toastSymbol,
      filled = true
    )
    // weight(1f) gives the text the remaining width, so long text wraps and the action stays at
    // the end.
    Text(
      text = message.text,
      color = colors.toastContent,
      style = KmTypography.bodyMedium,
      modifier = Modifier
        .padding(vertical = 10.dp)
        .weight(1f)
    )
    // Render action button if present
    if (message.actionLabel != null) {
      // The action's colour is one of two fixed values, chosen by isLight. A null action still
      // dismisses the toast.
      Text(
        text = message.actionLabel,
        color = Color(if (colors.isLight) 0xFF007AFF else 0xFF0A84FF),
        style = KmTypography.labelLarge.copy(
          fontWeight = FontWeight.SemiBold
        ),
        modifier = Modifier
          .clip(RoundedCornerShape(15.dp))
          .clickable(
            onClick = {
              // Invoke custom action if provided
              message.action?.invoke()
              // Dismiss toast after clicking action
              onDismiss()
            })
          .padding(horizontal = 10.dp, vertical = 8.dp)  // Padding for visual + larger tap area
          .testTag("toast.action")
      )
    }
  }
}

// ============================================================================
// STANDALONE TOASTER COMPOSABLE
// ============================================================================

/**
 * Standalone toaster that can be inserted anywhere in the composition tree.
 * Provides [LocalToaster] to [content] and shows the active toast above it.
 */
@Composable
fun RenderToaster(
  toaster: ToastController,
  fabWidth: Dp = 96.dp,
  content: @Composable () -> Unit
) {
  // Provide toast host for static usage
  CompositionLocalProvider(
    LocalToaster provides toaster
  ) {
    Box(modifier = Modifier.fillMaxSize()) {
      // Drawn first, so the toast below paints over it.
      content()
      toaster.activeToast?.let { toast ->
        Box(
          modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = fabWidth)
        ) {
          // The action's tap dismisses through the controller, so it clears activeToast.
          RenderToast(toast, toaster::dismiss)
        }
      }
    }
  }
}
