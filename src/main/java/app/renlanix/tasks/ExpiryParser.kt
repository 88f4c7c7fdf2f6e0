package app.renlanix.tasks

import app.expiry.ExpiryStatus
import java.time.YearMonth

/** Reads a card's expiry, MM/YY or MM/YYYY; null when the text is no such date. */
object ExpiryParser {
    fun parse(text: String): ExpiryStatus? {
        val parts = text.trim().split('/')
        val month = parts.getOrNull(0)?.trim()?.toIntOrNull()?.takeIf { it in 1..12 } ?: return null
        val year = parts.getOrNull(1)?.trim()?.toIntOrNull()?.let { if (it < 100) 2000 + it else it } ?: return null
        val expiry = YearMonth.of(year, month)
        val now = YearMonth.now()
        return when {
            expiry.isBefore(now) -> ExpiryStatus.Expired
            // A card that runs out this month or the next is near its end.
            !expiry.isAfter(now.plusMonths(1)) -> ExpiryStatus.ExpiresSoon
            else -> ExpiryStatus.Valid
        }
    }
}
