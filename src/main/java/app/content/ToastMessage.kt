package app.content

import androidx.compose.ui.graphics.Color

class ToastMessage @JvmOverloads constructor(
  val text: String,
  val symbol: String = "\uf0be",
  val symbolColor: Color? = null,  // Optional color for symbol
  val actionLabel: String? = null,  // Optional label for action button
  val action: (() -> Unit)? = null  // Optional callback when action is clicked
) {
  /**
   * Two messages built with the same arguments still differ, so showing the same text twice counts
   * as a new toast.
   */
  val id = System.nanoTime()  // Creation time, used as the message's id

  /** The form Java callers with a colour use: the colour in any of its forms (f3), the last int unused. */
  constructor(text: String, symbol: String, symbolColor: Any?, actionLabel: String?, action: Function0<*>?, mask: Int) :
    this(text, symbol, symbolColor?.let { f3.colorOf(it) }, actionLabel, action?.let { { it(); Unit } })

  override fun equals(other: Any?): Boolean {
    if (this === other) return true  // Quick reference check
    if (other !is ToastMessage) return false
    // Lambdas compare by reference, so equal messages must share the same action instance as well
    // as the same id.
    return text == other.text &&
      symbol == other.symbol &&
      symbolColor == other.symbolColor &&
      actionLabel == other.actionLabel &&
      action == other.action &&
      id == other.id
  }

  override fun hashCode(): Int {
    var result = text.hashCode()
    result = 31 * result + symbol.hashCode()
    // Hashes the color's packed value rather than the Color object itself.
    result = 31 * result + (symbolColor?.value?.hashCode() ?: 0)
    result = 31 * result + (actionLabel?.hashCode() ?: 0)
    result = 31 * result + (action?.hashCode() ?: 0)
    result = 31 * result + id.hashCode()
    return result
  }

  override fun toString(): String =
    "ToastMessage(text=$text, symbol=$symbol, symbolColor=$symbolColor, actionLabel=$actionLabel, action=$action, id=$id)"
}
typealias ToastController = DialogState
typealias ToastMessageState = DialogState
