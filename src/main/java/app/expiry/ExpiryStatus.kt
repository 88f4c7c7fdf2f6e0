package app.expiry

/** A card's expiry (its MM/YY text) against today: by ordinal the entry screen shows it plain, in the error or the warning colour. */
enum class ExpiryStatus { Valid, Expired, ExpiresSoon }
