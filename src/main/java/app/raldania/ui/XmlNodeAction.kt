/*
 * A Consumer1 whose `kind` picks one action for `text`. Kinds 0 to 3 write the text as a tag into
 * a SemanticsScope; kind 0 also sets role 5, and kind 1 skips a null text. Kinds 4, 5, 6 and any
 * other value pass the text and the argument Node to Node.b, Node.a, CustomData.d or EntryKt.c and
 * return that call's result.
 */
package app.raldania.ui

import app.raldania.kotpass.xml.CustomData
import app.raldania.kotpass.xml.EntryKt
import app.functions.Consumer1
import org.redundent.kotlin.xml.Node
import semantics.SemanticsHelpers
import semantics.SemanticsScope

class XmlNodeAction(val text: String?, val kind: Int) : Consumer1 {

    override fun invoke(arg: Any?): Any? {
        when (this.kind) {
            0 -> {
                val scope: SemanticsScope = arg as SemanticsScope
                SemanticsHelpers.setTag(scope, this.text)
                SemanticsHelpers.setRole(scope, 5)
                return Unit
            }
            1 -> {
                val scope: SemanticsScope = arg as SemanticsScope
                // A null text leaves the scope's tag untouched here, whereas kinds 2 and 3 pass
                // null through.
                if (this.text != null) {
                    SemanticsHelpers.setTag(scope, this.text)
                }
                return Unit
            }
            2 -> {
                val scope: SemanticsScope = arg as SemanticsScope
                SemanticsHelpers.setTag(scope, this.text)
                return Unit
            }
            3 -> {
                val scope: SemanticsScope = arg as SemanticsScope
                SemanticsHelpers.setTag(scope, this.text)
                return Unit
            }
            // Here the argument must be a Node rather than a SemanticsScope, otherwise the cast
            // throws.
            4 -> return Node.b(this.text, arg as Node)
            5 -> return Node.a(this.text, arg as Node)
            6 -> return CustomData.d(this.text, arg as Node)
            else -> return EntryKt.c(this.text, arg as Node)
        }
    }
}
