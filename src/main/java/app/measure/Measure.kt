/*
 * Lets code name Compose's MeasurePolicy as LayoutPolicy.
 */
package app.measure

typealias LayoutPolicy = androidx.compose.ui.layout.MeasurePolicy
