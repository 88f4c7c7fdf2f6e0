/*
 * Single-method contract for running suspending work with a RenderEnvironment and a b8.j_2
 * argument.
 */
package app.fields;

public interface SuspendRunner {
    Object runSuspend(RenderEnvironment jobScope, b8.j_2 consumer);
}
