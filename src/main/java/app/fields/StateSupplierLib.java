/*
 * Reads a state holder and returns its value cast by variant. Variant 0 insists on a non-null
 * value, variant 1 passes null through, and any other variant returns null.
 */
package app.fields;

import b6.u_2;
import m2.b1_2;
import v3.v_2;

/**
 * StateSupplier's library kinds: 0 the required layout coordinates, 1 a focus state; out of the build
 * (they read compose-ui and foundation internals).
 */
public final class StateSupplierLib {
   public final int variant;
   public final b1_2 state;

   public StateSupplierLib(b1_2 state, int variant) { this.variant = variant; this.state = state; }

   public final Object a() {
      switch (variant) {
         case 0: {
            // Variant 0 requires a non-null value; null is logged and then thrown instead of being
            // returned.
            v_2 value = (v_2) state.getValue();
            if (value == null) {
               l1.b_2.d("Required value was null.");
               throw new u_2();
            }
            return value;
         }
         case 1:
            // There is no null check here, so a null state value comes back as null.
            return (i2.e_2)state.getValue();
      }
      return null;
   }
}
