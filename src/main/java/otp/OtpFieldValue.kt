/*
 * Pairs a field's text with a flag marking it protected.
 */
package otp

data class OtpFieldValue(
    val value: String,
    val protect: Boolean
)
