/*
 * Re-runs ProfileController.renderContent with a stored content producer when invoked with a
 * composer; ProfileController installs instances as the recompose callback of the current group.
 * Both variants cast p1 to s_2, throw on a null p2 through getClass, and pass the result of
 * m2.b_2.B(7) as the flags.
 */
package app.fields;

import m2.s_2;

import v7.p_2;

public final class ContentUpdater implements i8.e_2 {

    public final int variant;
    public final ProfileController host;
    public final i8.a_2 producer;

    /**
     * The flags argument is accepted but not stored, so a later re-render never reuses the
     * caller's original flags.
     */
    public ContentUpdater(ProfileController host , i8.a_2 producer , int flags , int variant) { this.variant = variant; this.host = host; this.producer = producer; }

    @Override
    public final Object g(Object p1 , Object p2) {
        switch (variant) {
            case 0: {
                s_2 composer = (s_2)p1;
                p2.getClass();
                int changedFlags = m2.b_2.B(7);
                this.host.renderContent(this.producer , composer , changedFlags);
                return p_2.a;
            }
            default: {
                s_2 composer = (s_2)p1;
                p2.getClass();
                int changedFlags = m2.b_2.B(7);
                this.host.renderContent(this.producer , composer , changedFlags);
                return p_2.a;
            }
        }
    }
}
