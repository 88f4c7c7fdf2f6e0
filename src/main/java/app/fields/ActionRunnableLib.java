/*
 * Runs one teardown step on disposal: a() switches on kind and casts target to the type that kind
 * expects. Kinds 0 to 3 and 6 to 12 have their own branches. Every other value, 4 and 5 included,
 * takes the default branch, which ends an action mode. The constructor checks nothing, so a kind
 * paired with the wrong target fails with a ClassCastException only when a() runs.
 */
package app.fields;

import android.view.ActionMode;

import androidx.lifecycle.r0_2;

import app.content.DialogState;

import textfield.f1_2;

import app.ui2.w3_2;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import m2.h0_2;
import m2.t0_2;

import q1.b0_2;
import q1.g0_2;
import q1.r_2;

import w2.v_2;

import y3.j1_2;

import y4.p_2;

/**
 * Disposal callback; kind selects which object is torn down and target must be of the matching
 * type.
 */
public final class ActionRunnable implements h0_2 {

   public final int kind;
   /**
    * Untyped here; it gets a type only from the cast in the branch for kind.
    */
   public final Object target;

   public ActionRunnable(int kind, Object target) { this.kind = kind; this.target = target; }

   @Override
   public final void a() {
      int kind = this.kind;
      switch (kind) {
         case 0:
            // Closes the controller's current scope, if any, so its coroutines stop when this is
            // disposed.
            JobScope value = (JobScope)((ProfileController)this.target).stateHolder.getValue();
            // With no scope yet there is nothing to close, and the branch does nothing.
            if (value != null) {
               value.close();
            }
            break;
         case 1:
            e.d_2 launcher = ((c.a_2)this.target).a;
            if (launcher == null) {
               // Disposal before the launcher was set is treated as an error, not a no-op.
               throw new IllegalStateException("Launcher has not been initialized");
            }

            launcher.l0();
            break;
         case 2:
            // A copy-on-write list lets cancel callbacks change the list without breaking this
            // iteration.
            Iterator<b.d_2> iterator = ((CopyOnWriteArrayList<b.d_2>) ((c.k_2) this.target).b).iterator();

            while (iterator.hasNext()) {
               // cancel is called on every element in list order, with no early exit.
               iterator.next().cancel();
            }
            break;
         case 3:
            w3_2 sheet = (w3_2)this.target;
            sheet.dismiss();
            // Dismiss first, then call d on the sheet's V.
            sheet.V.d();
            break;
         case 6:
            ((r_2) this.target).d = null;
            break;
         case 7:
            g0_2 holder = (g0_2) this.target;
            // Clear the flag on the old value before dropping the reference, so holders of it see
            // it as inactive.
            if (holder.c != null) {
               t0_2 current = holder.c;
               if (current != null) {
                  current.a = false;
               }
            }

            // The reference is set to null even when it already was, so running this branch again
            // is harmless.
            holder.c = null;
            break;
         case 8:
            ((b0_2)this.target).f = true;
            break;
         case 9:
            ((f1_2) this.target).n();
            break;
         case 10:
            ((j1_2)this.target).Q.a();
            break;
         case 11:
            p_2 dialog = (p_2)this.target;
            // Same order as kind 3: dismiss first, then V.d().
            dialog.dismiss();
            dialog.V.d();
            break;
         case 12:
            y4.r_2 popup = (y4.r_2)this.target;
            // Detach order: d is called, then r0_2.g with null, then the view is removed at once,
            // not deferred.
            popup.d();
            r0_2.g(popup, null);
            popup.f0.removeViewImmediate(popup);
            break;
         default:
            z1.f_2 modeHost = (z1.f_2)this.target;
            v_2 owner = modeHost.e;
            c.c_2 callback = owner.h;
            // The callback is optional; without it, only owner.a() and the action-mode finish run.
            if (callback != null) {
               callback.e();
            }

            // The callback runs before owner.a(); the action mode is finished last and its
            // reference cleared so it is not finished twice.
            owner.a();
            ActionMode actionMode = modeHost.h;
            if (actionMode != null) {
               actionMode.finish();
            }

            modeHost.h = null;
      }
   }
}
