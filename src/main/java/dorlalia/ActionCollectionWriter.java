/*
 * Implements a one-argument callback whose behaviour is fixed by the kind code given at
 * construction. Kinds 0 and 1 pass the three stored objects and the incoming Node to CustomData.a
 * or CustomIcons.b and return that call's result. Any other kind reads the stored objects as a
 * ClassificationResult, a Context and a MenuState, and fills the incoming ItemListBuilder with one
 * menu entry per classification item. The fields are untyped, so each creator must pass objects of
 * the types its branch casts to. A mismatch fails with ClassCastException only when invoke runs.
 */
package dorlalia;

import android.app.RemoteAction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.textclassifier.TextClassification;

import app.functions.Consumer1;

import app.raldania.kotpass.models.CustomDataValue;
import app.raldania.kotpass.models.CustomIcon;
import app.raldania.kotpass.models.XmlContext;
import app.raldania.kotpass.xml.CustomData;
import app.raldania.kotpass.xml.CustomIcons;

import textfield.ContentLambda;

import menulist.EmptyListItem;
import menulist.ItemListBuilder;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import handlers.ClickHandler;

import menustate.MenuState;

import org.redundent.kotlin.xml.Node;

import actions.ActionLambda;

import composables.ComposableLambda;

import common.Done;

import classification.ClassificationItem;
import classification.ClassificationResult;
import classification.EmptyClassificationItem;
import classification.IconClassificationItem;
import classification.TextClassificationItem;

import menucontent.IconContentLambda;

public final class ActionCollectionWriter implements Consumer1 {
   /**
    * String key for kind 0, UUID for kind 1, and a Context that may be null for the list branch.
    */
   public final Object detail;
   /**
    * CustomDataValue for kind 0, CustomIcon for kind 1, and MenuState otherwise.
    */
   public final Object extra;
   /**
    * XmlContext.Encode for kinds 0 and 1, and ClassificationResult otherwise.
    */
   public final Object subject;
   // selects which builder this instance runs
   public final int kind;

   /**
    * Stores the arguments unchecked, so wrong types show up only when invoke casts them.
    */
   public ActionCollectionWriter(Object subject, Object detail, Object extra, int kind) {
      this.kind = kind;
      this.subject = subject;
      this.detail = detail;
      this.extra = extra;
   }

   @Override
   public final Object invoke(Object o) {
      // Every value other than 0 and 1, negatives included, reaches the list-building branch.
      switch (this.kind) {
         case 0:
            return CustomData.a((XmlContext.Encode)this.subject, (String)this.detail, (CustomDataValue)this.extra, (Node)o);
         case 1:
            return CustomIcons.b((XmlContext.Encode)this.subject, (UUID)this.detail, (CustomIcon)this.extra, (Node)o);
         default: {
            ClassificationResult result = (ClassificationResult)this.subject;
            Context context = (Context)this.detail;
            MenuState state = (MenuState)this.extra;
            ItemListBuilder builder = (ItemListBuilder)o;
            Object items = result.items;
            // The size is read through Collection and the elements through List.get, so items must
            // be a List.
            int size = ((Collection)items).size();

            for (int i = 0; i < size; ++i) {
               ClassificationItem item = (ClassificationItem)((List)items).get(i);
               ComposableLambda icon = null;
               // Items matching none of the three types are skipped and add nothing to the
               // builder.
               if (item instanceof IconClassificationItem) {
                  IconClassificationItem iconItem = (IconClassificationItem)item;
                  ClickHandler handler = new ClickHandler(2, iconItem);
                  // An iconRes of 0 means no icon resource, so the entry is added with a null
                  // icon.
                  if (iconItem.iconRes != 0) {
                     icon = new ComposableLambda(-1930700965, new ContentLambda(3, iconItem), true);
                  }

                  ItemListBuilder.addItem(builder, handler, icon, new IconContentLambda(1, iconItem, state), 6);
               } else if (item instanceof TextClassificationItem) {
                  TextClassificationItem textItem = (TextClassificationItem)item;
                  // With a null Context every text item is dropped, so only icon and empty items
                  // reach the builder.
                  if (context != null) {
                     int index = textItem.actionIndex;
                     TextClassification classification = textItem.classification;
                     // A negative actionIndex makes the entry stand for the whole classification,
                     // with its own icon and label. An index of 0 or more picks one RemoteAction
                     // from getActions().
                     if (index < 0) {
                        ClickHandler handler = new ClickHandler(3, classification);
                        Drawable drawable = classification.getIcon();
                        if (drawable != null) {
                           icon = new ComposableLambda(-1123224187, new ContentLambda(4, drawable), true);
                        }

                        ItemListBuilder.addItem(builder, handler, icon, new IconContentLambda(0, context, classification), 6);
                     } else {
                        // The list is indexed directly, so an index at or past its size throws
                        // IndexOutOfBoundsException.
                        RemoteAction action = (RemoteAction)classification.getActions().get(index);
                        // the first action always shows its icon
                        boolean primary = index == 0;
                        ClickHandler handler = new ClickHandler(4, action);
                        // Later actions get an icon only when shouldShowIcon() is true. For
                        // example, index 2 with shouldShowIcon false is added with a null icon.
                        if (primary || action.shouldShowIcon()) {
                           icon = new ComposableLambda(-1261173016, new ContentLambda(5, action), true);
                        }

                        ItemListBuilder.addItem(builder, handler, icon, new ActionLambda(7, action), 6);
                     }
                  }
               } else if (item instanceof EmptyClassificationItem) {
                  // Empty items skip addItem and append the shared EmptyListItem singleton
                  // straight to the builder's list.
                  builder.items.add(EmptyListItem.INSTANCE);
               }
            }

            // The list branch always returns Done.INSTANCE, whatever was added.
            return Done.INSTANCE;
         }
      }
   }
}
