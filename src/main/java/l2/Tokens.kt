/*
 * Reads material3's dark color tokens, each through packed, into static fields of one object; all
 * of them are computed together when the object is first touched. The suppression lets the file
 * name the library-internal token object.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package l2

import androidx.compose.material3.tokens.ColorDarkTokens as Dark
import f3.packed

/** material3's dark colour tokens under the compiled-form names (alphabetical: a = Error ... D = TertiaryContainer). */
object a_2 {
    @JvmField val a = packed(Dark.Error); @JvmField val b = packed(Dark.ErrorContainer); @JvmField val c = packed(Dark.InverseOnSurface)
    @JvmField val d = packed(Dark.InversePrimary); @JvmField val e = packed(Dark.InverseSurface); @JvmField val f = packed(Dark.OnError)
    @JvmField val g = packed(Dark.OnErrorContainer); @JvmField val h = packed(Dark.OnPrimary); @JvmField val i = packed(Dark.OnPrimaryContainer)
    @JvmField val j = packed(Dark.OnSecondary); @JvmField val k = packed(Dark.OnSecondaryContainer); @JvmField val l = packed(Dark.OnSurfaceVariant)
    @JvmField val m = packed(Dark.OnTertiary); @JvmField val n = packed(Dark.OnTertiaryContainer); @JvmField val o = packed(Dark.Outline)
    @JvmField val p = packed(Dark.OutlineVariant); @JvmField val q = packed(Dark.PrimaryContainer); @JvmField val r = packed(Dark.Scrim)
    @JvmField val s = packed(Dark.Secondary); @JvmField val t = packed(Dark.SecondaryContainer); @JvmField val u = packed(Dark.SurfaceBright)
    @JvmField val v = packed(Dark.SurfaceContainerHigh); @JvmField val w = packed(Dark.SurfaceContainerHighest)
    @JvmField val x = packed(Dark.SurfaceContainerLow); @JvmField val y = packed(Dark.SurfaceContainerLowest); @JvmField val z = packed(Dark.SurfaceDim)
    /**
     * Lowercase names end at z, so the last four tokens continue as A to D.
     */
    @JvmField val A = packed(Dark.SurfaceContainer); @JvmField val B = packed(Dark.SurfaceVariant); @JvmField val C = packed(Dark.Tertiary)
    @JvmField val D = packed(Dark.TertiaryContainer)
}
