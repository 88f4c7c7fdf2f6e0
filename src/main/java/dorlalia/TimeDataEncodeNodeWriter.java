/*
 * Binds an encoding context and a TimeData to a Node builder callback that runs one of six
 * TimeDataKt functions, picked by kind. Each gets encode, data and the Node.
 */
package dorlalia;

import app.functions.Consumer1;

import app.raldania.kotpass.models.TimeData;
import app.raldania.kotpass.models.XmlContext;
import app.raldania.kotpass.xml.TimeDataKt;

import org.redundent.kotlin.xml.Node;

public final class TimeDataEncodeNodeWriter implements Consumer1 {
   public final XmlContext.Encode encode;
   public final TimeData data;
   // selects which node builder this instance runs
   public final int kind;

   public TimeDataEncodeNodeWriter(XmlContext.Encode encode, TimeData data, int kind) {
      this.kind = kind;
      this.encode = encode;
      this.data = data;
   }

   @Override
   public final Object invoke(Object o) {
      XmlContext.Encode encode = this.encode;
      TimeData data = this.data;
      Node node = (Node)o;
      // 0 calls c, 1 calls f, 2 calls d, 3 calls a and 4 calls e. Any other value calls h.
      switch (this.kind) {
         case 0:
            return TimeDataKt.c(encode, data, node);
         case 1:
            return TimeDataKt.f(encode, data, node);
         case 2:
            return TimeDataKt.d(encode, data, node);
         case 3:
            return TimeDataKt.a(encode, data, node);
         case 4:
            return TimeDataKt.e(encode, data, node);
         default:
            return TimeDataKt.h(encode, data, node);
      }
   }
}
