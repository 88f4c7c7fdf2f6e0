/*
 * Binds a DeletedObject and an encoding context to a Node builder callback. No kind is passed in;
 * the constructor's parameter order sets it. Swapping the two arguments at a call site therefore
 * changes which DeletedObjectKt function runs.
 */
package dorlalia;

import app.functions.Consumer1;

import app.raldania.kotpass.models.DeletedObject;
import app.raldania.kotpass.models.XmlContext;
import app.raldania.kotpass.xml.DeletedObjectKt;

import org.redundent.kotlin.xml.Node;

public final class DeletedObjectNodeWriter implements Consumer1 {
   public final DeletedObject deletedObject;
   public final XmlContext.Encode encode;
   // selects which node builder this instance runs
   public final int kind;

   /**
    * Encode-first parameter order selects kind 0, which later calls DeletedObjectKt.a.
    */
   public DeletedObjectNodeWriter(XmlContext.Encode encode, DeletedObject deletedObject) {
      this.kind = 0;
      this.encode = encode;
      this.deletedObject = deletedObject;
   }

   /**
    * DeletedObject-first parameter order selects kind 1, which later calls DeletedObjectKt.b.
    */
   public DeletedObjectNodeWriter(DeletedObject deletedObject, XmlContext.Encode encode) {
      this.kind = 1;
      this.deletedObject = deletedObject;
      this.encode = encode;
   }

   @Override
   public final Object invoke(Object node) {
      // Both branches pass deletedObject before encode, whichever constructor was used.
      switch (this.kind) {
         case 0:
            return DeletedObjectKt.a(this.deletedObject, this.encode, (Node)node);
         default:
            return DeletedObjectKt.b(this.deletedObject, this.encode, (Node)node);
      }
   }
}
