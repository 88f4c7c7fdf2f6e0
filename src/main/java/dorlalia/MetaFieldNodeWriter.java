/*
 * Binds a Meta to a Node builder callback that runs one of sixteen MetaKt functions, picked by
 * kind. Unlike the encode variant, these calls take no encoding context.
 */
package dorlalia;

import app.functions.Consumer1;

import app.raldania.kotpass.models.Meta;
import app.raldania.kotpass.xml.MetaKt;

import org.redundent.kotlin.xml.Node;

public final class MetaFieldNodeWriter implements Consumer1 {
   public final Meta meta;
   // selects which node builder this instance runs
   public final int kind;

   public MetaFieldNodeWriter(Meta meta, int kind) {
      this.kind = kind;
      this.meta = meta;
   }

   @Override
   public final Object invoke(Object node) {
      // Kinds 0 to 14 each map to their own function. Any other value, including 15 or a negative,
      // calls v. For example, kind 11 calls A and kind 9 calls b.
      switch (this.kind) {
         case 0:
            return MetaKt.u(this.meta, (Node)node);
         case 1:
            return MetaKt.n(this.meta, (Node)node);
         case 2:
            return MetaKt.x(this.meta, (Node)node);
         case 3:
            return MetaKt.z(this.meta, (Node)node);
         case 4:
            return MetaKt.g(this.meta, (Node)node);
         case 5:
            return MetaKt.r(this.meta, (Node)node);
         case 6:
            return MetaKt.f(this.meta, (Node)node);
         case 7:
            return MetaKt.w(this.meta, (Node)node);
         case 8:
            return MetaKt.o(this.meta, (Node)node);
         case 9:
            return MetaKt.b(this.meta, (Node)node);
         case 10:
            return MetaKt.l(this.meta, (Node)node);
         case 11:
            return MetaKt.A(this.meta, (Node)node);
         case 12:
            return MetaKt.c(this.meta, (Node)node);
         case 13:
            return MetaKt.q(this.meta, (Node)node);
         case 14:
            return MetaKt.p(this.meta, (Node)node);
         default:
            return MetaKt.v(this.meta, (Node)node);
      }
   }
}
