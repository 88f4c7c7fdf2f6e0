/*
 * Binds a raw Map and an encoding context to a Node builder callback. Kind 0 passes them to
 * CustomData.b, and any other kind to CustomIcons.e. The Map has no type arguments, so its keys
 * and values must be whatever the chosen callee expects.
 */
package dorlalia;

import app.functions.Consumer1;

import app.raldania.kotpass.models.XmlContext;
import app.raldania.kotpass.xml.CustomData;
import app.raldania.kotpass.xml.CustomIcons;

import java.util.Map;

import org.redundent.kotlin.xml.Node;

public final class CustomMapNodeWriter implements Consumer1 {
   public final XmlContext.Encode encode;
   public final Map map;
   // selects which node builder this instance runs
   public final int kind;

   public CustomMapNodeWriter(Map map, XmlContext.Encode encode, int kind) {
      this.kind = kind;
      this.map = map;
      this.encode = encode;
   }

   @Override
   public final Object invoke(Object o) {
      // Fields are copied into locals so each branch passes the same three arguments in map,
      // encode, node order.
      Map map = this.map;
      XmlContext.Encode encode = this.encode;
      Node node = (Node)o;
      switch (this.kind) {
         case 0:
            return CustomData.b(map, encode, node);
         default:
            return CustomIcons.e(map, encode, node);
      }
   }
}
