/*
 * One object serves as callback for several interfaces: the kind code P picks the branch, and the
 * target Q is cast to whatever type that branch needs. In d each branch stores or forwards the
 * completer it receives and returns a label string. In a the available image is counted and passed
 * on, acquired and closed, or handed to a p1_2. apply, b and c forward to Q, and e updates the
 * shared list w2.m_2.h under a lock.
 */
package c;

import c0.c1_2;
import c0.d0_2;
import c0.n1_2;
import c0.t1_2;
import c0.u_2;
import c0.z0_2;
import app.dispatch.e1_2;
import app.dispatch.f1_2;
import app.dispatch.k0_2;
import app.renlanix.actions.q2_2;
import m2.b1_2;
import v.p1_2;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

public final class c_2 implements e.b_2, z4.j_2, d0_2, e1_2, l0.a_2 {

    /** Selects which of the callbacks below this instance runs. */
    public final int P;

    /**
     * Each kind casts this to a different type, so a Q that does not match P fails with
     * ClassCastException when the callback runs.
     */
    public final Object Q;

    public c_2(int kind, Object target) {
        this.P = kind;
        this.Q = target;
    }

    /**
     * Runs Q as a p1.k_2 on the input and casts the result to x6.a_2.
     */
    @Override
    public x6.a_2 apply(Object input) {
        return (x6.a_2) ((p1.k_2) this.Q).invoke(input);
    }

    @Override
    public Object d(z4.i_2 completer) {
        switch (P) {
            case 1:
                u_2 instance = (u_2) this.Q;
                instance.n.e();
                k0_2 repository = instance.a;
                x6.a_2 future;
                // Fields b, c and d of the repository are read and changed only under
                // repository.a, the lock kind 5 also takes when it stores the completer.
                synchronized (repository.a) {
                    // With nothing in b, the cached deinit future is reused, or l0.k_2.R when none
                    // exists.
                    if (repository.b.isEmpty()) {
                        future = repository.d;
                        if (future == null) {
                            future = l0.k_2.R;
                        }
                    } else {
                        z4.l_2 deinitFuture = repository.d;
                        // Created once and cached in d, so repeated shutdowns share one future.
                        if (deinitFuture == null) {
                            deinitFuture = t9.a_2.h(new c_2(5, repository));
                            repository.d = deinitFuture;
                        }
                        // Entries move from b to c before b is cleared, and each gets an a3.d_2
                        // kind 11 listener run on k8.a_2.x().
                        repository.c.addAll(repository.b.values());
                        for (i0.d0_2 entry : (Collection<i0.d0_2>) repository.b.values()) {
                            entry.a().a(new a3.d_2(11, repository, entry), k8.a_2.x());
                        }
                        repository.b.clear();
                        future = deinitFuture;
                    }
                }
                // Whichever future was chosen, the completer is passed on through an a3.d_2
                // listener run on instance.d.
                future.a(new a3.d_2(4, instance, completer), instance.d);
                return "CameraX shutdownInternal";
            case 5:
                k0_2 cameraRepository = (k0_2) this.Q;
                synchronized (cameraRepository.a) {
                    cameraRepository.e = completer;
                }
                return "CameraRepository-deinit";
            case 6:
                q0.i_2 settableFuture = (q0.i_2) this.Q;
                settableFuture.p = completer;
                return "SettableFuture hashCode: " + settableFuture.hashCode();
            case 7:
                ((q0.k_2) this.Q).Z = completer;
                return "SurfaceOutputImpl close future complete";
            case 8:
                v.l_2 control = (v.l_2) this.Q;
                control.c.execute(new a3.d_2(24, control, completer));
                return "updateSessionConfigAsync";
            case 10:
                c1_2 source = (c1_2) this.Q;
                ((Executor) source.V).execute(new a3.d_2(29, source, completer));
                return "FetchData for CameraAvailability";
            case 14:
                ((x0.u_2) this.Q).k.set(completer);
                return "textureViewImpl_waitForNextFrame";
            // Every kind without its own case lands here and treats Q as a v.j_2.
            default:
                v.j_2 listener = (v.j_2) this.Q;
                listener.c = completer;
                return "RequestCompleteListener[" + listener + "]";
        }
    }

    @Override
    public void b(Object result) {
        ((i8.c_2) ((b1_2) this.Q).getValue()).invoke(result);
    }

    @Override
    public void a(f1_2 imageReader) {
        try {
            // Kind 3 counts the call in reader.R under lock reader.P before passing the reader to
            // f; kind 4 discards; all other kinds feed p1_2.
            int i = this.P;
            if (i == 3) {
                c0.e1_2 reader = (c0.e1_2) this.Q;
                synchronized (reader.P) {
                    reader.R++;
                }
                reader.f(imageReader);
                return;
            }
            if (i == 4) {
                ((t1_2) this.Q).getClass();
                try {
                    AutoCloseable image = imageReader.t();
                    if (image != null) {
                        c0.c_2.j();
                        k0.g_2.X("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: " + image);
                        image.close();
                        return;
                    }
                    return;
                } catch (IllegalStateException ignored) {
                    return;
                }
            }
            p1_2 zslControl = (p1_2) this.Q;
            zslControl.getClass();
            try {
                z0_2 image = imageReader.t();
                if (image != null) {
                    zslControl.c.r(image);
                }
            } catch (IllegalStateException e) {
                k0.g_2.A("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.getMessage());
            }
        } catch (Throwable th) {
            // close() on AutoCloseable declares Exception, so checked throwables leave through
            // rethrow instead of being declared.
            throw rethrow(th);
        }
    }

    @Override
    public void c(n1_2 value) {
        ((q2_2) this.Q).c(value);
    }

    public void e() {
        i8.e_2 callback = (i8.e_2) this.Q;
        synchronized (w2.m_2.c) {
            w2.m_2.h = w7.l_2.X((List) w2.m_2.h, callback);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable escape unchanged; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
