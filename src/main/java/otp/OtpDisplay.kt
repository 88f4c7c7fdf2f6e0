/*
 * Thin wrappers that pass an OTP configuration, plus the given instant where needed, to
 * OtpGenerator and return its result.
 */
package otp

import app.vault.OtpConfig
import java.time.Instant

// The code of an entry's one-time password as the vault list shows it.
fun otpCode(otp: OtpConfig, now: Instant): String = OtpGenerator.generate(otp, now)
fun otpPeriod(otp: OtpConfig): Int = OtpGenerator.getPeriod(otp)
fun otpProgress(otp: OtpConfig, now: Instant): Int = OtpGenerator.remainingSeconds(otp, now)
