/*
 * Binds a TimeData to a Node builder callback that calls one of two TimeDataKt functions without
 * an encoding context.
 */
package dorlalia;

import app.functions.Consumer1;

import app.raldania.kotpass.models.TimeData;
import app.raldania.kotpass.xml.TimeDataKt;

import org.redundent.kotlin.xml.Node;

public final class TimeDataNodeWriter implements Consumer1 {
   public final TimeData data;
   // selects which node builder this instance runs
   public final int kind;

   public TimeDataNodeWriter(TimeData data, int kind) {
      this.kind = kind;
      this.data = data;
   }

   @Override
   public final Object invoke(Object node) {
      // Kind 0 calls b. Any other value calls g.
      switch (this.kind) {
         case 0:
            return TimeDataKt.b(this.data, (Node)node);
         default:
            return TimeDataKt.g(this.data, (Node)node);
      }
   }
}
