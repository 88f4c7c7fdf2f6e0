/*
 * Binds an Entry and an encoding context to a Node builder callback that calls one of two EntryKt
 * functions, picked by kind.
 */
package dorlalia;

import app.functions.Consumer1;

import app.raldania.kotpass.models.Entry;
import app.raldania.kotpass.models.XmlContext;
import app.raldania.kotpass.xml.EntryKt;

import org.redundent.kotlin.xml.Node;

public final class EntryNodeWriter implements Consumer1 {
   public final Entry entry;
   public final XmlContext.Encode encode;
   // selects which node builder this instance runs
   public final int kind;

   public EntryNodeWriter(Entry entry, XmlContext.Encode encode, int kind) {
      this.kind = kind;
      this.entry = entry;
      this.encode = encode;
   }

   @Override
   public final Object invoke(Object o) {
      Entry entry = this.entry;
      XmlContext.Encode encode = this.encode;
      Node node = (Node)o;
      // Kind 0 calls m. Every other value calls n.
      switch (this.kind) {
         case 0:
            return EntryKt.m(entry, encode, node);
         default:
            return EntryKt.n(entry, encode, node);
      }
   }
}
