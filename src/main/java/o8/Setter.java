/*
 * Setter interface: a Function that is also two-argument callable.
 */
package o8;

import app.functions.Function2;

public interface Setter extends Function, Function2 {
}
