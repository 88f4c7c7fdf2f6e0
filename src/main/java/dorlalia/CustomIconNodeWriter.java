/*
 * Binds a CustomIcon to a Node builder callback that calls one of two CustomIcons functions,
 * picked by kind.
 */
package dorlalia;

import app.functions.Consumer1;

import app.raldania.kotpass.models.CustomIcon;
import app.raldania.kotpass.xml.CustomIcons;

import org.redundent.kotlin.xml.Node;

public final class CustomIconNodeWriter implements Consumer1 {
   public final CustomIcon icon;
   // selects which node builder this instance runs
   public final int kind;

   public CustomIconNodeWriter(CustomIcon icon, int kind) {
      this.kind = kind;
      this.icon = icon;
   }

   @Override
   public final Object invoke(Object node) {
      // Kind 0 calls a. Every other value, negatives included, calls c.
      switch (this.kind) {
         case 0:
            return CustomIcons.a(this.icon, (Node)node);
         default:
            return CustomIcons.c(this.icon, (Node)node);
      }
   }
}
