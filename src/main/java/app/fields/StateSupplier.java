/*
 * Zero-argument callback that writes into one MutableState according to its variant and returns
 * p_2.a. Most variants store a fixed value: true, false or null. Variant 5 flips the stored
 * Boolean directly, while 18, 20, 24, 26 and 27 store the negation of EditorScreenKt.isHidden for
 * the same state. A variant without its own case, such as 0 or 1, clears the state to null.
 */
package app.fields;

import app.renlanix.actions.EditorScreenKt;

import androidx.compose.runtime.MutableState;

import v7.p_2;

public final class StateSupplier implements i8.a_2 {

   public final int variant;
   /**
    * The only state each variant writes; variant 5 and the isHidden variants read it first, so
    * their result depends on what it currently holds.
    */
   public final MutableState state;

   /**
    * The state comes first and the variant second, the reverse of the field order.
    */
   public StateSupplier(MutableState state, int variant) { this.variant = variant; this.state = state; }

   @Override
   public final Object a() {
      switch (variant) {
         case 2:
            state.setValue(Boolean.TRUE);
            return p_2.a;
         case 3:
            state.setValue(Boolean.FALSE);
            return p_2.a;
         case 4:
            state.setValue(Boolean.TRUE);
            return p_2.a;
         case 5: {
            MutableState current = this.state;
            // Casting and unboxing mean a null state throws NullPointerException and a non-Boolean
            // value throws ClassCastException instead of toggling; a stored TRUE becomes false.
            boolean toggled = !(boolean) ((Boolean) current.getValue());
            current.setValue(toggled);
            return p_2.a;
         }
         case 6:
            state.setValue(Boolean.FALSE);
            return p_2.a;
         case 7:
            state.setValue(Boolean.FALSE);
            return p_2.a;
         case 8:
            state.setValue(Boolean.TRUE);
            return p_2.a;
         case 9:
            // Variant 9 clears the state explicitly and so has the same effect as the default
            // branch.
            state.setValue(null);
            return p_2.a;
         case 10:
            state.setValue(Boolean.TRUE);
            return p_2.a;
         case 11:
            state.setValue(Boolean.TRUE);
            return p_2.a;
         case 12:
            state.setValue(Boolean.TRUE);
            return p_2.a;
         case 13:
            state.setValue(Boolean.FALSE);
            return p_2.a;
         case 14:
            state.setValue(Boolean.FALSE);
            return p_2.a;
         case 15:
            state.setValue(Boolean.FALSE);
            return p_2.a;
         case 16:
            state.setValue(Boolean.FALSE);
            return p_2.a;
         case 17:
            state.setValue(Boolean.FALSE);
            return p_2.a;
         case 18: {
            MutableState current = this.state;
            // Unlike variant 5, the new value comes from isHidden rather than from unboxing here,
            // so how a null or non-Boolean state behaves depends on that helper; variants 20, 24,
            // 26 and 27 work the same way.
            current.setValue(!EditorScreenKt.isHidden(current));
            return p_2.a;
         }
         case 19:
            state.setValue(Boolean.TRUE);
            return p_2.a;
         case 20: {
            MutableState current = this.state;
            current.setValue(!EditorScreenKt.isHidden(current));
            return p_2.a;
         }
         case 21:
            state.setValue(Boolean.TRUE);
            return p_2.a;
         case 22:
            state.setValue(Boolean.TRUE);
            return p_2.a;
         case 23:
            state.setValue(Boolean.TRUE);
            return p_2.a;
         case 24: {
            MutableState current = this.state;
            current.setValue(!EditorScreenKt.isHidden(current));
            return p_2.a;
         }
         case 25:
            state.setValue(Boolean.TRUE);
            return p_2.a;
         case 26: {
            MutableState current = this.state;
            current.setValue(!EditorScreenKt.isHidden(current));
            return p_2.a;
         }
         case 27: {
            MutableState current = this.state;
            current.setValue(!EditorScreenKt.isHidden(current));
            return p_2.a;
         }
         case 28:
            state.setValue(Boolean.FALSE);
            return p_2.a;
         // Also catches negative numbers and anything above 28, so an out-of-range variant quietly
         // writes null instead of failing.
         default:
            state.setValue(null);
            return p_2.a;
      }
   }
}
