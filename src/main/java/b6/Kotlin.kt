/*
 * Type aliases only; ClipboardHelper here names the same FragmentActivity as
 * common.ClipboardHelper, so the two are interchangeable.
 */
package b6

/** kotlin.NoWhenBranchMatchedException under the compiled-form name b6.u_2. */
typealias u_2 = NoWhenBranchMatchedException

/** androidx.fragment.app.FragmentActivity under the compiled-form names b6.y_2 and b6.ClipboardHelper. */
typealias y_2 = androidx.fragment.app.FragmentActivity
typealias ClipboardHelper = androidx.fragment.app.FragmentActivity
