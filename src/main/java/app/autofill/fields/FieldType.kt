package app.autofill.fields

/** What an autofill field takes: the entry's username, password or one-time code. */
enum class FieldType { Username, Password, Otp }
