/*
 * Resolves a typeface for a font request through the holder's FontLoader and records each
 * successful load in the holder's cache. apply4 takes the request key, weight, style and stretch
 * as its four arguments, with the holder coming from payload. Every caseIndex takes this same
 * path.
 */
package app.renlanix.actions

import android.graphics.Typeface
import cache.CanvasContext
import font.FontFailure
import font.FontLoader
import font.FontRequestKey
import font.FontStretchValue
import font.FontStyleValue
import font.FontWeight
import paragraph.FontRequestHolder

// The library case of MultiRenderLambda (compose ui-text's typeface resolution), moved out of the
// built class; it needs ui-text's internal classes.
class MultiRenderLambda(val caseIndex: Int, val payload: Any?) {
    fun apply4(p0: Any?, p1: Any?, p2: Any?, p3: Any?): Any? {
        when (caseIndex) {
            else -> {
                // The default case uses a different argument layout: payload is a
                // FontRequestHolder, and p0 to p3 are the request key, weight, style and stretch.
                val holder = payload as FontRequestHolder
                val request = p0 as FontRequestKey
                val weight = p1 as FontWeight
                val style = p2 as FontStyleValue
                val stretch = p3 as FontStretchValue
                val resolver = holder.resolver as FontLoader
                // Style and stretch are unwrapped to their value before loading, while the request
                // key and weight are passed as they are.
                val loaded = resolver.load(request, weight, style.value, stretch.value)
                // A FontFailure result is returned directly and never added to the holder's cache.
                return if (loaded is FontFailure) {
                    loaded.value as Typeface
                } else {
                    // Keep the result chained onto the holder's cache
                    val cached = CanvasContext(loaded, holder.cache)
                    holder.cache = cached
                    cached.value as Typeface
                }
            }
        }
    }
}
