package app.search

/**
 * One condition of a search term: free text, text in one field, or a special filter.
 */
sealed interface SearchCondition

data class SpecialCondition(val kind: SpecialKind) : SearchCondition

/**
 * Filters written as "is:<key>" or "has:<key>".
 */
enum class SpecialKind(val key: String) {
    HasOtp("otp"),
    Expired("expired"),
    ExpiringSoon("expiring"),
    WeakPassword("weak"),
    HasAttachments("attachments"),
    Favorite("favorite")
}
