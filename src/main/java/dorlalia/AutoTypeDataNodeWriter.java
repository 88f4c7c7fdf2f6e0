/*
 * Wraps an AutoTypeData so that a Node builder callback can run one of four AutoTypeDataKt
 * functions on it, picked by kind. The incoming argument is cast to Node on every call, and the
 * callee's result is returned unchanged.
 */
package dorlalia;

import app.functions.Consumer1;

import app.raldania.kotpass.models.AutoTypeData;
import app.raldania.kotpass.xml.AutoTypeDataKt;

import org.redundent.kotlin.xml.Node;

public final class AutoTypeDataNodeWriter implements Consumer1 {
   public final AutoTypeData data;
   // selects which node builder this instance runs
   public final int kind;

   public AutoTypeDataNodeWriter(AutoTypeData data, int kind) {
      this.kind = kind;
      this.data = data;
   }

   @Override
   public final Object invoke(Object node) {
      // 0 calls a, 1 calls f and 2 calls b. Every other value, negatives included, calls g.
      switch (this.kind) {
         case 0:
            return AutoTypeDataKt.a(this.data, (Node)node);
         case 1:
            return AutoTypeDataKt.f(this.data, (Node)node);
         case 2:
            return AutoTypeDataKt.b(this.data, (Node)node);
         default:
            return AutoTypeDataKt.g(this.data, (Node)node);
      }
   }
}
