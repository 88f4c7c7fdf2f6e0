/*
 * Wraps an AutoTypeItem so that a Node builder callback can apply one of three AutoTypeDataKt
 * functions to it, picked by kind. The callee's result is returned as is.
 */
package dorlalia;

import app.functions.Consumer1;

import app.raldania.kotpass.models.AutoTypeItem;
import app.raldania.kotpass.xml.AutoTypeDataKt;

import org.redundent.kotlin.xml.Node;

public final class AutoTypeItemNodeWriter implements Consumer1 {
   public final AutoTypeItem item;
   // selects which node builder this instance runs
   public final int kind;

   public AutoTypeItemNodeWriter(AutoTypeItem item, int kind) {
      this.kind = kind;
      this.item = item;
   }

   @Override
   public final Object invoke(Object node) {
      // 0 calls e and 1 calls c. Any other value calls d.
      switch (this.kind) {
         case 0:
            return AutoTypeDataKt.e(this.item, (Node)node);
         case 1:
            return AutoTypeDataKt.c(this.item, (Node)node);
         default:
            return AutoTypeDataKt.d(this.item, (Node)node);
      }
   }
}
