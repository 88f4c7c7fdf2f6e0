package app.fields;

import app.content.DialogState;
import java.util.concurrent.ExecutorService;
import m2.h0_2;

/**
 * Disposal callback; kind selects which object is torn down and target must be of the matching
 * type. The kinds that are not built yet stand in ActionRunnableLib.java.
 */
public final class ActionRunnable implements h0_2 {

   public final int kind;
   public final Object target;

   public ActionRunnable(int kind, Object target) { this.kind = kind; this.target = target; }

   @Override
   public final void a() {
      int kind = this.kind;
      switch (kind) {
         case 4:
            ((ExecutorService) this.target).shutdown();
            break;
         case 5:
            ((DialogState)this.target).previewState.setValue(new u4.h_2(0));
            break;
         default:
            throw new IllegalArgumentException("kind " + kind);
      }
   }
}
