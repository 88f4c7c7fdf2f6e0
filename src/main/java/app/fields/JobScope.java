/*
 * Closable pairing of a RenderEnvironment with a u8.c_2 created at construction; close hands p_2.a
 * to its r method.
 */
package app.fields;

import v7.p_2;

public final class JobScope implements x1.g_2 {

    public final RenderEnvironment owner;
    public final u8.c_2 scope = u8.j_2.a(0, 7, null);

    public JobScope(RenderEnvironment owner) {
        this.owner = owner;
    }

    @Override
    public final void close() {
        this.scope.r(p_2.a);
    }
}
