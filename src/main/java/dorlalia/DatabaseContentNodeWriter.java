/*
 * Binds a DatabaseContent and an encoding context to a Node builder callback that calls one of
 * three DefaultXmlContentParser functions, picked by kind, and returns that call's result.
 */
package dorlalia;

import app.functions.Consumer1;

import app.raldania.kotpass.models.DatabaseContent;
import app.raldania.kotpass.models.XmlContext;
import app.raldania.kotpass.xml.DefaultXmlContentParser;

import org.redundent.kotlin.xml.Node;

public final class DatabaseContentNodeWriter implements Consumer1 {
   public final DatabaseContent content;
   public final XmlContext.Encode encode;
   // selects which node builder this instance runs
   public final int kind;

   public DatabaseContentNodeWriter(DatabaseContent content, XmlContext.Encode encode, int kind) {
      this.kind = kind;
      this.content = content;
      this.encode = encode;
   }

   @Override
   public final Object invoke(Object o) {
      DatabaseContent content = this.content;
      XmlContext.Encode encode = this.encode;
      Node node = (Node)o;
      // The function letters do not follow kind order: 0 calls b, 1 calls c, and any other value
      // calls a.
      switch (this.kind) {
         case 0:
            return DefaultXmlContentParser.b(content, encode, node);
         case 1:
            return DefaultXmlContentParser.c(content, encode, node);
         default:
            return DefaultXmlContentParser.a(content, encode, node);
      }
   }
}
