@file:JvmName("MainHandler")
@file:Suppress("INVISIBLE_REFERENCE")

package app.mainthread

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerContext

@JvmField
val UNSET: Int = 0

// Built once when the class loads; if creating it fails, the failure is ignored.
private val mainHandlerContext: HandlerContext? =
    runCatching { HandlerContext(createAsync(Looper.getMainLooper())) }.getOrNull()

@Volatile
private var choreographer: Choreographer? = null

// Handler.createAsync is looked up reflectively.
fun createAsync(looper: Looper): Handler =
    Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        .invoke(null, looper) as Handler
