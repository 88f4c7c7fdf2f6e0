/*
 * Binds an encoding context and a Meta to a Node builder callback that runs one of eight MetaKt
 * functions, picked by kind. Each call gets encode, meta and the Node in that order, and its
 * result is returned unchanged.
 */
package dorlalia;

import app.functions.Consumer1;

import app.raldania.kotpass.models.Meta;
import app.raldania.kotpass.models.XmlContext;
import app.raldania.kotpass.xml.MetaKt;

import org.redundent.kotlin.xml.Node;

public final class MetaEncodeNodeWriter implements Consumer1 {
   public final XmlContext.Encode encode;
   public final Meta meta;
   // selects which node builder this instance runs
   public final int kind;

   public MetaEncodeNodeWriter(XmlContext.Encode encode, Meta meta, int kind) {
      this.kind = kind;
      this.encode = encode;
      this.meta = meta;
   }

   @Override
   public final Object invoke(Object o) {
      XmlContext.Encode encode = this.encode;
      Meta meta = this.meta;
      Node node = (Node)o;
      // 0 calls d, 1 calls a, 2 calls j, 3 calls e, 4 calls m, 5 calls s and 6 calls t. Any value
      // of 7 or more, or a negative one, calls y.
      switch (this.kind) {
         case 0:
            return MetaKt.d(encode, meta, node);
         case 1:
            return MetaKt.a(encode, meta, node);
         case 2:
            return MetaKt.j(encode, meta, node);
         case 3:
            return MetaKt.e(encode, meta, node);
         case 4:
            return MetaKt.m(encode, meta, node);
         case 5:
            return MetaKt.s(encode, meta, node);
         case 6:
            return MetaKt.t(encode, meta, node);
         default:
            return MetaKt.y(encode, meta, node);
      }
   }
}
