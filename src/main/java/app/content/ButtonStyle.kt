/*
 * Lists four button looks; ButtonVariant names this same enum rather than a copy of it.
 */
package app.content

/** The looks of an AppButton: filled accent, tinted fill, text only, filled danger. */
enum class ButtonStyle { Primary, Secondary, Ghost, Danger }

typealias ButtonVariant = ButtonStyle
