/*
 * Renders supplied content through a u2.d_2 data source once a JobScope sits in its state holder,
 * and runs suspending work through an e1_2 instance. The holder starts out null. renderContent
 * registers a ContentUpdater as the composer's recompose callback so the same content is rendered
 * again later.
 */
package app.fields;

import app.raldania.ui.a1_2;
import app.raldania.ui.e1_2;

import m2.j1_2;
import m2.s_2;
import m2.u1_2;

import s8.w_2;

import v7.p_2;

public final class ProfileController implements SuspendRunner {

    public final u2.d_2 dataSource;
    public final e1_2 mutex;
    public final j1_2 stateHolder;

    public ProfileController(u2.d_2 dataSource) {
        this.dataSource = dataSource;
        this.mutex = new e1_2();
        this.stateHolder = m2.b_2.u(null);
    }

    @Override
    public final Object runSuspend(RenderEnvironment jobScope, b8.j_2 consumer) {
        JobScope scope = new JobScope(jobScope);
        MultiSuspendLambda asyncWrapper = new MultiSuspendLambda(this, scope, null, 0);
        a1_2 priority = a1_2.Default;

        e1_2 mutex = this.mutex;
        e1.f_2 action = new e1.f_2(mutex, asyncWrapper, null);

        // If w_2.e reports the coroutine suspended marker, that marker is returned so the caller
        // suspends too; otherwise completion yields p_2.a.
        Object result = w_2.e(action, consumer);
        if (result == a8.a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return p_2.a;
    }

    public final void renderContent(i8.a_2 content, s_2 composer, int flags) {
        composer.a0(723898654);
        // Bit 32 (changed) or 16 (unchanged) is merged with the caller's flags; for example,
        // unchanged with flags 0 gives 16, and 16 & 0x13 is 16, not 18, so R is told to do work.
        int hash = (composer.f(this) ? 32 : 16) | flags;
        if (composer.R(hash & 1, (hash & 0x13) != 18)) {
            JobScope currentScope = (JobScope) this.stateHolder.getValue();
            if (currentScope == null) {
                // Nothing to show yet; schedule a recomposition and stop here
                u1_2 scope = composer.t();
                if (scope != null) {
                    scope.d = new ContentUpdater(this, content, flags, 0);
                }
                return;
            } else {
                // Both the scope and its owning RenderEnvironment are passed on with the content
                // and composer.
                this.dataSource.i(currentScope, currentScope.owner, content, composer, Integer.valueOf(384));
            }
        } else {
            composer.U();
        }
        // Reached after a render or a skip; variant 1 is registered here, while the early return
        // above registers variant 0.
        u1_2 group = composer.t();
        if (group != null) {
            group.d = new ContentUpdater(this, content, flags, 1);
        }
    }
}
