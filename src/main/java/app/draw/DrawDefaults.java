/*
 * Holds one shared Density whose density and font scale are both 1.
 */
package app.draw;

public abstract class DrawDefaults {

    public static final androidx.compose.ui.unit.Density UnitSize = androidx.compose.ui.unit.DensityKt.Density(1f, 1f);
}
