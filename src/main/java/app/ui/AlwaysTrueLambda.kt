/*
 * Acts as a zero-argument producer whose produce call always returns true; INSTANCE is its shared
 * instance.
 */
package app.ui

import app.functions.Producer
import kotlin.jvm.internal.Lambda

class AlwaysTrueLambda(kind: Int) : Lambda<Any?>(kind), Producer  {

    override fun produce(): Any? = true

    companion object {
        @JvmField
        val INSTANCE = AlwaysTrueLambda(0)
    }
}
