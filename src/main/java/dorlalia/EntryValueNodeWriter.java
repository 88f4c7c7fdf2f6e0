/*
 * Binds an EntryValue, an encoding context and a String to a Node builder callback. As with the
 * other writers, the constructor's parameter order, not an argument, sets the kind. Both kinds
 * pass the same four arguments, in the same order, to either EntryKt.d or EntryKt.g.
 */
package dorlalia;

import app.functions.Consumer1;

import app.raldania.kotpass.models.EntryValue;
import app.raldania.kotpass.models.XmlContext;
import app.raldania.kotpass.xml.EntryKt;

import org.redundent.kotlin.xml.Node;

public final class EntryValueNodeWriter implements Consumer1 {
   public final EntryValue entryValue;
   public final XmlContext.Encode encode;
   public final String text;
   // selects which node builder this instance runs
   public final int kind;

   /**
    * Value-first order selects kind 0, which leads to EntryKt.d.
    */
   public EntryValueNodeWriter(EntryValue entryValue, XmlContext.Encode encode, String text) {
      this.kind = 0;
      this.entryValue = entryValue;
      this.encode = encode;
      this.text = text;
   }

   /**
    * Text-first order selects kind 1, which leads to EntryKt.g. Both constructors take the same
    * three types, so the argument order at the call site decides the behaviour.
    */
   public EntryValueNodeWriter(String text, EntryValue entryValue, XmlContext.Encode encode) {
      this.kind = 1;
      this.text = text;
      this.entryValue = entryValue;
      this.encode = encode;
   }

   @Override
   public final Object invoke(Object o) {
      EntryValue entryValue = this.entryValue;
      XmlContext.Encode encode = this.encode;
      String text = this.text;
      Node node = (Node)o;
      switch (this.kind) {
         case 0:
            return EntryKt.d(entryValue, encode, text, node);
         default:
            return EntryKt.g(entryValue, encode, text, node);
      }
   }
}
