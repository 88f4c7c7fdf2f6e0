/*
 * Supplies a dispatcher and, per v_2 transformation, a renderer and a millisecond timeout.
 */
package app.fields;

import v3.v_2;

public interface RenderEnvironment {
    x1.c_2 getDispatcher();

    e3.c_2 getRenderer(v_2 iTransformation);

    long getTimeoutMillis(v_2 iTransformation);
}
