// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// an entry's `AutoType` element, written through dorlalia.AutoTypeDataNodeWriter and AutoTypeItemNodeWriter.
package app.raldania.kotpass.xml

import app.raldania.kotpass.models.AutoTypeData
import app.raldania.kotpass.models.AutoTypeItem
import dorlalia.AutoTypeDataNodeWriter
import dorlalia.AutoTypeItemNodeWriter
import org.redundent.kotlin.xml.Node

object AutoTypeDataKt {
    /** `AutoType`: its settings, then one `Association` per window. */
    @JvmStatic
    fun a(data: AutoTypeData, node: Node) = node.apply {
        add("Enabled", AutoTypeDataNodeWriter(data, 1))
        add("DataTransferObfuscation", AutoTypeDataNodeWriter(data, 2))
        if (data.defaultSequence != null) add("DefaultSequence", AutoTypeDataNodeWriter(data, 3))
        data.items.forEach { add("Association", AutoTypeItemNodeWriter(it, 0)) }
    }

    @JvmStatic fun f(data: AutoTypeData, node: Node) = node.apply { text(data.enabled.xml()) }
    @JvmStatic fun b(data: AutoTypeData, node: Node) = node.apply { text(if (data.obfuscation) "1" else "0") }
    @JvmStatic fun g(data: AutoTypeData, node: Node) = node.apply { text(data.defaultSequence!!) }

    /** `Association`: window title and keystroke sequence. */
    @JvmStatic
    fun e(item: AutoTypeItem, node: Node) = node.apply {
        add("Window", AutoTypeItemNodeWriter(item, 1))
        add("KeystrokeSequence", AutoTypeItemNodeWriter(item, 2))
    }

    @JvmStatic fun c(item: AutoTypeItem, node: Node) = node.apply { text(item.window) }
    @JvmStatic fun d(item: AutoTypeItem, node: Node) = node.apply { text(item.keystrokeSequence) }
}
