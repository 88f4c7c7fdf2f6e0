/*
 * Creates every requested ViewModel by converting its class to a Java class and passing that to
 * Clock.newInstance.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.y0_2
import app.extras.CreationArgs
import app.factory.Clock
import app.reflect.ColumnLayoutScope
import kotlin.jvm.internal.e_2

object ViewModelFactory : y0_2 {
    override fun c(
        modelClass: e_2,
        extras: CreationArgs
    ): ViewModel = Clock.newInstance(ColumnLayoutScope.toJavaClass(modelClass))
}
