package common

/** The activity base that biometric prompts need: AndroidX FragmentActivity (also b6.y_2, b6.ClipboardHelper). */
typealias ClipboardHelper = androidx.fragment.app.FragmentActivity
