/*
 * When invoked, it runs action and then the second callback and returns the second one's result;
 * if action throws, the second never runs.
 */
package app.content

/** A sheet row's click: its action, then the sheet's dismissal (kinds 1 rename, 2 delete). */
class ContentAction(private val action: () -> Any?, private val then: () -> Any?, private val kind: Int) : i8.a_2 {
    override fun a(): Any? {
        action()
        return then()
    }
}
